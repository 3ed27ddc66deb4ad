/*
 * Handles the ID card capture confirmation: it uploads the front and back images through OSSUtils,
 * then sends the returned paths to the server with the shared AmlManager.flowController. The
 * upload outcome picks the next step: accepted opens AMLResultActivity with RESULT_KEY "1",
 * rejected with "2", and a failed upload reports FAIL to the listener; each of the three also
 * closes the ID card screen. The activity given to the constructor launches the result screen,
 * while the progress dialog is tied to IDCardUtil's current activity.
 */
package com.mivaro.mobile.epa.aml;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.epa.aml.activity.AMLResultActivity;
import com.mivaro.mobile.epa.aml.request.AntiMoneyLaunderApi;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.IIdCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份证回调
 */
final class IdCardCallback implements IIdCard {
    /**
     * Activity that started the flow; used to launch the result screen and to close the ID card
     * screen.
     */
    final Activity activity;

    IdCardCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void confirm() {
        // Nothing is uploaded if the ID card screen is already destroyed.
        if(ActivityLifeCycleUtil.isActivityDestory(IDCardUtil.instance.getActivity())) return ;
        ProgressViewDialog.getInstance().showProgressDialog(IDCardUtil.instance.getActivity());
        OSSUtils.IOSSSuccess onSuccess = new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> path) {
                // Needs AmlManager.start to have set flowController; the path map comes from the
                // OSS upload.
                AmlManager.flowController.uploadIdCardFile(path, new AntiMoneyLaunderApi.UploadCallback() {
                    @Override
                    public void onUploadSuccess() {
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        Intent intent = new Intent(activity, AMLResultActivity.class);
                        // "1" makes the result screen show SuccessFragment and report SUCCESS when
                        // it closes.
                        intent.putExtra("RESULT_KEY", "1");
                        activity.startActivity(intent);
                        IDCardUtil.instance.closeIdCArd(activity);
                    }

                    @Override
                    public void onUploadRejected() {
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        Intent intent = new Intent(activity, AMLResultActivity.class);
                        // "2" makes the result screen show PendingFragment and report PENDING when
                        // it closes.
                        intent.putExtra("RESULT_KEY", "2");
                        activity.startActivity(intent);
                        IDCardUtil.instance.closeIdCArd(activity);
                    }

                    @Override
                    public void onUploadFailed() {
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        // Unlike accept or reject, a failed upload opens no result screen and
                        // reports to the listener directly.
                        if (AmlManager.listener != null) {
                            AmlManager.listener.onResult(AmlResultCode.FAIL);
                        }
                        IDCardUtil.instance.closeIdCArd(activity);
                    }
                });
            }
        };
        OSSUtils.IFail onFail = new OSSUtils.IFail() {
            @Override
            public void fail(String error) {
                // An OSS failure only dismisses the dialog and shows the error; the ID card screen
                // stays open and the listener is not called.
                ProgressViewDialog.getInstance().dismissProgressDialog();
                ToastUtil.showMessage(error);
            }
        };
        // Two suffixes are listed, and two images are put into the map below.
        ArrayList<String> ossFileSuffixs = new ArrayList<>();
        ossFileSuffixs.add(".png");
        ossFileSuffixs.add(".png");
        // Keys idFront and idBack carry the image bytes currently held by IDCardUtil.
        HashMap inputMap = new HashMap<>();
        inputMap.put("idFront",IDCardUtil.instance.getIdFrontByte());// 身份证正面
        inputMap.put("idBack",IDCardUtil.instance.getIdBackByte());// 身份证反面
        OSSUtils.getInstance().getAndUpload("antiMoney",ossFileSuffixs,inputMap,
                onSuccess,onFail);
    }
}
