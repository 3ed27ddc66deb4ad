/*
 * Shows an identity-check guide screen and drives an ID-card capture, upload and verification loop
 * for the payment-password flow. Tapping the shoot button opens the capture UI. On confirm, both
 * card images are uploaded through OSSUtils, and the returned keys go to IdVerifyService. A "0000"
 * verification stores the validation id in extras and opens the upload-success page for a result.
 * A RESULT_OK from that page restarts capture, while result codes 100 and 1025 finish this page
 * and pass a result back to the caller.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.b.IdVerifyService;
import com.mivaro.mobile.epa.paypwdmanager.b.PayPwdSetCallback;
import com.mivaro.mobile.epa.paypwdmanager.util.ActivityStateChecker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.paypwdmanager.model.IdVerifyResult;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.IIdCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 身份验证指引和拍照引导
 */

public class PayPwdIdVerifyGuideActivity extends Activity implements View.OnClickListener {
    //身份证上传成功页面的request code
    private int requestCode = 120;
    private ImageView backIcon;
    private Button shootButton;

    /**
     * Is null when the launching intent has no extras, until the validation id is stored. It gets
     * the validation id and is forwarded whole to the upload-success page.
     */
    private Bundle extras;

    private IdVerifyService idVerifyService;

    private PayPwdSetCallback payPwdSetCallback;
    private String payPwdSource = "1";
    private Bitmap idFrontBitmap, idBackBitmap;

    /**
     * Used both as the upload map keys and as the lookup keys in the upload result, so the front
     * and back keys must stay in step in both places.
     */
    private String idFrontKey = "idFront";
    private String idBackKey = "idBack";

    /**
     * Set only from a successful ("0000") verification result and copied into extras under
     * "IdCardValidateId".
     */
    private String idCardValidateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoot_guide);

        initViews();
        initServices();
    }

    private void initViews() {
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }

        shootButton = (Button) findViewById(R.id.shoot_btn);
        shootButton.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
    }

    private void initServices() {
        payPwdSetCallback = new PayPwdSetCallback();
        idVerifyService = new IdVerifyService();
    }

    /**
     * Each call opens a new capture session, from the shoot button or after the upload-success
     * page returns RESULT_OK; the confirm callback starts the upload.
     */
    private void startIdCardCapture() {
        IDCardUtil.instance.callIdCard(this, new IIdCard() {
            @Override
            public void confirm() {
                // The bitmaps are kept on the activity, but the upload reads the byte arrays from
                // IDCardUtil, not these fields.
                idFrontBitmap = IDCardUtil.instance.getIdFrontBitmap();
                idBackBitmap = IDCardUtil.instance.getIdBackBitmap();
                uploadIdCardImages("payPwd");
            }
        });
    }

    /**
     * The loading dialog is shown on the capture activity, not this one, and stays up until the
     * upload fails or a verification callback dismisses it; the same scene string goes to both the
     * upload and the verify call.
     */
    private void uploadIdCardImages(final String scene) {
        LoadingDialog2.getInstance().show(IDCardUtil.instance.getActivity());
        ArrayList<String> imgList = new ArrayList<>();
        Map<String, byte[]> imgMap = new HashMap<>();
        imgList.add("1.jpg");
        imgList.add("2.jpg");
        imgMap.put(idFrontKey, IDCardUtil.instance.getIdFrontByte());
        imgMap.put(idBackKey, IDCardUtil.instance.getIdBackByte());

        //轮询上传身份证照片
        OSSUtils.getInstance().getAndUpload(scene, imgList, imgMap, new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> resultList) {
                // Passes the uploaded front and back keys to the server check; the result arrives
                // in idVerifyCallback.
                idVerifyService.verifyIdCard(resultList.get(idFrontKey), resultList.get(idBackKey), scene, idVerifyCallback);
            }
        }, new OSSUtils.IFail() {
            @Override
            public void fail(String errorInfo) {
                // The failure path dismisses the dialog and shows a toast only while this page is
                // still alive.
                if (!ActivityStateChecker.isFinished(PayPwdIdVerifyGuideActivity.this)) {
                    LoadingDialog2.getInstance().dismiss();
                    ToastUtil2.showToastText("网络异常，请重新拍摄");
                }
            }
        });
    }

    /**
     * 身份验证结果回调
     */
    IdVerifyService.IdVerifyCallback idVerifyCallback = new IdVerifyService.IdVerifyCallback() {
        @Override
        public void onSuccess(IdVerifyResult result) {
            // The dialog and capture UI are closed before the finished check, so they close even
            // if this page has already gone.
            LoadingDialog2.getInstance().dismiss();
            IDCardUtil.instance.closeIdCArd(PayPwdIdVerifyGuideActivity.this);
            if (!ActivityStateChecker.isFinished(PayPwdIdVerifyGuideActivity.this)) {
                // A null result returns silently, with no toast, and leaves the page where it is.
                if (result == null) {
                    return;
                }

                if ("0000".equals(result.responseCode)) {
                    idCardValidateId = result.idCardValidateId;
                    // Creating the bundle here keeps extras non-null for openUploadSuccess, which
                    // passes it to the intent.
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    extras.putString("IdCardValidateId", idCardValidateId);

                    // Both branches open the same page; any re-shoot happens after that page
                    // returns, in onActivityResult.
                    if ("1".equals(result.idFrontStatus) && "1".equals(result.idBackStatus)) {
                        openUploadSuccess();
                    } else {
                        //在onActivityResult里进行重新正反面拍照
                        openUploadSuccess();
                    }

                } else {
                    ToastUtil2.showToastText(result.responseMsg);
                }
            }
        }

        @Override
        public void onFail(String errorCode, String errorInfo) {
            LoadingDialog2.getInstance().dismiss();
            IDCardUtil.instance.closeIdCArd(PayPwdIdVerifyGuideActivity.this);
            ToastUtil2.showToastText(errorInfo);
        }
    };

    private void openUploadSuccess() {
        Intent intent = new Intent(PayPwdIdVerifyGuideActivity.this, PayPwdIdUploadSuccessActivity.class);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload-success page returning RESULT_OK on this request code restarts capture for
        // another attempt.
        if (requestCode == this.requestCode && Activity.RESULT_OK == resultCode) {
            //由身份证上传成功页面返回时，启动身份证拍摄
            startIdCardCapture();

        } else if (resultCode == 100) {
            setResult(Activity.RESULT_OK);
            this.finish();
        }

        // Checked apart from the chain above, so a 1025 from any child page finishes this one and
        // passes 1025 on, the same code this page's back handling sets.
        if (resultCode == 1025) {
            setResult(1025);
            this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Tells the registered listener, if there is one, that the user cancelled, before the page
        // closes with result 1025.
        PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
        if (listener != null)
            listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
        setResult(1025);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_icon) {
            onBackPressed();
        } else if (id == R.id.shoot_btn) {
            //拍照；
            startIdCardCapture();
        }
    }
}
