package com.mivaro.mobile.epa.paypwdmanager.b;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.model.PayPwdSetResult;

import org.json.JSONObject;

/**
 * Pay-password requests: whether a reset application is under review, and the submission of the
 * new password after the risk check.
 */
public final class PayPwdSetService {

    public interface StatusCallback {
        void onSuccess(PayPwdSetResult result);

        void onFail(String errorCode, String errorInfo);
    }

    public void queryStatus(StatusCallback callback) {
        send("querySpwdResetStatus", new JSONObject(), callback);
    }

    /**
     * @param sessionJson the risk check's session data, with the scene under "code"
     * @param payPwd      the new six-digit password; only its MD5 leaves the device
     */
    public void submitPayPwd(String sessionJson, String payPwd, StatusCallback callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("session", new JSONObject(sessionJson));
            jo.put("payPwd", EpaEncrypt.getMD5Str(payPwd));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        send("setSpwd", jo, callback);
    }

    private void send(String service, JSONObject jo, final StatusCallback callback) {
        PpmRequest.send(service, jo, new PpmRequest.Callback() {
            @Override
            public void onResponse(JSONObject result) {
                callback.onSuccess(new PayPwdSetResult(result));
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                callback.onFail(errorCode, errorInfo);
            }
        });
    }
}
