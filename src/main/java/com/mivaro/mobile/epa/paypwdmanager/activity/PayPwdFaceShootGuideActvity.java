/*
 * Guides the user into a face liveness capture and carries the result on to setting and submitting
 * the pay password. Tapping confirm runs the liveness SDK; its best image is uploaded, and
 * FaceValidatePresenter checks the returned file reference. On code "0000" the validation id is
 * added to the extras received from the previous screen, and PayPwdSetActivity is opened for a
 * result. That result's password, together with the SMS, ID card and face validation ids carried
 * in the extras, is submitted through PayPwdSubmitPresenter, and a success screen follows. Result
 * code 1025 from a child, or a back press here, reports CANCEL to the listener kept on
 * PayPwdManager.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.presenter.FaceValidatePresenter;
import com.mivaro.mobile.epa.paypwdmanager.presenter.PayPwdSubmitPresenter;
import com.mivaro.mobile.epa.paypwdmanager.util.ActivityStateChecker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.paypwdmanager.model.FaceValidateResult;
import com.mivaro.mobile.epa.paypwdmanager.model.PayPwdSubmitResult;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;
import com.mivaro.mobile.faceid.ILiveness;
import com.mivaro.mobile.faceid.LivenessUtil;
import com.mivaro.mobile.faceid.View.HintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPwdFaceShootGuideActvity extends Activity implements View.OnClickListener {
    private ImageView closeIcon;
    private Button confirmButton;
    private FaceValidatePresenter faceValidatePresenter;
    private PayPwdSubmitPresenter payPresenter;
    /**
     * Bundle from the launching intent, reused to collect validation ids for later screens and
     * read again at submit time.
     */
    private Bundle extras;

    /**
     * The same key names the image in the upload map and looks up its reference in the upload
     * result map.
     */
    private String faceFileKey = "faceFile";//人脸图片key
    /**
     * Request codes that let onActivityResult tell which child screen returned.
     */
    private int payPwdRequestCode = 0X208;
    private int submitRequestCode = 0X7e;

    private void initViews() {
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_shoot_guide);
        initViews();
        initPresenters();
    }

    private void uploadImage(final String idType) {
        //设定key
        List<String> keyList = new ArrayList<String>();
        final Map<String, byte[]> picmap = new HashMap<String, byte[]>();
        // The key list holds the object name for the upload, and picmap holds the image bytes
        // under faceFileKey; the upload is tagged with idType, which onClick passes as "payPwd".
        keyList.add("3.jpg");
        picmap.put(faceFileKey, LivenessUtil.instance.getImage_best());
        OSSUtils.getInstance().getAndUpload(idType, keyList, picmap, new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> returnmap) {
                // Passes idType on unchanged, so validation uses the same tag as the upload.
                faceValidatePresenter.validateFace(returnmap.get(faceFileKey),idType, livenessCallback);
            }
        }, new OSSUtils.IFail() {
            @Override
            public void fail(String msg) {
                // The hint is shown on the liveness screen's fragment manager because that screen
                // is still on top; giving up closes it, and retrying restarts the capture.
                if (!ActivityStateChecker.isActivityDestroyed(PayPwdFaceShootGuideActvity.this)) {
                    LoadingDialog2.getInstance().dismiss();
                    HintDialog.showHint("图片上传失败", "放弃", "再试一次", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HintDialog.dismissDialog();
                                    LivenessUtil.instance.getActivity().finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HintDialog.dismissDialog();
                                    LivenessUtil.instance.retryLiveness();
                                }
                            }, LivenessUtil.instance.getActivity().getFragmentManager()
                    );
                }
            }
        });
    }


    FaceValidatePresenter.FaceValidateCallback livenessCallback =
            new FaceValidatePresenter.FaceValidateCallback() {
                @Override
                public void onSuccess(FaceValidateResult aliwrapperCheckFaceResp) {
                    // The liveness screen is closed before branching, so on a code other than
                    // "0000" the user lands back here with only a toast.
                    if (!ActivityStateChecker.isActivityDestroyed(PayPwdFaceShootGuideActvity.this)) {
                        LoadingDialog2.getInstance().dismiss();
                        LivenessUtil.instance.getActivity().finish();
                        if ("0000".equals(aliwrapperCheckFaceResp.responseCode)) {
                            String faceValidateId = aliwrapperCheckFaceResp.faceValidateId;
                            // isManual is set to true next to the id, in the same extras that
                            // PayPwdSetActivity receives.
                            extras.putString("faceValidateId", faceValidateId);
                            extras.putBoolean("isManual", true);
                            Intent intent = new Intent(PayPwdFaceShootGuideActvity.this, PayPwdSetActivity.class);
                            intent.putExtras(extras);
                            startActivityForResult(intent, payPwdRequestCode);
                        } else {
                            ToastUtil2.showToastText(aliwrapperCheckFaceResp.responseMsg);
                        }
                    }
                }

                @Override
                public void onFail(String code, String errorMsg) {
                    // A validation failure offers the same give up or retry choice as an upload
                    // failure; the code and message are not shown.
                    LoadingDialog2.getInstance().dismiss();
                    HintDialog.showHint("图片上传失败", "放弃", "再试一次", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HintDialog.dismissDialog();
                                    LivenessUtil.instance.getActivity().finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HintDialog.dismissDialog();
                                    LivenessUtil.instance.retryLiveness();
                                }
                            }, LivenessUtil.instance.getActivity().getFragmentManager()
                    );

                }
            };

    PayPwdSubmitPresenter.PayPwdSubmitCallback payCallback = new PayPwdSubmitPresenter.PayPwdSubmitCallback() {
        @Override
        public void onSuccess(PayPwdSubmitResult payPwdSubmitResult) {
            LoadingDialog2.getInstance().dismiss();
            // The dialog is dismissed first so it is not left over for a destroyed screen; the
            // result is then dropped.
            if (ActivityStateChecker.isActivityDestroyed(PayPwdFaceShootGuideActvity.this)) {
                return;
            }
            // A null result only dismisses the dialog, with no message.
            if (null != payPwdSubmitResult) {
                if ("0000".equals(payPwdSubmitResult.responseCode)) {
                    Intent intent = new Intent(PayPwdFaceShootGuideActvity.this, PayPwdSubmitSuccessActivity.class);
                    startActivityForResult(intent, submitRequestCode);
                } else {
                    ToastUtil2.showToastText(payPwdSubmitResult.responseMsg);
                }

            }
        }

        @Override
        public void onFail(String code, String errorMsg) {
            LoadingDialog2.getInstance().dismiss();
            ToastUtil2.showToastText(errorMsg);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After PayPwdSetActivity returns OK, the entered password and the ids gathered across
        // earlier screens are submitted; payCallback dismisses the dialog.
        if (Activity.RESULT_OK == resultCode && requestCode == payPwdRequestCode) {
            String payPwd = data.getExtras().getString("payPwd");
            String smsValId = extras.getString("smsValidateId");
            String idCardValId = extras.getString("IdCardValidateId");
            String faceValId = extras.getString("faceValidateId");
            String contactPhone = extras.getString("contactPhone");

            LoadingDialog2.getInstance().show(PayPwdFaceShootGuideActvity.this);
            payPresenter.submitPayPwd(smsValId, faceValId, idCardValId, contactPhone, payPwd, payCallback);

        } else if (requestCode == submitRequestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        // 1025 is the code that screens in this flow set on back press. This check runs separately
        // from the branches above; it reports CANCEL and then returns RESULT_OK, not 1025, to this
        // screen's caller.
        if (resultCode == 1025) {
            PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
            if (listener != null) {
                listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
            }
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        PayPwdManager.SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
        if (listener != null) {
            listener.callBack(PayPwdManager.SetPayPwdResult.CANCEL, "");
        }
        // 1025 tells the launching screen that the user backed out, so it can close as well.
        setResult(1025);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.confirm) {
            LivenessUtil.instance.callLiveness(this, new ILiveness() {
                @Override
                public void confirm() {
                    LoadingDialog2.getInstance().show(LivenessUtil.instance.getActivity());
                    // Runs after capture; both the delta and the best image must be present before
                    // uploading, otherwise the liveness screen and this one both close with a
                    // toast.
                    if (LivenessUtil.instance.getDelta() != null &&
                            LivenessUtil.instance.getImage_best() != null) {
                        uploadImage("payPwd");
                    } else {
                        LoadingDialog2.getInstance().dismiss();
                        LivenessUtil.instance.getActivity().finish();
                        ToastUtil2.showToastText("拍摄数据为空，请重试。");
                        finish();
                    }
                }
            }, 1);
        } else if (viewId == R.id.close_icon) {
            onBackPressed();
        }
    }

    private void initPresenters() {
        faceValidatePresenter = new FaceValidatePresenter();
        payPresenter = new PayPwdSubmitPresenter();
    }


}
