/*
 * Builds the URL from the environment's ftisUrl, adds the account's logon id to the caller's
 * object, encrypts and URL-encodes it, and queues a NetworkBeanRequest on the shared Volley queue.
 * A bean with a result object goes to onResponse regardless of its responseCode. A null bean or
 * result, and any Volley error, go to onError with an empty error code.
 */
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
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * One call of the pay-password services on the safe handler: service name in the query, the
 * parameters (with the account's logon id) PBE-encrypted in "data".
 */
public final class PpmRequest {

    public interface Callback {
        void onResponse(JSONObject result);

        void onError(String errorCode, String errorInfo);
    }

    private PpmRequest() {
    }

    public static void send(String service, JSONObject data, final Callback callback) {
        String url = Environment_Config.getInstance().ftisUrl + "safe/safeHandler.do?service=" + service;
        try {
            // This changes the caller's JSONObject, so logonId remains in it after the call.
            data.put("logonId", PayPwdConfig.getLogonId());
            // URL encoding keeps any query-reserved characters in the encrypted text from
            // splitting or altering the query.
            url += "&data=" + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(data.toString()), "UTF-8");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        NetworkBeanRequest request = new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean == null || networkBean.result == null) {
                    // An empty answer is reported as no_data with an empty code, the same shape a
                    // transport error takes.
                    callback.onError("", "no_data");
                } else {
                    callback.onResponse(networkBean.result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // VolleyErrorHelper turns the Volley error into the text that callers show.
                callback.onError("", VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}
