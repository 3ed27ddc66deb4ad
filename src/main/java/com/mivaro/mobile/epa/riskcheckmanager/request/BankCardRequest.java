/*
 * Sends two card-related calls to the FTIS base URL, each choosing a logged-in or a no-login
 * endpoint from RiskCheckManager's status. Each method builds a JSON payload and encrypts it. When
 * the status is "1" it uses EpaEncrypt's PBE local encryption; otherwise it uses RSA with the FTIS
 * public key. The result is URL-encoded and added as the data pair after a service name, and the
 * pairs are formatted onto the URL as a query string. The request is queued on the shared Volley
 * controller, and the response is parsed into a bean whose responseCode "0000" means success.
 * Every other outcome reaches the callback's onFailure, and a null callback simply drops the
 * result.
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
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;
import com.mivaro.mobile.epa.riskcheckmanager.model.AutoLogonRetryRequest;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardValidateBean;
import com.mivaro.mobile.epa.riskcheckmanager.model.UsableBankListBean;
import com.mivaro.mobile.epa.riskcheckmanager.helper.DeviceInfo;
import com.mivaro.mobile.epa.riskcheckmanager.helper.RiskParamUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Bank card related requests: validate bank card and query safety info. */
public final class BankCardRequest {

    /** Verify bank card. */
    public void verifyBankCard(String cardNo, String cardHolderName, String idNo, String mobileNo,
                               final BankCardCheckCallback callback) {
        final String baseUrl = ServerUrls.getInstance().ftisBaseUrl;
        String url;
        String dataString;
        // Holds the service pair first and the data pair second; this list order becomes the order
        // of the query-string pairs.
        List<NameValuePair> nvp = new ArrayList<>();
        // Only the exact string "1" takes the logged-in branch; null or any other status falls
        // through to the no-login endpoint.
        if ("1".equals(RiskCheckManager.getInstance().getStatus())) {
            url = baseUrl + "safe/safeHandler.do?";
            nvp.add(new BasicNameValuePair("service", "validateBankcardInfo"));
            try {
                JSONObject jo = new JSONObject();
                // Android's org.json removes a key whose value is null, so a null card field is
                // left out of the payload rather than sent as null.
                jo.put("cardHolderName", cardHolderName);
                jo.put("cardNo", cardNo);
                jo.put("idNo", idNo);
                jo.put("mobileNo", mobileNo);
                jo.put("code", RiskCheckManager.getInstance().getToken());
                jo.put("bizType", RiskParamUtils.getUpdatePwdType());

                // From here the payload carries user and device data: the keys city, latitude,
                // longitude and province hold the user id, customer id, mobile number and session
                // id returned by DeviceInfo.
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
                // Root state is sent as the string "1" or "0", not as a JSON boolean.
                jo.put("isRoot", DeviceInfo.isDeviceRooted() ? "1" : "0");
                jo.put("mobNum", DeviceInfo.getDevicePhoneNumber(EpaKitsApplication.getInstance()));
                jo.put("ssid", DeviceInfo.getWifiSsid(EpaKitsApplication.getInstance()));
                jo.put("sysVersion", Build.VERSION.RELEASE);
                jo.put("wmac", DeviceInfo.getWifiBssid(EpaKitsApplication.getInstance()));
                // Both resolution keys are added only when AppHolder has display metrics;
                // otherwise neither is sent.
                if (AppHolder.getDisplayMetrics() != null) {
                    jo.put("resolutionH", String.valueOf(AppHolder.getDisplayMetrics().heightPixels));
                    jo.put("resolutionW", String.valueOf(AppHolder.getDisplayMetrics().widthPixels));
                }
                // Encryption runs over the finished JSON, so every put must come before this line.
                // If any put or the encryption throws, the catch logs it and no data pair is
                // added, so the request carries only the service name.
                dataString = EpaEncrypt.pbeLocalEncrypt(jo.toString());
                // This encoding and URLEncodedUtils.format below both percent-encode, so the value
                // is encoded twice: a '+' in the ciphertext becomes %2B here and %252B in the
                // final URL.
                dataString = URLEncoder.encode(dataString);
                nvp.add(new BasicNameValuePair("data", dataString));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } else {
            url = baseUrl + "safe/safeHandlerNoLogin.do?";
            nvp.add(new BasicNameValuePair("service", "validateBCInfoNoLogin"));
            try {
                JSONObject jo = new JSONObject();
                jo.put("code", RiskCheckManager.getInstance().getToken());
                jo.put("bizType", RiskParamUtils.getUpdatePwdType());
                // On the no-login path the status message travels as token, while the manager's
                // token travels as code.
                jo.put("token", RiskCheckManager.getInstance().getStatusMessage());
                jo.put("cardNo", cardNo);
                jo.put("cardHolderName", cardHolderName);
                jo.put("idNo", idNo);
                jo.put("mobileNo", mobileNo);
                // addAuthParams writes into this same object, so it has to run before toString
                // serializes it.
                RiskParamUtils.addAuthParams(jo);
                String dts = jo.toString();
                ServerUrls.getInstance();
                // RSA-encrypts the serialized JSON with the FTIS public key, passing the flag from
                // ServerUrls.isProduction().
                dataString = RSAEncrypt.encryptByFTISPublicKey(dts, ServerUrls.isProduction());
                dataString = URLEncoder.encode(dataString, "UTF-8");
                nvp.add(new BasicNameValuePair("data", dataString));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        // Appends service=...&data=... after the '?' already ending url, e.g.
        // safe/safeHandler.do?service=validateBankcardInfo&data=...
        url = url + URLEncodedUtils.format(nvp, "UTF-8");
        LogUtils.i("sendCheck", "url:" + url);
        AutoLogonRetryRequest jsonObjReq = new AutoLogonRetryRequest(
                url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                // A missing bean or a missing result is reported as code "" with message no_data.
                if (networkBean != null && networkBean.result != null) {
                    BankCardValidateBean bankCardValidateBean = new BankCardValidateBean(networkBean.result);
                    String responseCode = bankCardValidateBean.responseCode;
                    // Only the exact code "0000" is success, and the bankCardValidateId is passed
                    // on even when empty; the ID-number and face checks instead require a
                    // non-empty id.
                    if ("0000".equals(responseCode)) {
                        if (callback != null) {
                            callback.onSuccess(bankCardValidateBean.bankCardValidateId);
                        }
                    } else if (callback != null) {
                        callback.onFailure(bankCardValidateBean.responseCode, bankCardValidateBean.responseMsg);
                    }
                } else if (callback != null) {
                    callback.onFailure("", "no_data");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != callback) {
                    // Network and HTTP failures carry an empty code and the message
                    // VolleyErrorHelper derives from the error.
                    callback.onFailure("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        // Queued under the tag sendCheck; the method returns at once and the outcome arrives only
        // through the callback.
        VolleyRequestController.getInstance().addToRequestQueue(jsonObjReq, "sendCheck", false);
    }

    /** Query bank card safety info. */
    public void queryBankCardSafeInfo(final BankCardQueryCallback callback) {
        final String baseUrl = ServerUrls.getInstance().ftisBaseUrl;
        String url;
        String dataString;
        List<NameValuePair> nvp = new ArrayList<>();
        if ("1".equals(RiskCheckManager.getInstance().getStatus())) {
            url = baseUrl + "safe/safeHandler.do?";
            nvp.add(new BasicNameValuePair("service", "bindBankCardSafeInfoQuery"));
            try {
                // When logged in, the query has no parameters, but an empty JSON object "{}" is
                // still encrypted and sent as data.
                JSONObject jo = new JSONObject();
                dataString = EpaEncrypt.pbeLocalEncrypt(jo.toString());
                dataString = URLEncoder.encode(dataString);
                nvp.add(new BasicNameValuePair("data", dataString));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } else {
            url = baseUrl + "safe/safeHandlerNoLogin.do?";
            nvp.add(new BasicNameValuePair("service", "bBCSafeInfoQueryNoLogin"));
            try {
                JSONObject jo = new JSONObject();
                // Without login, the only payload field is the status message, sent as token.
                jo.put("token", RiskCheckManager.getInstance().getStatusMessage());
                String dts = jo.toString();
                ServerUrls.getInstance();
                dataString = RSAEncrypt.encryptByFTISPublicKey(dts, ServerUrls.isProduction());
                dataString = URLEncoder.encode(dataString, "UTF-8");
                nvp.add(new BasicNameValuePair("data", dataString));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        url = url + URLEncodedUtils.format(nvp, "UTF-8");
        LogUtils.i("sendBankCardAvaiableReq", "url:" + url);
        AutoLogonRetryRequest jsonObjReq = new AutoLogonRetryRequest(
                url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean != null && networkBean.result != null) {
                    // On success the whole parsed bean is handed to the callback rather than a
                    // single id.
                    UsableBankListBean usableBankListBean = new UsableBankListBean(networkBean.result);
                    String responseCode = usableBankListBean.responseCode;
                    if ("0000".equals(responseCode)) {
                        if (callback != null) {
                            callback.onSuccess(usableBankListBean);
                        }
                    } else if (callback != null) {
                        callback.onFailure(usableBankListBean.responseCode, usableBankListBean.responseMsg);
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
        VolleyRequestController.getInstance().addToRequestQueue(jsonObjReq, "sendBankCardAvaiableReq", false);
    }

    /**
     * Receives the result of verifyBankCard: onSuccess gets the bankCardValidateId from a "0000"
     * reply. onFailure gets the server's code and message, or an empty code with no_data or with a
     * network message.
     */
    public interface BankCardCheckCallback {
        void onSuccess(String bankCardValidateId);

        void onFailure(String responseCode, String responseMsg);
    }

    /**
     * Receives the result of queryBankCardSafeInfo, with the same failure cases as
     * BankCardCheckCallback but the full UsableBankListBean on success.
     */
    public interface BankCardQueryCallback {
        void onSuccess(UsableBankListBean usableBankListBean);

        void onFailure(String responseCode, String responseMsg);
    }
}
