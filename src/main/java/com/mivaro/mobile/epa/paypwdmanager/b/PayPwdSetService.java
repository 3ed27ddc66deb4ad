package com.mivaro.mobile.epa.paypwdmanager.b;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.model.PayPwdSetResult;
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;

import org.json.JSONObject;

import java.net.URLEncoder;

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
        String url = Environment_Config.getInstance().ftisUrl + "safe/safeHandler.do?service=" + service;
        try {
            jo.put("logonId", PayPwdConfig.getLogonId());
            url += "&data=" + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(jo.toString()), "UTF-8");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        NetworkBeanRequest request = new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean == null || networkBean.result == null) {
                    callback.onFail("", "no_data");
                } else {
                    callback.onSuccess(new PayPwdSetResult(networkBean.result));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFail("", VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}
