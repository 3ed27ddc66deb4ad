/*
 * Builds and queues four HTTP GET requests for SMS codes: sending and verifying a code for a bank
 * card, and sending and verifying a code for binding a mobile number. Each method reads the login
 * status from the RiskCheckManager singleton and picks either the logged-in or the no-login
 * endpoint and service name. It encrypts a JSON payload, with local PBE when logged in and with
 * the FTIS RSA public key otherwise, and puts it with the service name into the query string.
 * Volley gets the request wrapped in AutoLogonRetryRequest, and its two listeners turn a reply or
 * an error into a call on the caller's callback. Success means response code "0000", plus a
 * non-empty validate id for the two verify calls. The class has no fields, so calls share nothing
 * but the singletons they read.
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
import com.mivaro.mobile.epa.riskcheckmanager.model.PsmsbcValidateBean;
import com.mivaro.mobile.epa.riskcheckmanager.model.PsmsbmValidateBean;
import com.mivaro.mobile.epa.riskcheckmanager.model.ResponseBean;
import com.mivaro.mobile.epa.riskcheckmanager.model.SimpleResponse;
import com.mivaro.mobile.epa.riskcheckmanager.helper.DeviceInfo;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epaencryption.RSAEncrypt;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 处理短信请求
 */
public final class SmsRequestHelper {

    /**
     * 发送银行短信获取请求
     *
     * @param sceneId  场景Id
     * @param cardNo   银行卡卡号
     * @param callback 接口完成回调
     */
    public final void sendBankSmsRequest(String sceneId, String cardNo,
                                         final BankCardSendCallback callback) {

        // Every method builds its URL from this base; both endpoint paths appended below end in
        // "?" so the formatted query can follow directly.
        final String url = ServerUrls.getInstance().ftisBaseUrl;

        String serviceName;
        String executeUrl;
        List<BasicNameValuePair> noLoginParams = new ArrayList<>();
        // 用户登陆
        if ("1".equals(RiskCheckManager.getInstance().getStatus())) {
            // Status "1" selects the logged-in endpoint. Any other value, including null, falls to
            // the no-login branch, because the literal is the receiver of equals.
            executeUrl = url + "safe/safeHandler.do?";
            serviceName = "sendBankcardSmsCode";
            noLoginParams.add(new BasicNameValuePair("service", serviceName));
            try {
                JSONObject upJSON = new JSONObject();
                upJSON.put("sceneId", sceneId);
                upJSON.put("cardNo", cardNo);
                // The logged-in send payload goes through the local PBE helper and is added
                // without its own URLEncoder pass; the format call below still encodes it once as
                // part of the query.
                String encrypt = EpaEncrypt.pbeLocalEncrypt(upJSON.toString());
                noLoginParams.add(new BasicNameValuePair("data", encrypt));

            } catch (Exception e) {
                // If a put or the encryption throws, the "data" pair is never added, yet the
                // request is still built and sent with only the service pair.
                LogUtils.logException(e);
            }

        } else {
            //未登录
            executeUrl = url + "safe/safeHandlerNoLogin.do?";
            serviceName = "sendBCSmsCodeNoLogin";
            noLoginParams.add(new BasicNameValuePair("service", serviceName));
            try {
                JSONObject upJSON = new JSONObject();
                upJSON.put("sceneId", sceneId);
                upJSON.put("cardNo", cardNo);
                // Only the no-login variant carries the manager's status message, under the key
                // "token", inside the encrypted payload.
                upJSON.put("token", RiskCheckManager.getInstance().getStatusMessage());
                // The RSA output is URL-encoded here with UTF-8, and URLEncodedUtils.format
                // encodes the value again, so it reaches the query percent-encoded twice. Changing
                // either step changes the bytes the server receives.
                String encrypt = URLEncoder.encode(RSAEncrypt.encryptByFTISPublicKey(upJSON.toString(),
                        ServerUrls.getInstance().isProduction()), "UTF-8");
                noLoginParams.add(new BasicNameValuePair("data", encrypt));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        // Pairs are joined in insertion order, so the query is always service first, then data
        // when present, e.g. "service=sendBankcardSmsCode&data=...".
        executeUrl = executeUrl + URLEncodedUtils.format(noLoginParams, "UTF-8");
        LogUtils.i("sendBankSMSGetReq", "url:" + executeUrl);
        Response.Listener<NetworkBean> sendCallback = new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                // A null bean or null result becomes a failure with an empty code and "no_data".
                // The error listener also sends an empty code, but with Volley's message.
                if (networkBean != null && networkBean.result != null) {
                    ResponseBean smsBasicBean = new ResponseBean(networkBean.result);
                    // Only the exact string "0000" counts as success. Any other code, including
                    // null, goes to onFailure with the server's code and message.
                    if ("0000".equals(smsBasicBean.responseCode)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(smsBasicBean.responseCode, smsBasicBean.responseMsg);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("", "no_data");
                    }
                }
            }
        };

        // 错误回调
        Response.ErrorListener errorCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors carry no server code, so the code passed here is always empty
                // and only the message from VolleyErrorHelper tells errors apart.
                if (callback != null) {
                    String errMsg = VolleyErrorHelper.getMessage(error);
                    String errCode = "";
                    callback.onFailure(errCode, errMsg);
                }

            }
        };

        // 发送短信获取请求
        AutoLogonRetryRequest sendSmsReq = new AutoLogonRetryRequest(executeUrl, sendCallback,
                errorCallback);
        // The same string serves as the log tag above and the queue tag here.
        VolleyRequestController.getInstance().addToRequestQueue(sendSmsReq, "sendBankSMSGetReq", false);
    }

    /**
     * 发送绑定手机短信获取请求
     */
    public final void sendBindMobileSmsRequest(String sceneId, final BindMobileSendCallback callback) {

        // This follows the bank-card send flow without a card number. The payload holds only
        // sceneId, plus token on the no-login path.
        final String url = ServerUrls.getInstance().ftisBaseUrl;

        String serviceName;
        String executeUrl;
        List<BasicNameValuePair> noLoginParams = new ArrayList<>();
        // 用户登陆
        if ("1".equals(RiskCheckManager.getInstance().getStatus())) {
            executeUrl = url + "safe/safeHandler.do?";
            serviceName = "sendBindMobileSmsCode";
            noLoginParams.add(new BasicNameValuePair("service", serviceName));
            try {
                JSONObject upJSON = new JSONObject();
                upJSON.put("sceneId", sceneId);
                // As in the bank-card send, the PBE output is not URL-encoded separately before
                // the query is formatted.
                String encrypt = EpaEncrypt.pbeLocalEncrypt(upJSON.toString());
                noLoginParams.add(new BasicNameValuePair("data", encrypt));

            } catch (Exception e) {
                // A failure leaves out the "data" pair, but the request is still queued.
                LogUtils.logException(e);
            }

        } else {
            //未登录
            executeUrl = url + "safe/safeHandlerNoLogin.do?";
            serviceName = "sendBindMobileSmsCodeNoLogin";
            noLoginParams.add(new BasicNameValuePair("service", serviceName));
            try {
                JSONObject upJSON = new JSONObject();
                upJSON.put("sceneId", sceneId);
                upJSON.put("token", RiskCheckManager.getInstance().getStatusMessage());
                // This value is also encoded twice: once here, and again by the format call below.
                String encrypt = URLEncoder.encode(RSAEncrypt.encryptByFTISPublicKey(upJSON.toString(),
                        ServerUrls.getInstance().isProduction()), "UTF-8");
                noLoginParams.add(new BasicNameValuePair("data", encrypt));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        executeUrl = executeUrl + URLEncodedUtils.format(noLoginParams, "UTF-8");
        LogUtils.i("sendBindMobileSMSGetReq", "url:" + executeUrl);
        Response.Listener<NetworkBean> sendCallback = new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean != null && networkBean.result != null) {
                    // Replies here are parsed with SimpleResponse rather than ResponseBean; only
                    // its code and message are read.
                    SimpleResponse smsBasicBean = new SimpleResponse(networkBean.result);
                    if ("0000".equals(smsBasicBean.responseCode)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(smsBasicBean.responseCode, smsBasicBean.responseMsg);
                        }
                    }
                } else {
                    if (callback != null) {
                        // An empty reply is reported the same way as in the other three methods,
                        // so callers can test for "no_data" uniformly.
                        callback.onFailure("", "no_data");
                    }
                }
            }
        };

        // 错误回调
        Response.ErrorListener errorCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    String errMsg = VolleyErrorHelper.getMessage(error);
                    String errCode = "";
                    callback.onFailure(errCode, errMsg);
                }
            }
        };

        // 发送短信获取请求
        AutoLogonRetryRequest sendSmsReq = new AutoLogonRetryRequest(executeUrl, sendCallback,
                errorCallback);
        VolleyRequestController.getInstance().addToRequestQueue(sendSmsReq, "sendBindMobileSMSGetReq", false);
    }


    /**
     * 发送银行短信验证请求
     */
    public final void sendBankSmsVerifyRequest(String sceneId, String cardNo,
                                               String smsCode, String code, final BankCardVerifyCallback callback) {

        // Besides the SMS code, card number and "code", the verification payload carries identity
        // data from UserInfoHelper and device, network, SIM and Wi-Fi details from DeviceInfo.
        final String url = ServerUrls.getInstance().ftisBaseUrl;

        String serviceName;
        String executeUrl;
        // The payload is built once, before the login check, and both branches encrypt the same
        // object. Only the no-login branch appends "token" later. If any put throws, the exception
        // is logged and every field after it is missing, but the request is still sent.
        JSONObject upJSON = new JSONObject();
        try {
            upJSON.put("sceneId", sceneId);
            upJSON.put("smsCode", smsCode);
            upJSON.put("cardNo", cardNo);
            upJSON.put("code", code);
            upJSON.put("city", DeviceInfo.getUserId());
            upJSON.put("docNo", UserInfoHelper.getIdNo());
            upJSON.put("docType", UserInfoHelper.getIdType());
            upJSON.put("latitude", DeviceInfo.getCustomerId());
            upJSON.put("longitude", DeviceInfo.getMobileNo());
            upJSON.put("province", DeviceInfo.getSessionId());
            upJSON.put("deviceId", DeviceInfo.getDeviceId());
            upJSON.put("conType", DeviceInfo.getNetworkType(EpaKitsApplication.getInstance()));
            upJSON.put("devAlias", DeviceInfo.getPhoneModel());
            upJSON.put("imei", DeviceInfo.getDeviceIMEI(EpaKitsApplication.getInstance()));
            upJSON.put("imsi", DeviceInfo.getDeviceSimSerialNumber(EpaKitsApplication.getInstance()));
            // isRoot is sent as the string "1" or "0", not as a JSON boolean.
            upJSON.put("isRoot", DeviceInfo.isDeviceRooted() ? "1" : "0");
            upJSON.put("mobNum", DeviceInfo.getDevicePhoneNumber(EpaKitsApplication.getInstance()));
            upJSON.put("ssid", DeviceInfo.getWifiSsid(EpaKitsApplication.getInstance()));
            // sysVersion is the Android release string from Build, not the numeric API level.
            upJSON.put("sysVersion", Build.VERSION.RELEASE);
            upJSON.put("wmac", DeviceInfo.getWifiBssid(EpaKitsApplication.getInstance()));
            // Screen size is added only when AppHolder has display metrics, so resolutionH and
            // resolutionW may be absent. Both are decimal strings: a 1080x2340 screen gives
            // resolutionH "2340" and resolutionW "1080".
            if (AppHolder.getDisplayMetrics() != null) {
                upJSON.put("resolutionH",
                        String.valueOf(AppHolder.getDisplayMetrics().heightPixels));
                upJSON.put("resolutionW",
                        String.valueOf(AppHolder.getDisplayMetrics().widthPixels));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // A single list serves both branches, because the payload object above is shared and only
        // the endpoint, service name and encryption differ.
        List<BasicNameValuePair> params = new ArrayList<>();
        // 用户登陆
        if ("1".equals(RiskCheckManager.getInstance().getStatus())) {
            executeUrl = url + "safe/safeHandler.do?";
            serviceName = "validateBankcardSmsCode";
            params.add(new BasicNameValuePair("service", serviceName));
            try {
                // Unlike the send methods, the logged-in verify path URL-encodes the PBE output
                // here, through the overload that uses the platform default charset, before format
                // encodes it again.
                String encrypt = URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(upJSON.toString()));
                params.add(new BasicNameValuePair("data", encrypt));

            } catch (Exception e) {
                LogUtils.logException(e);
            }

        } else {
            //未登录
            executeUrl = url + "safe/safeHandlerNoLogin.do?";
            serviceName = "validateBCSmsCodeNoLogin";
            params.add(new BasicNameValuePair("service", serviceName));
            try {

                // The token is put into the shared object only on this path, just before RSA
                // encryption, so the logged-in payload never contains it.
                upJSON.put("token", RiskCheckManager.getInstance().getStatusMessage());
                String encrypt = URLEncoder.encode(RSAEncrypt.encryptByFTISPublicKey(upJSON.toString(),
                        ServerUrls.getInstance().isProduction()), "UTF-8");
                params.add(new BasicNameValuePair("data", encrypt));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        executeUrl = executeUrl + URLEncodedUtils.format(params, "UTF-8");
        LogUtils.i("sendBankSMSVerifyReq", "url:" + executeUrl);
        Response.Listener<NetworkBean> sendCallback = new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean != null && networkBean.result != null) {
                    // PsmsbcValidateBean supplies the code, the message and the psmsbcValidateId
                    // that the success path hands on.
                    PsmsbcValidateBean smsBasicBean = new PsmsbcValidateBean(networkBean.result);
                    if ("0000".equals(smsBasicBean.responseCode)) {
                        // If the code is "0000" but psmsbcValidateId is empty, onFailure is called.
                        if (callback != null && !TextUtils.isEmpty(smsBasicBean.psmsbcValidateId)) {
                            // The validate id from the server is the only value passed on success;
                            // the caller receives nothing else from the reply.
                            callback.onSuccess(smsBasicBean.psmsbcValidateId);
                        } else if (callback != null) {
                            callback.onFailure(smsBasicBean.responseCode, smsBasicBean.responseMsg);
                        }

                    } else {
                        if (callback != null) {
                            // Non-"0000" codes pass the server's code and message on unchanged.
                            callback.onFailure(smsBasicBean.responseCode, smsBasicBean.responseMsg);
                        }

                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("", "no_data");
                    }
                }
            }
        };

        // 错误回调
        Response.ErrorListener errorCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // As in the other methods, network errors reach the caller as an empty code
                    // with Volley's message.
                    String errMsg = VolleyErrorHelper.getMessage(error);
                    String errCode = "";
                    callback.onFailure(errCode, errMsg);
                }

            }
        };

        AutoLogonRetryRequest sendSmsReq = new AutoLogonRetryRequest(executeUrl, sendCallback,
                errorCallback);
        // The tag string here matches the log tag used for the URL above.
        VolleyRequestController.getInstance().addToRequestQueue(sendSmsReq, "sendBankSMSVerifyReq", false);
    }


    /**
     * 发送绑定手机短信验证
     */
    public final void sendBindMobileVerifyRequest(String sceneId, String smsCode, String code, final BindMobileVerifyCallback callback) {

        // Unlike the bank-card verify request, each branch here builds its own payload and
        // parameter list, so the logged-in and no-login bodies differ in their whole field set,
        // not only in the token.
        final String url = ServerUrls.getInstance().ftisBaseUrl;

        String serviceName;
        String executeUrl;

        // 用户登陆
        if ("1".equals(RiskCheckManager.getInstance().getStatus())) {
            executeUrl = url + "safe/safeHandler.do?";
            serviceName = "validateBindMobileSmsCode";
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("service", serviceName));
            try {
                // The logged-in payload has the same device and identity fields as the bank-card
                // verify payload, minus cardNo.
                JSONObject upJSON = new JSONObject();
                upJSON.put("sceneId", sceneId);
                upJSON.put("smsCode", smsCode);
                upJSON.put("code", code);
                upJSON.put("city", DeviceInfo.getUserId());
                upJSON.put("docNo", UserInfoHelper.getIdNo());
                upJSON.put("docType", UserInfoHelper.getIdType());
                upJSON.put("latitude", DeviceInfo.getCustomerId());
                upJSON.put("longitude", DeviceInfo.getMobileNo());
                upJSON.put("province", DeviceInfo.getSessionId());
                upJSON.put("deviceId", DeviceInfo.getDeviceId());
                upJSON.put("conType", DeviceInfo.getNetworkType(EpaKitsApplication.getInstance()));
                upJSON.put("devAlias", DeviceInfo.getPhoneModel());
                upJSON.put("imei", DeviceInfo.getDeviceIMEI(EpaKitsApplication.getInstance()));
                upJSON.put("imsi", DeviceInfo.getDeviceSimSerialNumber(EpaKitsApplication.getInstance()));
                upJSON.put("isRoot", DeviceInfo.isDeviceRooted() ? "1" : "0");
                upJSON.put("mobNum", DeviceInfo.getDevicePhoneNumber(EpaKitsApplication.getInstance()));
                upJSON.put("ssid", DeviceInfo.getWifiSsid(EpaKitsApplication.getInstance()));
                upJSON.put("sysVersion", Build.VERSION.RELEASE);
                upJSON.put("wmac", DeviceInfo.getWifiBssid(EpaKitsApplication.getInstance()));
                // Resolution fields are optional here for the same reason as in the bank-card
                // verify payload.
                if (AppHolder.getDisplayMetrics() != null) {
                    upJSON.put("resolutionH",
                            String.valueOf(AppHolder.getDisplayMetrics().heightPixels));
                    upJSON.put("resolutionW",
                            String.valueOf(AppHolder.getDisplayMetrics().widthPixels));
                }
                // The PBE output is URL-encoded here and again by the format call below.
                String encrypt = URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(upJSON.toString()));
                params.add(new BasicNameValuePair("data", encrypt));

            } catch (Exception e) {
                // The encryption comes last in the try block, so a throw anywhere in the put
                // sequence skips it and the request goes out with only the service pair.
                LogUtils.logException(e);
            }
            // Each branch formats its own list into the URL, because params is declared inside the
            // branch.
            executeUrl = executeUrl + URLEncodedUtils.format(params, "UTF-8");

        } else {
            //未登录
            executeUrl = url + "safe/safeHandlerNoLogin.do?";
            serviceName = "validateBMSmsCodeNoLogin";
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("service", serviceName));
            try {
                // The no-login payload is short: sceneId, the SMS code, "code", token, appToken,
                // deviceId and pcToken. It carries no identity, network or screen data.
                JSONObject upJSON = new JSONObject();
                upJSON.put("sceneId", sceneId);
                upJSON.put("smsCode", smsCode);
                upJSON.put("code", code);
                upJSON.put("token", RiskCheckManager.getInstance().getStatusMessage());
                upJSON.put("appToken", DeviceInfo.getAppToken());
                upJSON.put("deviceId", DeviceInfo.getDeviceId());
                // pcToken is always sent as an empty string from this method.
                upJSON.put("pcToken", "");
                String encrypt = URLEncoder.encode(RSAEncrypt.encryptByFTISPublicKey(upJSON.toString(),
                        ServerUrls.getInstance().isProduction()), "UTF-8");
                params.add(new BasicNameValuePair("data", encrypt));
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            // The same double encoding applies: URLEncoder above, then format here.
            executeUrl = executeUrl + URLEncodedUtils.format(params, "UTF-8");

        }

        LogUtils.i("sendBindMobileSMSVerifyReq", "url:" + executeUrl);
        Response.Listener<NetworkBean> sendCallback = new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean != null && networkBean.result != null) {
                    // PsmsbmValidateBean supplies the code, the message and the psmsbmValidateId.
                    PsmsbmValidateBean smsBasicBean = new PsmsbmValidateBean(networkBean.result);
                    if ("0000".equals(smsBasicBean.responseCode)) {
                        // If the code is "0000" but psmsbmValidateId is empty, onFailure is called.
                        if (callback != null && !TextUtils.isEmpty(smsBasicBean.psmsbmValidateId)) {
                            // The server's psmsbmValidateId is the only value passed on success.
                            callback.onSuccess(smsBasicBean.psmsbmValidateId);
                        } else if (callback != null) {
                            callback.onFailure(smsBasicBean.responseCode, smsBasicBean.responseMsg);
                        }

                    } else {
                        if (callback != null) {
                            // Server-side rejections keep the server's code and message for the
                            // caller.
                            callback.onFailure(smsBasicBean.responseCode, smsBasicBean.responseMsg);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("", "no_data");
                    }
                }
            }
        };

        // 错误回调
        Response.ErrorListener errorCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    String errMsg = VolleyErrorHelper.getMessage(error);
                    String errCode = "";
                    // Transport failures arrive with an empty code, as in the other three methods.
                    callback.onFailure(errCode, errMsg);
                }

            }
        };

        AutoLogonRetryRequest sendSmsReq = new AutoLogonRetryRequest(executeUrl, sendCallback,
                errorCallback);
        // Queued under its own tag, which matches the log tag above.
        VolleyRequestController.getInstance().addToRequestQueue(sendSmsReq, "sendBindMobileSMSVerifyReq", false);
    }

    /**
     * 绑定手机验证回调
     */
    public interface BindMobileVerifyCallback {
        /**
         * Receives the psmsbmValidateId from a "0000" reply; called only when that id is
         * non-empty.
         */
        void onSuccess(String backValidateId);

        /**
         * errorCode is the server's code, or empty for a missing reply or a network error;
         * errorMsg is then the server message, "no_data", or Volley's message.
         */
        void onFailure(String errorCode, String errorMsg);
    }

    /**
     * 绑定手机短信发送回调
     */
    public interface BindMobileSendCallback {
        /**
         * Called only for a "0000" reply; nothing from the reply is passed.
         */
        void onSuccess();

        /**
         * Receives the same code and message pairs as the other callbacks: server values, empty
         * with "no_data", or empty with Volley's message.
         */
        void onFailure(String errorCode, String errorMsg);
    }

    /**
     * 银行卡短信验证回调
     */
    public interface BankCardVerifyCallback {
        /**
         * Receives the psmsbcValidateId from a "0000" reply; called only when that id is
         * non-empty.
         */
        void onSuccess(String backValidateId);

        /**
         * A "0000" reply without a validate id also arrives here, with code "0000".
         */
        void onFailure(String errorCode, String errorMsg);
    }

    /**
     * 银行卡短信发送回调
     */
    public interface BankCardSendCallback {
        /**
         * Called only when the send reply's code is exactly "0000".
         */
        void onSuccess();

        /**
         * An empty errorCode means there was no server code: either the reply had no result or the
         * request failed in transport.
         */
        void onFailure(String errorCode, String errorMsg);
    }

}
