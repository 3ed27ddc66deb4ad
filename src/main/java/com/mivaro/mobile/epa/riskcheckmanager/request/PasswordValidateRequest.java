/*
 * Checks a payment password with the server and, on success, returns a small JSON string holding
 * the session id the server issued. Depending on pwdType, the password is hashed or sent as given.
 * The payload is PBE-encrypted and appended to a fixed safeHandler.do URL, and the response is
 * read straight from the NetworkBean result. The callback is invoked without null checks, so
 * callers must pass one.
 */
package com.mivaro.mobile.epa.riskcheckmanager.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/** Server-side password validation request. */
public final class PasswordValidateRequest {

    public void validateSpwd(String pwdType, String spwd, final PasswordValidateCallback callback) {
        String dataString = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("pwdType", pwdType);
            // pwdType "1" sends the MD5 of spwd and "0" sends spwd as given; any other value sends
            // no password key at all.
            if ("1".equals(pwdType)) {
                jo.put("password", EpaEncrypt.getMD5Str(spwd));
            } else if ("0".equals(pwdType)) {
                jo.put("password", spwd);
            }
            // The ciphertext is appended without URL encoding. If anything above throws,
            // dataString stays empty and the URL ends with a bare '&'.
            dataString = "data=" + EpaEncrypt.pbeLocalEncrypt(jo.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        String url = ServerUrls.getInstance().ftisBaseUrl + "safe/safeHandler.do?service=validateSpwd&" + dataString;
        NetworkBeanRequest jsonObjReq = new NetworkBeanRequest(
                url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                try {
                    String responseCode = networkBean.result.getString("responseCode");
                    if ("0000".equals(responseCode)) {
                        JSONObject jo = networkBean.result;
                        // A "0000" reply that lacks spwdSessionId is treated as a failure.
                        if (jo.has("spwdSessionId")) {
                            {
                                String spwdSessionId = jo.getString("spwdSessionId");
                                // Wraps the id as a key/value pair, e.g. id abc123 yields
                                // {"key":"spwdSessionId","value":"abc123"}.
                                JSONObject resultObj = new JSONObject();
                                resultObj.put("key", "spwdSessionId");
                                resultObj.put("value", spwdSessionId);
                                callback.onSuccess(resultObj.toString());
                            }
                        } else {
                            callback.onFailure(jo.optString("responseMsg"));
                        }
                    } else {
                        callback.onFailure(networkBean.result.getString("responseMsg"));
                    }
                } catch (JSONException e) {
                    // Reached when responseCode or responseMsg is missing; optString then gives ""
                    // if there is no message either.
                    LogUtils.logException(e);
                    callback.onFailure(networkBean.result.optString("responseMsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onFailure(VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * onSuccess receives the JSON key/value string built above, not the bare id; onFailure
     * receives only a message.
     */
    public interface PasswordValidateCallback {
        void onSuccess(String spwdSessionId);

        void onFailure(String responseMsg);
    }
}
