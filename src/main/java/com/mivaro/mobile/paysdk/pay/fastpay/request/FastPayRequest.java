/*
 * Builds and queues the fast-pay network calls: opening with a password, querying open status, SMS
 * verification, sending an SMS code, opening single-click pay, and loading the cashier. Each call
 * assembles a JSON object by hand from named fragments. It then encrypts the text with AES, or
 * with RSA under the configured public key, and stores the result under the "data" key of the map
 * given to CashierBeanRequest. The request is posted to an endpoint below the SDK service URL.
 * Success goes through the inherited request observer to the caller's UpdateCallback, and failures
 * go through createErrorListener or a listener the caller supplies.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.request;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic over the response bean class passed as repClass to each send method.
 */
public class FastPayRequest<T> extends SdkNetDataHelperBuilder<T> {

    public static final String TAG = FastPayRequest.class.getSimpleName();
    /**
     * Read once when the class is initialised, so later changes to the configured URL are not seen
     * here. Every endpoint below except sendSms.do re-reads sdkServiceUrl instead.
     */
    private static final String BASE_URL = UrlConfig.getInstance().sdkServiceUrl;

    public FastPayRequest() {

    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle params, int type, UpdateCallback<CashierResponse> updateCallback, Response.ErrorListener errorListener, Class<T> repClass) {
    }

    /**
     * Builds the fallback error listener. A SessionTimeoutError is only logged, with no toast and
     * no callback. Any other error shows its message as a toast and, if a callback exists, is
     * delivered wrapped in an otherwise empty CashierResponse that carries the VolleyError, so the
     * receiver must check for that error before reading other fields.
     */
    private Response.ErrorListener createErrorListener(final UpdateCallback<CashierResponse> updateCallback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
                if (updateCallback != null && !(error instanceof SessionTimeoutError)) {
                    CashierResponse responsetemp = new CashierResponse();
                    responsetemp.setVolleyError(error);
                    updateCallback.onUpdate(responsetemp);
                }
            }
        };
    }

    /**
     * Dispatches on the numeric request type. A type outside the five cases builds nothing, sends
     * nothing and never calls the callback.
     */
    @Override
    public void sendNetRequest(Bundle params, int type, UpdateCallback<CashierResponse> updateCallback, Class<T> repClass) {
        CashierBeanRequest request = null;
        String requesturl = "";
        switch (type) {
            case 1026:/*开通快捷支付*/
                requesturl = BASE_URL;
                // Fragments are joined with commas inside literal braces, so each JsonUtils call
                // must yield exactly one member of the object. Here the members are authInfo,
                // deviceInfo, riskCtlInfo, platformType "02", platformInfo and clientKey, with the
                // device, risk and platform maps coming from inherited helpers.
                StringBuilder stringBuilder = new StringBuilder();
                Map<String, Object> authInfoMap = new HashMap<>();
                stringBuilder.append("{");
                authInfoMap.put("payPwd", params.getString("payPwd"));
                authInfoMap.put("pwdType", params.getString("pwdType"));
                authInfoMap.put("singleClickPaySerialNo", params.getString("singleClickPaySerialNo"));
                /*authInfo*/
                stringBuilder.append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo"));
                stringBuilder.append(",");
                /*device info*/
                stringBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",")
                        .append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",")
                        .append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",")
                        .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(params), "platformInfo")).append(",")
                        .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));

                // AesCipher.generateKey is called once for every request body, so each request
                // carries its own clientKey member alongside the other fields.
                stringBuilder.append("}");
                // the payload carries the password and the client key, so it is not logged
                LogUtils.i("alex1", "channel request param built");
                String param = stringBuilder.toString();
                Map<String, String> heads = new HashMap<>();
                try {
                    // The AES ciphertext is URL-encoded as UTF-8 before it goes into the map.
                    heads.put("data", URLEncoder.encode(AesCipher.encrypt(param), "UTF-8"));
                    request = new CashierBeanRequest(Request.Method.POST, UrlConfig.getInstance().sdkServiceUrl + "singleClickPay/openAndPay.do?", heads, getRequestObserver(updateCallback, repClass), createErrorListener(updateCallback));
                } catch (Exception e) {
                    // If encryption or encoding throws, the exception is only logged; unlike the
                    // status query, the error listener is not called here.
                    LogUtils.e(e.getMessage());
                }
                LogUtils.i("alex1", "channel request param url: " + requesturl);
                RequestManager.getInstance().addRequestWithTag(request, this);
                break;
            // The status query sends authInfo, a builderVersion taken from SdkEnvironment.appId,
            // and a clientKey, with no device, risk or platform data. It is encrypted with RSA
            // under UrlConfig's publicKey rather than with AES.
            case 1027:/*查询开通状态*/
                requesturl = BASE_URL;
                StringBuilder stringBuilder2 = new StringBuilder();
                Map<String, Object> authInfoMap2 = new HashMap<>();
                stringBuilder2.append("{");
                authInfoMap2.put("querySingleClickPayInfo", params.getString("querySingleClickPayInfo"));
                /*authInfo*/
                stringBuilder2.append(JsonUtils.buildJsonParamByMapObject(authInfoMap2, "authInfo"));
                stringBuilder2.append(",");
                /*buildver*/
                stringBuilder2.append(JsonUtils.buildJsonParamByStrObject(SdkEnvironment.appId, "builderVersion")).append(",")
                        .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));
                stringBuilder2.append("}");
                // the payload carries the client key, so it is not logged
                LogUtils.i("alex1", "channel request param built");
                String param2 = stringBuilder2.toString();
                Map<String, String> heads2 = new HashMap<>();
                try {
                    heads2.put("data", URLEncoder.encode(RsaEncryptor.encryptRsa(param2, UrlConfig.getInstance().publicKey), "UTF-8"));
                    request = new CashierBeanRequest(Request.Method.POST, UrlConfig.getInstance().sdkServiceUrl + "singleClickPay/query.do?", heads2, getRequestObserver(updateCallback, repClass), createErrorListener(updateCallback));
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    // An encryption failure reaches the caller the same way as a network error: a
                    // toast, then the callback with the wrapped exception. The return skips
                    // queueing a request that was never built.
                    createErrorListener(updateCallback).onErrorResponse(new VolleyError(e));
                    return;
                }
                LogUtils.i("alex1", "channel request param url: " + requesturl);
                RequestManager.getInstance().addRequestWithTag(request, this);
                break;
            // Posts to the same openAndPay.do endpoint as type 1026, but authInfo carries the
            // serial number, SMS type and code, signature, sign time and uuid instead of the
            // password; the other five members match 1026.
            case 1029:/*短信验证*/
                requesturl = BASE_URL;
                StringBuilder stringBuilder3 = new StringBuilder();
                Map<String, Object> authInfoMap3 = new HashMap<>();
                stringBuilder3.append("{");
                authInfoMap3.put("singleClickPaySerialNo", params.getString("singleClickPaySerialNo"));
                authInfoMap3.put("smsType", params.getString("smsType"));
                /*拿到短信验证码*/
                authInfoMap3.put("smsCode", params.getString("smsCode"));
                authInfoMap3.put("signature", params.getString("signature"));
                authInfoMap3.put("signTime", params.getString("signTime"));
                authInfoMap3.put("uuidStr", params.getString("uuidStr"));
                /*authInfo*/
                stringBuilder3.append(JsonUtils.buildJsonParamByMapObject(authInfoMap3, "authInfo"));
                stringBuilder3.append(",");
                stringBuilder3.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",")
                        .append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",")
                        .append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",")
                        .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(params), "platformInfo")).append(",")
                        .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));
                stringBuilder3.append("}");
                // the payload carries the sms code and the client key, so it is not logged
                LogUtils.i("alex1", "channel request param built");
                String param3 = stringBuilder3.toString();
                Map<String, String> heads3 = new HashMap<>();
                try {
                    heads3.put("data", URLEncoder.encode(AesCipher.encrypt(param3), "UTF-8"));
                    request = new CashierBeanRequest(Request.Method.POST, UrlConfig.getInstance().sdkServiceUrl + "singleClickPay/openAndPay.do?", heads3, getRequestObserver(updateCallback, repClass), createErrorListener(updateCallback));
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                LogUtils.i("alex1", "channel request param url: " + requesturl);
                RequestManager.getInstance().addRequestWithTag(request, this);
                break;
            // The smallest body: only smsType, with no clientKey, device or risk data. The AES
            // output is stored without URL encoding, unlike every other case, and the URL is built
            // from the cached BASE_URL.
            case 1030:/*请求验证码*/
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("{")
                        .append(JsonUtils.buildJsonParamByStrObject(params.getString("smsType"), "smsType"));
                stringBuilder4.append("}");
                LogUtils.i("alex", "sms send request param:" + stringBuilder4.toString());
                String param4 = stringBuilder4.toString();
                Map<String, String> heads4 = new HashMap<>();
                try {
                    heads4.put("data", AesCipher.encrypt(param4));
                    request = new CashierBeanRequest(Request.Method.POST, BASE_URL + "singleClickPay/sendSms.do?", heads4, getRequestObserver(updateCallback, repClass), createErrorListener(updateCallback));
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                RequestManager.getInstance().addRequestWithTag(request, this);
                break;
            // The body holds payOrderId, riskCtlInfo, platformType and clientKey, with no authInfo
            // wrapper, device info or platform info. It is AES-encrypted, URL-encoded and posted
            // to openSingleClickPay.do.
            case 1036:/*开通单击支付*/
                requesturl = BASE_URL;
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append("{");
                stringBuilder5.append(JsonUtils.buildJsonParamByStrObject(params.getString("payOrderId"), "payOrderId")).append(",")
                        .append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",")
                        .append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",")
                        .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));
                stringBuilder5.append("}");
                // the payload carries the client key, so it is not logged
                LogUtils.i("alex1", "channel request param built");
                String param5 = stringBuilder5.toString();
                Map<String, String> heads5 = new HashMap<>();
                try {
                    heads5.put("data", URLEncoder.encode(AesCipher.encrypt(param5), "UTF-8"));
                    request = new CashierBeanRequest(Request.Method.POST, UrlConfig.getInstance().sdkServiceUrl + "singleClickPay/openSingleClickPay.do?", heads5, getRequestObserver(updateCallback, repClass), createErrorListener(updateCallback));
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                LogUtils.i("alex1", "channel request param url: " + requesturl);
                RequestManager.getInstance().addRequestWithTag(request, this);
                break;
        }
    }

    /**
     * Loads the unit cashier. Unlike sendNetRequest, it uses the caller's errorListener instead of
     * createErrorListener, and it returns BASE_URL whether the request was queued or the build
     * failed.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle params, int type, UpdateCallback<CashierResponse> updateCallback, Response.ErrorListener errorListener, Class<T> repClass) {
        CashierBeanRequest request = null;
        String requesturl = BASE_URL;
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, Object> authInfoMap = new HashMap<>();
        stringBuilder.append("{");
        // Keys are checked in order: merchantOrderIds as a string array, then payOrderId, then
        // businessType, then orderInfo. A bundle with businessType "2" and orderInfo set stops at
        // the businessType branch, so authInfoMap stays empty. With businessType "1", orderInfo is
        // copied.
        if (params.containsKey("merchantOrderIds")) {
            authInfoMap.put("merchantOrderIds", params.getStringArray("merchantOrderIds"));
        } else if (params.containsKey("payOrderId")) {
            authInfoMap.put("payOrderId", params.getString("payOrderId"));
        } else if (params.containsKey("businessType")) {
            if ("1".equals(params.getString("businessType"))) {
                authInfoMap.put("orderInfo", params.getString("orderInfo"));
            }
        } else {
            authInfoMap.put("orderInfo", params.getString("orderInfo"));
        }

        /*authInfo*/
        stringBuilder.append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo"));
        stringBuilder.append(",");

        /*device info*/
        stringBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(params), "platformInfo")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));

        stringBuilder.append("}");
        // the payload carries the client key, so it is not logged
        LogUtils.i("alex1", "channel request param built");
        String param = stringBuilder.toString();
        Map<String, String> heads = new HashMap<>();
        try {
            // RSA under the configured public key, then URL-encoded as UTF-8, as in the status
            // query.
            heads.put("data", URLEncoder.encode(RsaEncryptor.encryptRsa(param, UrlConfig.getInstance().publicKey), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, UrlConfig.getInstance().sdkServiceUrl + "showNewCashier/sdkShowUnitCashier.do?", heads, getRequestObserver(updateCallback, repClass), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // A build failure reaches the caller only if a listener was passed; with a null
            // listener it is logged and dropped.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            // Returns before queueing, so no request goes out, yet the caller gets the same value
            // as on success.
            return requesturl;
        }
        LogUtils.i("alex1", "channel request param url: " + requesturl);
        RequestManager.getInstance().addRequestWithTag(request, this);
        return requesturl;
    }

}
