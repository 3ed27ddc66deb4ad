/*
 * Builds and queues the front-cashier requests: showing the cashier, submitting a payment, sending
 * a payment SMS, and paying with an SMS code. sendNetRequest routes requestId 1001, 1002 and 1003
 * to the three private builders, and sendNetRequestWithErrorListener shows the cashier using the
 * caller's error listener. The show-cashier payload is RSA-encrypted and URL-encoded, while the
 * other three use AesCipher.encrypt. The two payment requests use handlerPayErrorListener, which
 * also forwards failures to the UpdateCallback; SMS sending uses handlerErrorListener, which only
 * dismisses progress and toasts. Each payload goes in the "data" field of a POST that
 * RequestManager queues, tagged with this helper.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * sdk api接口，前置收银台，商户端支付相关的接口
 */
public class SdkFrontCashierNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public final static String TAG = SdkFrontCashierNetHelper.class.getSimpleName();

    /**
     * Read once when the class loads, so later changes to UrlConfig sdkServiceUrl are not seen here.
     */
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle bundle, int requestId, UpdateCallback<CashierResponse> cashierResponseUpdateListener, Class<T> clz) {
        // Any id other than 1001, 1002 or 1003 falls to default: nothing is sent and no callback
        // fires.
        switch (requestId) {
            case 1001:
                paymentNetRequest(bundle, cashierResponseUpdateListener, clz);
                break;
            case 1002:
                smsSendNetRequest(bundle, cashierResponseUpdateListener, clz);
                break;
            case 1003:
                smsPaymentNetRequest(bundle, cashierResponseUpdateListener, clz);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int requestId, UpdateCallback<CashierResponse> cashierResponseUpdateListener, Response.ErrorListener errorListener, Class<T> clz) {
        CashierBeanRequest stringRequest = null;
        // The trailing "?" carries no query string; the encrypted payload goes in the POST body.
        String url = sdkServiceUrl + "frontCashier/showCashier.do?";
        StringBuilder stringBuilderJson = new StringBuilder();
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        stringBuilderJson.append("{");

        // orderInfo from the bundle is wrapped under authInfo, and the device, risk-control and
        // platform maps come from the parent builder.
        jsonMap.put("orderInfo", bundle.getString("orderInfo"));
        stringBuilderJson.append(JsonUtils.buildJsonParamByMapObject(jsonMap, "authInfo"))
                .append(",").append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo"))
                .append(",").append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject("02", "platformType"))
                .append(",").append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));

        stringBuilderJson.append("}");
        LogUtils.i("tester1", "channel request param built");
        String data = stringBuilderJson.toString();

        Map<String, String> params = new HashMap<String, String>();
        try {
            // RSA with the UrlConfig public key, then URL-encoded as UTF-8 before it goes into the
            // form field.
            String urlEncodeData = URLEncoder.encode(RsaEncryptor.encryptRsa(data, UrlConfig.getInstance().publicKey), "UTF-8");
            params.put("data", urlEncodeData);
            stringRequest = new CashierBeanRequest(Request.Method.POST, url, params
                    , getRequestObserver(cashierResponseUpdateListener, clz), errorListener);
        } catch (Exception e) {
            // On failure the caller's listener gets a VolleyError wrapping the exception, and the
            // method returns before anything is queued.
            LogUtils.e(e.getMessage());
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        LogUtils.i("tester1", "channel request param url: " + url);

        RequestManager.getInstance().addRequestWithTag(stringRequest, this);
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int requestId, UpdateCallback<CashierResponse> cashierResponseUpdateListener, Response.ErrorListener errorListener, Class<T> clz) {
        // Nothing is sent through this entry point, and callers get null.
        return null;
    }

    private void paymentNetRequest(Bundle bundle, UpdateCallback<CashierResponse> updateListener, Class<T> clz) {
        CashierBeanRequest stringRequest = null;
        StringBuilder stringBuilderJson = new StringBuilder();
        // payOrderId, orderType and payModeKey are appended whether or not the bundle holds them.
        // Only the optional fields below are guarded.
        stringBuilderJson.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payModeKey"), "payModeKey"));

        // simplePass and payPwd are each added only when present in the bundle, so a request may
        // carry either one, both or neither.
        if (bundle.getString("simplePass") != null) {
            stringBuilderJson.append(",")
                    .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass"));
        }

        if (bundle.getString("payPwd") != null) {
            stringBuilderJson.append(",")
                    .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payPwd"), "payPwd"));
        }

        // When a cached IFAA message exists, it is written into the bundle before
        // executeIfaaPayParam receives that bundle, and needUpdateAuthData=true is added to the
        // payload.
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            bundle.putString("ifaaMessage", PayKernelApplication.getIffaPayCacheMsg());
            stringBuilderJson.append(",").append(JsonUtils.buildJsonParamByStrObject(true, "needUpdateAuthData"));
        }

        // executeIfaaPayParam gets the same builder, so anything it appends ends up after the
        // password fields, before needCert and inside the closing brace.
        executeIfaaPayParam(bundle, stringBuilderJson);

        // needCert is always sent and defaults to false. The certSign block below depends on a
        // different key, isNeedCert. For example, needCert=true with isNeedCert absent sends
        // "needCert" true but no certSign.
        stringBuilderJson.append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));

        //商户证书参数
        if (bundle.getBoolean("isNeedCert", false)) {
            // certSign holds exactly three entries, sn, signData and signValue, all read from the
            // bundle.
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("sn", bundle.getString("sn"));
            jsonMap.put("signData", bundle.getString("signData"));
            jsonMap.put("signValue", bundle.getString("signValue"));
            stringBuilderJson.append(",").append(JsonUtils.buildJsonParamByMapObject(jsonMap, "certSign"));
        }

        stringBuilderJson.append("}");

        LogUtils.i("tester", "payment request param built");
        String data = stringBuilderJson.toString();

        Map<String, String> params = new HashMap<String, String>();
        try {
            // This payload is AES-encrypted with no RSA step and no URL encoding, unlike the
            // show-cashier request.
            String key = AesCipher.encrypt(data);
            params.put("data", key);
            // handlerPayErrorListener is used, so a failed submit also reaches updateListener with
            // the error.
            stringRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pays/submitPays.do?",
                    params, getRequestObserver(updateListener, clz), handlerPayErrorListener(updateListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(stringRequest, this);
    }

    //商户/自有渠道签约短信支付
    private void smsPaymentNetRequest(Bundle bundle, UpdateCallback<CashierResponse> updateListener, Class<T> clz) {
        CashierBeanRequest stringRequest = null;
        StringBuilder stringBuilderJson = new StringBuilder();
        // Unlike paymentNetRequest, simplePass is appended here with no null check, alongside
        // uuidStr, signature and signTime.
        stringBuilderJson.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payModeKey"), "payModeKey"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("uuidStr"), "uuidStr"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signature"), "signature"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("simplePass"), "simplePass"))
                //商户证书参数
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("signTime"), "signTime"));

        // The four SMS fields are nested in one smsInfo object rather than sitting at the top
        // level.
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("smsType", bundle.getString("smsType"));
        jsonMap.put("smsCode", bundle.getString("smsCode"));
        jsonMap.put("smsSessionId", bundle.getString("smsSessionId"));
        jsonMap.put("paySerialNum", bundle.getString("paySerialNum"));
        stringBuilderJson.append(",").append(JsonUtils.buildJsonParamByMapObject(jsonMap, "smsInfo"));

        if (bundle.getBoolean("isNeedCert", false)) {
            // A new map is needed here; reusing the smsInfo map would put the four SMS entries
            // into certSign as well.
            jsonMap = new HashMap<String, Object>();
            jsonMap.put("sn", bundle.getString("sn"));
            jsonMap.put("signData", bundle.getString("signData"));
            jsonMap.put("signValue", bundle.getString("signValue"));
            stringBuilderJson.append(",").append(JsonUtils.buildJsonParamByMapObject(jsonMap, "certSign"));
        }

        stringBuilderJson.append("}");

        LogUtils.i("tester", "sms payment request param built");
        String data = stringBuilderJson.toString();

        Map<String, String> params = new HashMap<String, String>();
        try {
            String key = AesCipher.encrypt(data);
            params.put("data", key);
            // validateSmsAndPays uses the pay error listener, so a failed SMS payment is passed to
            // the callback like a normal payment failure.
            stringRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pays/validateSmsAndPays.do?", params
                    , getRequestObserver(updateListener, clz), handlerPayErrorListener(updateListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(stringRequest, this);
    }

    //发送支付短信请求
    private void smsSendNetRequest(Bundle bundle, UpdateCallback<CashierResponse> updateListener, Class<T> clz) {

        CashierBeanRequest stringRequest = null;
        StringBuilder stringBuilderJson = new StringBuilder();
        // The SMS send payload has only four fields: order id, order type, pay mode and smsType.
        stringBuilderJson.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payModeKey"), "payModeKey"))
                .append(",").append(JsonUtils.buildJsonParamByStrObject(bundle.getString("smsType"), "smsType"));
        stringBuilderJson.append("}");

        LogUtils.i("tester", "sms send request param:" + stringBuilderJson.toString());
        String data = stringBuilderJson.toString();

        Map<String, String> params = new HashMap<String, String>();
        try {
            String key = AesCipher.encrypt(data);
            params.put("data", key);
            // handlerErrorListener never calls updateListener, so a failed SMS send only produces
            // a toast or a log entry and the callback hears nothing.
            stringRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "sdkSendSms/sendSms.do?", params
                    , getRequestObserver(updateListener, clz), handlerErrorListener(updateListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        RequestManager.getInstance().addRequestWithTag(stringRequest, this);
    }

    //支付请求错误处理
    private Response.ErrorListener handlerPayErrorListener(final UpdateCallback<CashierResponse> updateListener) {
        // Pay errors always dismiss the progress view. SessionTimeoutError is only logged; every other
        // error is toasted and passed to updateListener in a CashierResponse.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                // The progress view is dismissed on every error branch before anything else
                // happens.
                ProgressView.getInstance().dismissProgress();

                if (error instanceof SessionTimeoutError) {
                    SessionTimeoutError e = (SessionTimeoutError) error;
                    LogUtils.d(TAG, "NeedLogonError:" + e.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
                // Listener delivery is skipped for a null listener and for SessionTimeoutError.
                if (updateListener != null && !(error instanceof SessionTimeoutError)) {
                    // The response built here carries only the VolleyError set on it; this code
                    // fills in no other fields.
                    CashierResponse response = new CashierResponse();
                    response.setVolleyError(error);
                    updateListener.onUpdate(response);
                }
            }
        };
    }

    /**
     * Same dismiss-and-toast handling as handlerPayErrorListener, including the log-only path for
     * SessionTimeoutError, but updateListener is never notified.
     */
    private Response.ErrorListener handlerErrorListener(final UpdateCallback<CashierResponse> updateListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof SessionTimeoutError) {
                    SessionTimeoutError e = (SessionTimeoutError) error;
                    LogUtils.d(TAG, "NeedLogonError:" + e.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
            }
        };
    }

}
