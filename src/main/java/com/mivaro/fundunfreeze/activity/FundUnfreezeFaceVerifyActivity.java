/*
 * Runs a face-liveness check for a fund unfreeze request and sends the user to a result screen.
 * Clicking the verify button starts a liveness capture, but only if the launching intent supplied
 * a "validateid" extra. On confirm, the captured images go to an OSS upload. The upload's success
 * callback builds and runs a PhotoUnfreezeTask, which answers through onResult or onError.
 * onResult opens the success, fail or under-review screen with request code 105, 106 or 107, and
 * when any of them returns, onActivityResult closes this screen with RESULT_OK. validateId and
 * delta are written before the upload and read later by the callback, so the capture must complete
 * before the task is built.
 */
package com.mivaro.fundunfreeze.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.fundunfreeze.FundUnfreezeEntry;
import com.mivaro.fundunfreeze.R;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;
import com.mivaro.fundunfreeze.request.PhotoUnfreezeTask;
import com.mivaro.fundunfreeze.util.ActivityStateUtil;
import com.mivaro.fundunfreeze.util.ResourceHelper;
import com.mivaro.fundunfreeze.view.ConfirmDialog;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.faceid.ILiveness;
import com.mivaro.mobile.faceid.LivenessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FundUnfreezeFaceVerifyActivity extends BaseUnfreezeActivity
        implements View.OnClickListener, PhotoUnfreezeTask.PhotoUnfreezeCallback {

    private Button faceVerifyButton;

    /**
     * Holds the task built by the latest successful upload; each successful upload replaces it.
     */
    private PhotoUnfreezeTask faceVerifier;

    /**
     * Set from the "validateid" intent extra in onCreate. onClick checks it before capture, and it
     * is passed into the unfreeze task.
     */
    private String validateId;

    /**
     * Copied from the liveness result in uploadFaceImages, because the success callback runs later
     * and needs it to build the task.
     */
    private String delta;

    /**
     * The map keys it reads are the same keys uploadFaceImages puts into values. The task gets the
     * best, action1, action2 and env entries plus validateId and delta.
     */
    private OSSUtils.IOSSSuccess successCallback = new OSSUtils.IOSSSuccess() {

        @Override
        public void success(Map<String, String> map) {
            // The upload can finish after the screen is gone, so every later step is skipped for a
            // destroyed activity.
            if (ActivityStateUtil.isActivityDestroyed(FundUnfreezeFaceVerifyActivity.this)) {
                return;
            }
            // Closes the liveness screen before the unfreeze request starts.
            LivenessUtil.instance.closeLive(FundUnfreezeFaceVerifyActivity.this);
            faceVerifier =
                    new PhotoUnfreezeTask(FundUnfreezeFaceVerifyActivity.this, FundUnfreezeFaceVerifyActivity.this,
                            validateId, map.get("FaceServerBest"), map.get("FaceServerAction1"), map.get("FaceServerAction2"),
                            map.get("FaceServerEnv"), delta);
            faceVerifier.execute();
        }
    };

    /**
     * On upload failure the flow stops here: a toast is shown, the liveness screen closes and the
     * shared progress dialog is dismissed.
     */
    private OSSUtils.IFail failCallback = new OSSUtils.IFail() {

        @Override
        public void fail(String failStr) {
            if (ActivityStateUtil.isActivityDestroyed(FundUnfreezeFaceVerifyActivity.this)) {
                return;
            }
            ToastUtil.showMessage("刷脸图片上传失败");
            LivenessUtil.instance.closeLive(FundUnfreezeFaceVerifyActivity.this);
            ProgressViewDialog.getInstance().dismissProgressDialog();
        }
    };

    private void readValidateId() {
        validateId = getIntent().getStringExtra("validateid");
    }

    private void initViews() {
        faceVerifyButton = (Button) findViewById(R.id.face_verify_id);
        ImageView backView = (ImageView) findViewById(R.id.back_icon);
        backView.setOnClickListener(this);
    }

    /**
     * Uploads all five liveness images, keyed by the names the success callback reads back. The
     * file name list has five entries, one per value put into the map.
     */
    private void uploadFaceImages(String bypass) {
        ArrayList<String> fileNames = new ArrayList<String>();
        HashMap values = new HashMap();
        fileNames.add("unfreezeface.jpg");
        fileNames.add("unfreezeface.jpg");
        fileNames.add("unfreezeface.jpg");
        fileNames.add("unfreezeface.jpg");
        fileNames.add("unfreezeface.jpg");
        values.put("FaceServerBest", LivenessUtil.instance.getImage_best());
        values.put("FaceServerAction1", LivenessUtil.instance.getImage_action1());
        values.put("FaceServerAction2", LivenessUtil.instance.getImage_action2());
        values.put("FaceServerAction3", LivenessUtil.instance.getImage_action3());
        values.put("FaceServerEnv", LivenessUtil.instance.getImage_env());
        // Stored before the upload starts, so the asynchronous success callback can read it.
        delta = LivenessUtil.instance.getDelta();
        OSSUtils.getInstance().getAndUpload("unFreeBalance", fileNames, values, successCallback, failCallback);
    }

    private void bindListeners() {
        faceVerifyButton.setOnClickListener(this);
    }

    @Override
    public void onError(String errMsg) {
        if (ActivityStateUtil.isActivityDestroyed(FundUnfreezeFaceVerifyActivity.this)) {
            return;
        }
        ToastUtil.showMessage(errMsg);
    }

    /**
     * Dismisses the progress dialog, then picks the next screen from the result code. For example,
     * "1784" and "1786" both open the fail screen with request code 106, and "1765" opens the
     * under-review screen with 107.
     */
    @Override
    public void onResult(String resultCode, String resultMsg) {
        if (ActivityStateUtil.isActivityDestroyed(FundUnfreezeFaceVerifyActivity.this)) {
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // An empty code leaves the user on this screen with the dialog closed.
        if (TextUtils.isEmpty(resultCode)) {
            return;
        }
        // 解冻成功
        if (resultCode.equals("0000")) {
            Intent intent = new Intent(this, FundUnfreezeSuccessActivity.class);
            startActivityForResult(intent, 105);
        } else if (resultCode.equals("1784")) { // 解冻失败
            Intent intent = new Intent(this, FundUnfreezeFailActivity.class);
            startActivityForResult(intent, 106);
        } else if (resultCode.equals("1786")) { // 解冻失败
            Intent intent = new Intent(this, FundUnfreezeFailActivity.class);
            startActivityForResult(intent, 106);
        } else if (resultCode.equals("1765")) { // 解冻审核中
            Intent intent = new Intent(this, FundUnfreezeUnderReviewActivity.class);
            startActivityForResult(intent, 107);
        } else if (resultCode.equals("5015")) {
            // 用户登录信息失效
            if (FundUnfreezeEntry.FundUnfreezeResult != null) {
                // Only when a static result listener is registered does code "5015" report
                // NEED_LOGIN and close this screen.
                FundUnfreezeEntry.FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.NEED_LOGIN);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        } else { // toast提示
            // Any code not matched above only shows the returned message and keeps the screen
            // open.
            ToastUtil.showMessage(resultMsg);
        }
    }

    /**
     * Each result screen (105, 106 or 107) leads to the same outcome: this activity finishes with
     * RESULT_OK and an empty intent, whatever result the child returned. Other request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 107) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == 106) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == 105) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Back asks for confirmation instead of closing at once. Only the left button, labelled from
     * fuf_ok, reports ABORT and finishes. The listener is set on ConfirmDialog through a static
     * setter before the dialog is shown.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("content", ResourceHelper.getString(R.string.fuf_exit));
        bundle.putString("leftBtnTxt", ResourceHelper.getString(R.string.fuf_ok));
        bundle.putString("rightBtnTxt", ResourceHelper.getString(R.string.fuf_cancel));
        ConfirmDialog.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportResult(IFundUnfreezeResult.FU_Result.ABORT);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        ConfirmDialog.show(getFragmentManager(), bundle, false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.face_verify_id) {
            // An empty or missing validateId stops here with a toast, before the liveness flow
            // opens.
            if (TextUtils.isEmpty(validateId)) {
                ToastUtil.showMessage("短信随机串为空");
                return;
            } else {
                LivenessUtil.instance.callLiveness(FundUnfreezeFaceVerifyActivity.this, new ILiveness() {

                    @Override
                    public void confirm() {
                        // All six liveness outputs must be non-null before uploading. If any is
                        // missing, a toast is shown and the capture restarts through
                        // retryLiveness.
                        if (LivenessUtil.instance.getDelta() != null
                                && LivenessUtil.instance.getImage_action1() != null
                                && LivenessUtil.instance.getImage_action2() != null
                                && LivenessUtil.instance.getImage_action3() != null
                                && LivenessUtil.instance.getImage_env() != null
                                && LivenessUtil.instance.getImage_best() != null) {
                            uploadFaceImages("");
                        } else {
                            ToastUtil.showMessage("拍摄数据为空，请重试");
                            LivenessUtil.instance.retryLiveness();
                        }
                    }
                });
            }
        } else if (viewId == R.id.back_icon) {
            onBackPressed();
        }
    }

    /**
     * initViews must run before bindListeners, because bindListeners uses the faceVerifyButton
     * that initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuf_activity_face_verify);
        initViews();
        bindListeners();
        readValidateId();
    }
}
