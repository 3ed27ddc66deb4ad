/*
 * Sends the three quick-pay card-binding calls: a card BIN lookup, a request for the signing SMS,
 * and the submission of the SMS code. Each method builds a JSON object and encrypts it with
 * EpaEncrypt.pbeLocalEncrypt. It adds the result as the data parameter next to a fixed service
 * name, appends the encoded pairs to bankCardUrl from ServerUrls, and queues an
 * AutoLogonRetryRequest. Replies are parsed into a model whose responseCode of "0000" means
 * success, and every other outcome reaches onFailure. The methods share no state; the BankCardInfo
 * that queryCardBin delivers is the type requestSignSms takes.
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
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;
import com.mivaro.mobile.epa.riskcheckmanager.helper.DeviceInfo;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epa.riskcheckmanager.model.AutoLogonRetryRequest;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardInfo;
import com.mivaro.mobile.epa.riskcheckmanager.model.BindCardValidateBean;
import com.mivaro.mobile.epa.riskcheckmanager.model.QuickAuthBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class QuickPayRequester {
    /**
     * Sends cardNo and bussinessType and reports the parsed BankCardInfo. A null callback is
     * allowed: the request is still sent and its outcome is dropped.
     */
    public final void queryCardBin(String cardNo, String bussinessType, final CardBinCallback callback) {
        String baseUrl = ServerUrls.getInstance().bankCardUrl;

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("service", "quickpayCheckCardBin"));
        try {
            JSONObject json = new JSONObject();
            json.put("cardNo", cardNo);
            json.put("bussinessType", bussinessType);
            String param = json.toString();
            String encryptParam = EpaEncrypt.pbeLocalEncrypt(param);
            nvps.add(new BasicNameValuePair("data", encryptParam));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // format percent-encodes names and values as UTF-8 and joins them with ampersands, for
        // example service=quickpayCheckCardBin&data=... after the question mark that already ends
        // bankCardUrl.
        String url = baseUrl + URLEncodedUtils.format(nvps, "UTF-8");
        // Logs only the base address, which keeps the encrypted query string out of the log.
        LogUtils.i("sendQueryBankCardInfoReq", "url:" + baseUrl);

        // The success listener handles server replies and the error listener handles transport
        // failures; both report through the one callback.
        AutoLogonRetryRequest request = new AutoLogonRetryRequest(url,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        // A missing body or result is reported with an empty code and the text
                        // no_data. An empty code marks every failure that carries no server code,
                        // matching the error listener.
                        if (response == null || response.result == null) {
                            if (callback != null) {
                                callback.onFailure("", "no_data");
                            }
                            return;
                        }

                        BankCardInfo info = new BankCardInfo(response.result);
                        // Only an exact "0000" counts as success. Any other code, including null
                        // when the result lacked one, goes to onFailure together with the server's
                        // message.
                        if ("0000".equals(info.responseCode)) {
                            if (callback != null) {
                                callback.onSuccess(info);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(info.responseCode, info.responseMsg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            // Transport errors reach the callback with an empty code and the
                            // message that VolleyErrorHelper derives from the error.
                            callback.onFailure("", VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // Queued under the tag sendQueryBankCardInfoReq; each method uses its own tag.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendQueryBankCardInfoReq",
                false);

    }

    /**
     * Asks the server to send the signing SMS for a card. The request combines the card fields
     * from BankCardInfo with the user's id data, the entered phone number and the expiry.
     * bankCardInfo must not be null: its fields are read inside the try, so a NullPointerException
     * is only logged and the request goes out without data.
     */
    public final void requestSignSms(BankCardInfo bankCardInfo, String phoneNum, String year, String month,
                                     final SignSmsCallback callback) {
        String baseUrl = ServerUrls.getInstance().bankCardUrl;

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("service", "quickpaySignSendMsg"));
        try {
            JSONObject json = new JSONObject();
            json.put("cardNo", bankCardInfo.bankCardNo);
            json.put("payChannelCode", bankCardInfo.payChannelCode);
            json.put("rcsCode", bankCardInfo.rcsCode);
            json.put("payTypeCode", bankCardInfo.payTypeCode);
            json.put("providerCode", bankCardInfo.providerCode);
            json.put("cardType", bankCardInfo.cardType);
            json.put("cardHolderName", bankCardInfo.cardHolderName);

            // Maps the user's id type to certType: "131000000100" gives "04", "131000000030" gives
            // "10" and "131000000050" gives "02". "131000000010", any other value and null all
            // keep "01". For example, "131000000050" fails the outer equals, misses the first two
            // inner branches and sets "02".
            String idType = UserInfoHelper.getIdType();
            String cardType = "01";
            if (!"131000000010".equals(idType)) {
                if ("131000000100".equals(idType)) {
                    cardType = "04";
                } else if ("131000000030".equals(idType)) {
                    cardType = "10";
                } else if ("131000000050".equals(idType)) {
                    cardType = "02";
                }
            }
            json.put("certType", cardType);
            json.put("certNo", UserInfoHelper.getIdNo());

            json.put("cvv", bankCardInfo.bankNoMasked);
            json.put("mobileNo", phoneNum);
            json.put("expYear", year);
            json.put("expMonth", month);
            json.put("currency", "CNY");
            String param = json.toString();
            String encryptParam = URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(param));
            nvps.add(new BasicNameValuePair("data", encryptParam));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = baseUrl + URLEncodedUtils.format(nvps, "UTF-8");
        LogUtils.i("sendGetBankSmsReq", "url:" + baseUrl);

        AutoLogonRetryRequest request = new AutoLogonRetryRequest(url,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        if (response == null || response.result == null) {
                            if (callback != null) {
                                callback.onFailure("", "no_data");
                            }
                            return;
                        }

                        // The QuickAuthBean is handed to the caller whole on success, so the
                        // caller reads any ids it needs from it.
                        QuickAuthBean authBean = new QuickAuthBean(response.result);
                        if ("0000".equals(authBean.responseCode)) {
                            if (callback != null) {
                                callback.onSuccess(authBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(authBean.responseCode,
                                        authBean.responseMsg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onFailure("", VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // Queued under the tag sendGetBankSmsReq.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendGetBankSmsReq",
                false);

    }

    /**
     * Submits the SMS code to finish signing, together with quickAuthId, an optional smsSessionId
     * and a block of device details. isRealAuth, platFormCode and terminal are sent with the same
     * fixed values on every call.
     */
    public final void submitSign(String smsCode, String quickAuthId, String smsSessionId, String bussinessType,
                                 boolean isOcr, final SignSubmitCallback callback) {
        String baseUrl = ServerUrls.getInstance().bankCardUrl;

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("service", "quickpaySignSubmit"));
        try {
            JSONObject json = new JSONObject();
            // A null smsSessionId leaves the key out of the JSON.
            if (smsSessionId != null) {
                json.put("smsSessionId", smsSessionId);
            }
            json.put("phoneCode", smsCode);
            json.put("quickAuthId", quickAuthId);
            json.put("isRealAuth", "0");
            json.put("deviceId", DeviceInfo.getDeviceId());
            json.put("platFormCode", "02");
            json.put("terminal", "13");
            json.put("bussinessType", bussinessType);

            json.put("DeviceSysVersion", Build.VERSION.RELEASE);
            // Strips one double quote from each end of the SSID. A quoted six-character value such
            // as "Home" first loses its leading quote, then its trailing one, and becomes Home.
            // The length tests protect very short values: a two-character value of just two quotes
            // skips the first strip and ends as a single quote.
            String ssid = DeviceInfo.getWifiSsid(EpaKitsApplication.getInstance());
            if (ssid != null) {
                // 去掉SSID中的引号
                if (ssid.startsWith("\"") && ssid.length() > 2) {
                    ssid = ssid.substring(1);
                }
                if (ssid.endsWith("\"") && ssid.length() > 1) {
                    ssid = ssid.substring(0, ssid.length() - 1);
                }
            }
            // org.json drops any key whose value is null, so device details that DeviceInfo cannot
            // supply are absent rather than sent empty.
            json.put("city", DeviceInfo.getUserId());
            json.put("devAlias", DeviceInfo.getPhoneModel());
            json.put("imsi", DeviceInfo
                    .getDeviceSimSerialNumber(EpaKitsApplication.getInstance()));
            // Flags are sent as the strings "1" and "0", not as JSON booleans.
            json.put("isOCR", isOcr ? "1" : "0");
            json.put("isRoot", DeviceInfo.isDeviceRooted() ? "1" : "0");
            json.put("mobNum", DeviceInfo
                    .getDevicePhoneNumber(EpaKitsApplication.getInstance()));
            json.put("province", DeviceInfo.getSessionId());
            json.put("ssid", ssid);
            json.put("wmac", DeviceInfo.getWifiBssid(EpaKitsApplication.getInstance()));
            String param = json.toString();
            String encryptParam = URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(param));
            nvps.add(new BasicNameValuePair("data", encryptParam));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Assembled and logged the same way as in queryCardBin; a failed encryption again leaves
        // only the service pair.
        String url = baseUrl + URLEncodedUtils.format(nvps, "UTF-8");
        LogUtils.i("sendAddBankCardVerifyReq", "url:" + baseUrl);

        AutoLogonRetryRequest request = new AutoLogonRetryRequest(url,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        if (response == null || response.result == null) {
                            if (callback != null) {
                                callback.onFailure("", "no_data");
                            }
                            return;
                        }

                        // On "0000" the whole BindCardValidateBean reaches onSuccess; otherwise
                        // only its code and message reach onFailure.
                        BindCardValidateBean bindCardValidateBean = new BindCardValidateBean(response.result);
                        if ("0000".equals(bindCardValidateBean.responseCode)) {
                            if (callback != null) {
                                callback.onSuccess(bindCardValidateBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(bindCardValidateBean.responseCode,
                                        bindCardValidateBean.responseMsg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onFailure("", VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // Queued under the tag sendAddBankCardVerifyReq.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendAddBankCardVerifyReq",
                false);
    }

    /**
     * Results of queryCardBin. errorCode is empty for failures without a server code, such as no
     * data or a transport error.
     */
    public interface CardBinCallback {
        void onFailure(String errorCode, String errorMsg);

        void onSuccess(BankCardInfo info);
    }

    /**
     * Results of requestSignSms, with the same empty-code rule for local and transport failures.
     */
    public interface SignSmsCallback {
        void onFailure(String errorCode, String errorMsg);

        void onSuccess(QuickAuthBean authBean);
    }

    /**
     * Results of submitSign, with the same empty-code rule for local and transport failures.
     */
    public interface SignSubmitCallback {
        void onFailure(String errorCode, String errorMsg);

        void onSuccess(BindCardValidateBean validateBean);
    }
}
