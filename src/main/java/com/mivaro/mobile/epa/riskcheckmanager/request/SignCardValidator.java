/*
 * Sends a card-validation request: the card number, a code, the user's id data and a snapshot of
 * device and screen details go to safeUrl from ServerUrls under the service validateSignCardNo.
 * The JSON is encrypted with EpaEncrypt.pbeLocalEncrypt, URL-encoded and queued as an
 * AutoLogonRetryRequest. A reply with responseCode "0000" yields only bankCardValidateId, and
 * every other outcome goes to onFailure.
 */
package com.mivaro.mobile.epa.riskcheckmanager.request;

import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.AppHolder;
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;
import com.mivaro.mobile.epa.riskcheckmanager.helper.DeviceInfo;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epa.riskcheckmanager.model.AutoLogonRetryRequest;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardBindValidateBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SignCardValidator {
    /**
     * Builds and queues the request, then returns at once; the result arrives later through the
     * callback, which may be null.
     */
    public final void checkSignCard(String cardNo, String uid,
                                    final SignCardCallback callback) {
        String baseUrl = ServerUrls.getInstance().safeUrl;

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("service", "validateSignCardNo"));
        try {
            JSONObject json = new JSONObject();
            json.put("cardNo", cardNo);
            json.put("code", uid);
            // Device info
            json.put("city", DeviceInfo.getUserId());
            // docNo and docType carry the user's id number and the raw id-type code, without the
            // certType mapping that requestSignSms applies.
            json.put("docNo", UserInfoHelper.getIdNo());
            json.put("docType", UserInfoHelper.getIdType());
            json.put("latitude", DeviceInfo.getCustomerId());
            json.put("longitude", DeviceInfo.getMobileNo());
            json.put("province", DeviceInfo.getSessionId());
            json.put("deviceId", DeviceInfo.getDeviceId());
            // Several values are read through the application context. org.json drops any key
            // whose value is null, so details that DeviceInfo cannot supply are left out.
            json.put("conType", DeviceInfo.getNetworkType(EpaKitsApplication.getInstance()));
            json.put("devAlias", DeviceInfo.getPhoneModel());
            json.put("imei", DeviceInfo.getDeviceIMEI(EpaKitsApplication.getInstance()));
            json.put("imsi", DeviceInfo.getDeviceSimSerialNumber(EpaKitsApplication.getInstance()));
            json.put("isRoot", DeviceInfo.isDeviceRooted() ? "1" : "0");
            json.put("mobNum", DeviceInfo.getDevicePhoneNumber(EpaKitsApplication.getInstance()));
            // The SSID is sent exactly as DeviceInfo returns it, without the quote stripping that
            // submitSign applies.
            json.put("ssid", DeviceInfo.getWifiSsid(EpaKitsApplication.getInstance()));
            json.put("sysVersion", Build.VERSION.RELEASE);
            json.put("wmac", DeviceInfo.getWifiBssid(EpaKitsApplication.getInstance()));
            // Screen size is added only when display metrics are available; otherwise both keys
            // are omitted. Values are sent as strings, so a height of 2340 pixels becomes "2340".
            if (AppHolder.getDisplayMetrics() != null) {
                json.put("resolutionH",
                        String.valueOf(AppHolder.getDisplayMetrics().heightPixels));
                json.put("resolutionW",
                        String.valueOf(AppHolder.getDisplayMetrics().widthPixels));
            }
            String param = json.toString();
            String encryptParam = URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(param));
            nvps.add(new BasicNameValuePair("data", encryptParam));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = baseUrl + URLEncodedUtils.format(nvps, "UTF-8");
        // Logs only the base address, not the encrypted query string.
        LogUtils.i("sendCheck", "url:" + baseUrl);

        AutoLogonRetryRequest request = new AutoLogonRetryRequest(url,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        // A missing body or result is reported with an empty code and the text
                        // no_data.
                        if (response == null || response.result == null) {
                            if (callback != null) {
                                callback.onFailure("", "no_data");
                            }
                            return;
                        }
                        BankCardBindValidateBean bankCardBindValidateBean = new BankCardBindValidateBean(response.result);
                        // Only an exact "0000" succeeds; a null or any other code goes to
                        // onFailure with the server's code and message.
                        if ("0000".equals(bankCardBindValidateBean.responseCode)) {
                            if (callback != null) {
                                // Only the validation id is passed on; the rest of the parsed bean
                                // is discarded.
                                callback.onSuccess(bankCardBindValidateBean.bankCardValidateId);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(bankCardBindValidateBean.responseCode, bankCardBindValidateBean.responseMsg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            // Transport errors use an empty code, as the no-data case does, and
                            // carry the message that VolleyErrorHelper derives.
                            callback.onFailure("", VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // Queued under the tag sendCheck.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendCheck",
                false);

    }

    /**
     * Results of checkSignCard. errorCode is empty for failures that carry no server code.
     */
    public interface SignCardCallback {
        void onFailure(String errorCode, String errorMsg);

        void onSuccess(String bankCardValidateId);
    }
}
