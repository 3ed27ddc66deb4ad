/*
 * Uploads face-comparison data to the FTIS service and reports the resulting validation id. The
 * caller's params map goes into a NetworkUploadRequest. When RiskCheckManager's status is "1", the
 * URL carries only the service name; otherwise it also carries an RSA-encrypted token payload. The
 * response wraps a second JSON document, which is parsed again before its code and id are read.
 */
package com.mivaro.mobile.epa.riskcheckmanager.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkUploadRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;
import com.mivaro.mobile.epa.riskcheckmanager.model.OcrFaceValidateBean;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Face recognition comparison request. */
public final class FaceContrastRequest {

    public void faceContrast(Map<String, Object> params, final FaceContrastCallback callback) {
        String baseUrl = ServerUrls.getInstance().ftisBaseUrl;
        String url;
        List<NameValuePair> nvp = new ArrayList<>();
        // The logged-in branch adds only the service pair and no data pair.
        if (RiskCheckManager.getInstance().getStatus().equals("1")) {
            url = baseUrl + "safe/faceContrast.do?";
            nvp.add(new BasicNameValuePair("service", "faceContrast"));
        } else {
            url = baseUrl + "safe/faceContrastNoLogin.do?";
            nvp.add(new BasicNameValuePair("service", "faceContrastNoLogin"));

            JSONObject jo = new JSONObject();
            // If any step in this block throws, the data pair is left out and the upload is still
            // sent.
            try {
                jo.put("token", RiskCheckManager.getInstance().getStatusMessage());
                // isLogin echoes the status, which on this branch is never "1".
                jo.put("isLogin", RiskCheckManager.getInstance().getStatus());
                String dts = jo.toString();
                ServerUrls.getInstance();
                String dataString = RSAEncrypt.encryptByFTISPublicKey(dts, ServerUrls.isProduction());
                dataString = URLEncoder.encode(dataString, "UTF-8");
                nvp.add(new BasicNameValuePair("data", dataString));
            } catch (Exception e) {
            }
        }

        url = url + URLEncodedUtils.format(nvp, "UTF-8");
        LogUtils.i("sendFaceIdCheckReq", "url:" + url);
        // params are handed to the upload request as given; this method neither reads nor checks
        // them.
        NetworkUploadRequest request = new NetworkUploadRequest(
                url, params, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                // A null bean yields a null outer wrapper, which falls through to the no_data
                // failure below.
                OcrFaceValidateBean outer = networkBean != null ? new OcrFaceValidateBean(networkBean.result) : null;
                // The outer bean only supplies rawJson; the code and the id are read from a second
                // bean built from it.
                if (outer != null && outer.rawJson != null) {
                    /* Parse the nested response JSON. */
                    OcrFaceValidateBean faceContrastBean = new OcrFaceValidateBean(outer.rawJson);
                    String responseCode = faceContrastBean.responseCode;
                    if ("0000".equals(responseCode)) {
                        // Success needs both "0000" and a non-empty ocrFaceValidateId. A "0000"
                        // reply without an id goes to onFailure carrying code "0000" and the
                        // server's message.
                        if (callback != null && !TextUtils.isEmpty(faceContrastBean.ocrFaceValidateId)) {
                            callback.onSuccess(faceContrastBean.ocrFaceValidateId);
                        } else if (callback != null) {
                            callback.onFailure(faceContrastBean.responseCode, faceContrastBean.responseMsg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(faceContrastBean.responseCode, faceContrastBean.responseMsg);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("", "no_data");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    // Upload or network errors carry an empty code and VolleyErrorHelper's message
                    // for the error.
                    callback.onFailure("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * onSuccess always receives a non-empty id; onFailure receives the server's code and message,
     * or "" with no_data or a network message.
     */
    public interface FaceContrastCallback {
        void onSuccess(String ocrFaceValidateId);

        void onFailure(String responseCode, String responseMsg);
    }
}
