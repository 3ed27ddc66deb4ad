/*
 * Asks the FTIS service to validate an ID number and returns a validation id. RiskCheckManager's
 * status picks the branch. When it is "1", a PBE-encrypted payload with device and user details
 * goes to safeHandler.do. Any other value sends an RSA-encrypted payload with app and device
 * tokens to safeHandlerNoLogin.do. Unlike the bank card check, token and bizType come from the
 * caller. The response is parsed into IdNoValidateBean and routed to the callback.
 */
package com.mivaro.mobile.epa.riskcheckmanager.request;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.AppHolder;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;
import com.mivaro.mobile.epa.riskcheckmanager.model.AutoLogonRetryRequest;
import com.mivaro.mobile.epa.riskcheckmanager.model.IdNoValidateBean;
import com.mivaro.mobile.epa.riskcheckmanager.helper.DeviceInfo;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** ID number verification request. */
public final class IdNoVerifyRequest {

    /**
     * The caller's token is sent under the key code in both branches, and bizType is passed
     * through unchanged.
     */
    public void verifyIdNo(String idNo, String token, String bizType,
                           final IdNoVerifyCallback callback) {
        final String baseUrl = ServerUrls.getInstance().ftisBaseUrl;
        String url;
        String dataString;
        List<NameValuePair> nvp = new ArrayList<>();
        if ("1".equals(RiskCheckManager.getInstance().getStatus())) {
            url = baseUrl + "safe/safeHandler.do?";
            nvp.add(new BasicNameValuePair("service", "validateIdNo"));
            try {
                JSONObject jo = new JSONObject();
                jo.put("code", token);
                jo.put("idNo", idNo);
                jo.put("bizType", bizType);

                // The same user and device fields as the logged-in bank card check follow: city,
                // latitude, longitude and province hold the user id, customer id, mobile number
                // and session id from DeviceInfo.
                jo.put("city", DeviceInfo.getUserId());
                jo.put("docNo", UserInfoHelper.getIdNo());
                jo.put("docType", UserInfoHelper.getIdType());
                jo.put("latitude", DeviceInfo.getCustomerId());
                jo.put("longitude", DeviceInfo.getMobileNo());
                jo.put("province", DeviceInfo.getSessionId());
                jo.put("deviceId", DeviceInfo.getDeviceId());
                jo.put("conType", DeviceInfo.getNetworkType(EpaKitsApplication.getInstance()));
                jo.put("devAlias", DeviceInfo.getPhoneModel());
                jo.put("imei", DeviceInfo.getDeviceIMEI(EpaKitsApplication.getInstance()));
                jo.put("imsi", DeviceInfo.getDeviceSimSerialNumber(EpaKitsApplication.getInstance()));
                jo.put("isRoot", DeviceInfo.isDeviceRooted() ? "1" : "0");
                jo.put("mobNum", DeviceInfo.getDevicePhoneNumber(EpaKitsApplication.getInstance()));
                jo.put("ssid", DeviceInfo.getWifiSsid(EpaKitsApplication.getInstance()));
                jo.put("sysVersion", Build.VERSION.RELEASE);
                jo.put("wmac", DeviceInfo.getWifiBssid(EpaKitsApplication.getInstance()));
                // The resolution keys are sent only when AppHolder has display metrics.
                if (AppHolder.getDisplayMetrics() != null) {
                    jo.put("resolutionH", String.valueOf(AppHolder.getDisplayMetrics().heightPixels));
                    jo.put("resolutionW", String.valueOf(AppHolder.getDisplayMetrics().widthPixels));
                }
                // The payload is serialized, encrypted, then URL-encoded. URLEncodedUtils.format
                // below encodes it once more, so each '%' produced here reaches the URL as %25.
                dataString = jo.toString();
                dataString = EpaEncrypt.pbeLocalEncrypt(dataString);
                dataString = URLEncoder.encode(dataString);
                nvp.add(new BasicNameValuePair("data", dataString));
            } catch (Exception e) {
                // After a failure here the data pair is missing and the request is sent with the
                // service name alone.
                LogUtils.logException(e);
            }
        } else {
            url = baseUrl + "safe/safeHandlerNoLogin.do?";
            nvp.add(new BasicNameValuePair("service", "validateIdNoNoLogin"));
            try {
                JSONObject jo = new JSONObject();
                jo.put("code", token);
                // In this branch token holds the status message, while the caller's token stays
                // under code.
                jo.put("token", RiskCheckManager.getInstance().getStatusMessage());
                jo.put("bizType", bizType);
                jo.put("idNo", idNo);
                jo.put("appToken", DeviceInfo.getAppToken());
                jo.put("deviceId", DeviceInfo.getDeviceId());
                // pcToken is always sent as an empty string.
                jo.put("pcToken", "");
                String dts = jo.toString();
                ServerUrls.getInstance();
                // RSA-encrypts with the FTIS public key, passing the flag from
                // ServerUrls.isProduction().
                dataString = RSAEncrypt.encryptByFTISPublicKey(dts, ServerUrls.isProduction());
                dataString = URLEncoder.encode(dataString);
                nvp.add(new BasicNameValuePair("data", dataString));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        url = url + URLEncodedUtils.format(nvp, "UTF-8");
        LogUtils.i("sendIDNoVerifyReq", "url:" + url);
        AutoLogonRetryRequest jsonObjReq = new AutoLogonRetryRequest(
                url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                // A missing bean or result becomes code "" with no_data.
                if (networkBean != null && networkBean.result != null) {
                    IdNoValidateBean idNoValidateBean = new IdNoValidateBean(networkBean.result);
                    String responseCode = idNoValidateBean.responseCode;
                    if ("0000".equals(responseCode)) {
                        // A "0000" reply counts as success only when idNoValidateId is non-empty.
                        // Otherwise the failure is reported as "" with no_data instead of the
                        // server's code.
                        if (callback != null && !TextUtils.isEmpty(idNoValidateBean.idNoValidateId)) {
                            callback.onSuccess(idNoValidateBean.idNoValidateId);
                        } else if (callback != null) {
                            callback.onFailure("", "no_data");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(idNoValidateBean.responseCode, idNoValidateBean.responseMsg);
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure("", "no_data");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != callback) {
                    callback.onFailure("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        // Queued under the tag sendIDNoVerifyReq; the outcome arrives only through the callback.
        VolleyRequestController.getInstance().addToRequestQueue(jsonObjReq, "sendIDNoVerifyReq", false);
    }

    /**
     * onSuccess always receives a non-empty id; onFailure gets the server's code and message, or
     * "" with no_data or a network message.
     */
    public interface IdNoVerifyCallback {
        void onSuccess(String idNoValidateId);

        void onFailure(String responseCode, String responseMsg);
    }
}
