/*
 * Builds the applySpwdReset request from the three check ids, the contact phone and the new
 * password, sends it through PpmRequest and hands the reply, wrapped in PayPwdSubmitResult, to the
 * callback. Only the value returned by EpaEncrypt.getMD5Str goes into the body, never payPwd
 * itself.
 */
package com.mivaro.mobile.epa.paypwdmanager.presenter;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.b.PpmRequest;
import com.mivaro.mobile.epa.paypwdmanager.model.PayPwdSubmitResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Files the manual path's application for a new pay password: the SMS, ID-card and face check
 * ids with the new password's MD5; the application then waits for review.
 */
public final class PayPwdSubmitPresenter {

    public interface PayPwdSubmitCallback {
        void onSuccess(PayPwdSubmitResult result);

        void onFail(String code, String errorMsg);
    }

    public void submitPayPwd(String smsValidateId, String faceValidateId, String idCardValidateId, String contactPhone,
                             String payPwd, final PayPwdSubmitCallback callback) {
        JSONObject jo = new JSONObject();
        try {
            // Each id comes from an earlier check of the manual path; a null id leaves its key out
            // of the body rather than sending null.
            jo.put("smsValidateId", smsValidateId);
            jo.put("faceValidateId", faceValidateId);
            jo.put("idCardValidateId", idCardValidateId);
            jo.put("contactPhone", contactPhone);
            jo.put("payPwd", EpaEncrypt.getMD5Str(payPwd));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        PpmRequest.send("applySpwdReset", jo, new PpmRequest.Callback() {
            @Override
            public void onResponse(JSONObject result) {
                // As in FaceValidatePresenter, any response body goes to onSuccess; the
                // responseCode is not checked here.
                callback.onSuccess(new PayPwdSubmitResult(result));
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                callback.onFail(errorCode, errorInfo);
            }
        });
    }
}
