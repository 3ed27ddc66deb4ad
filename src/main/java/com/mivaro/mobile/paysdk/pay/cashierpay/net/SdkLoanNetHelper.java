/*
 * Sends the personal-loan cashier calls. sendNetRequest routes a request code to one of three body
 * builders: submit a payment, confirm a payment with an SMS code, or send an SMS code.
 * sendNetRequestWithErrorListener sends the channel query. Each builder writes a JSON object
 * string by hand from Bundle entries through JsonUtils and encrypts it. The three payment calls
 * use AES; the channel query uses RSA and then URL-encoding. The result goes in the single "data"
 * form field of a POST CashierBeanRequest, which is queued on RequestManager with this helper as
 * its tag. Success goes through the inherited getRequestObserver; failures go to one of the two
 * local error listeners or to the caller's own.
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
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the bean class that getRequestObserver parses each successful response's responseData into
 * before the UpdateCallback sees it.
 */
public class SdkLoanNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    /**
     * The static base URL is captured once when the class initializes, so the three payment calls
     * keep that value. The channel query reads UrlConfig again on every call.
     */
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;
    public static final String TAG = "SdkLoanNetHelper";

    @Override
    public void sendNetRequest(Bundle bundleParam, int requestCode, UpdateCallback<CashierResponse> listener, Class<T> type) {
        // Only codes 1023, 1024 and 1025 send anything. Any other code falls to default, nothing
        // is queued, and the listener is never called.
        switch (requestCode) {
            // loan payment
            case 1023:
                paymentNetRequest(bundleParam, listener, type);
                break;
            // loan payment confirmed by sms code
            case 1024:
                smsPaymentNetRequest(bundleParam, listener, type);
                break;

            // send sms code
            case 1025:
                smsSendNetRequest(bundleParam, listener, type);
                break;

            default:
                break;
        }
    }

    private void paymentNetRequest(Bundle bundleParam, final UpdateCallback<CashierResponse> listener, Class<T> type) {
        CashierBeanRequest request = null;
        StringBuilder jonsonBuilder = new StringBuilder();
        jonsonBuilder.append("{");
        String cashierUrl = "personalLoan/submit.do?";
        // payModeKey is always written first and without a separator, so every later optional
        // field can safely be prefixed with ",".
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("payModeKey"), "payModeKey"));
        // simplePass and payPwd are each added only when present in the bundle, so neither, one or
        // both may be sent.
        if (bundleParam.getString("simplePass") != null) {
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("simplePass"), "simplePass"));
        }
        if (bundleParam.getString("payPwd") != null) {
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("payPwd"), "payPwd"));
        }
        // A cached ifaa message is copied into the bundle as ifaaMessage, replacing any value the
        // caller set. needUpdateAuthData true is also added. This must happen before
        // executeIfaaPayParam, which only appends the ifaa fields when that bundle key exists.
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            bundleParam.putString("ifaaMessage", PayKernelApplication.getIffaPayCacheMsg());
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(true, "needUpdateAuthData"));
        }
        executeIfaaPayParam(bundleParam, jonsonBuilder);
        if (bundleParam.getString("payOrderId") != null) {
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("payOrderId"), "payOrderId"));
        }

        if (bundleParam.getStringArray("merchantOrderIds") != null) {
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                    bundleParam.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        // needCert is always sent and defaults to false. The separate key isNeedCert decides
        // whether certSign is added, and the two keys are read independently of each other.
        jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByStrObject(
                bundleParam.getBoolean("needCert", false), "needCert"));

        if (bundleParam.getBoolean("isNeedCert", false)) {
            // certSign groups sn, signData and signValue. Any of these absent from the bundle is
            // put into the map as null.
            Map<String, Object> certMap = new HashMap<>();
            certMap.put("sn", bundleParam.getString("sn"));
            certMap.put("signData", bundleParam.getString("signData"));
            certMap.put("signValue", bundleParam.getString("signValue"));
            jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(certMap, "certSign"));
        }

        jonsonBuilder.append("}");

        LogUtils.i("kim", "payment request param built");
        String param = jonsonBuilder.toString();
        Map<String, String> paramsMap = new HashMap<>();
        try {
            // The whole JSON text is AES-encrypted into "data". handlerPayErrorListener is used
            // here so the caller's listener still gets onUpdate(null) when the submit fails.
            paramsMap.put("data", AesCipher.encrypt(param));
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + cashierUrl,
                    paramsMap, getRequestObserver(listener, type), handlerPayErrorListener(listener));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // The request is queued with this helper instance as its tag.
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * 短信验证确认支付
     */
    private void smsPaymentNetRequest(Bundle bundleParam, final UpdateCallback<CashierResponse> listener, Class<T> type) {
        // The confirm body always writes payOrderId, payModeKey, uuidStr, signature and signTime,
        // in that order. It then adds a nested smsInfo object holding smsType and smsCode. Missing
        // bundle keys are passed to JsonUtils as null.
        CashierBeanRequest request = null;
        StringBuilder jonsonBuilder = new StringBuilder();
        jonsonBuilder.append("{");
        String cashierUrl = "personalLoan/validateSmsSubmit.do?";
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("payOrderId"), "payOrderId")).append(",");
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("payModeKey"), "payModeKey")).append(",");
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("uuidStr"), "uuidStr")).append(",");
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("signature"), "signature")).append(",");
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("signTime"), "signTime"));

        Map<String, Object> smsInfoMap = new HashMap<>();
        smsInfoMap.put("smsType", bundleParam.getString("smsType"));
        smsInfoMap.put("smsCode", bundleParam.getString("smsCode"));
        jonsonBuilder.append(",").append(JsonUtils.buildJsonParamByMapObject(smsInfoMap, "smsInfo"));

        jonsonBuilder.append("}");
        LogUtils.i("kim", "sms payment request param built");
        String param = jonsonBuilder.toString();
        Map<String, String> paramsMap = new HashMap<>();
        try {
            paramsMap.put("data", AesCipher.encrypt(param));
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + cashierUrl,
                    paramsMap, getRequestObserver(listener, type), handlerErrorListener(listener));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * 发送验证码
     */
    private void smsSendNetRequest(Bundle bundleParam, final UpdateCallback<CashierResponse> listener, Class<T> type) {
        CashierBeanRequest request = null;
        StringBuilder jonsonBuilder = new StringBuilder();
        jonsonBuilder.append("{");
        String cashierUrl = "personalLoan/sendSms.do?";
        // The send-SMS body carries only payOrderId, payModeKey and smsType. smsType picks the SMS
        // flow, the same key later nested inside smsInfo on confirm.
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("payOrderId"), "payOrderId")).append(",");
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("payModeKey"), "payModeKey")).append(",");
        jonsonBuilder.append(JsonUtils.buildJsonParamByStrObject(bundleParam.getString("smsType"), "smsType"));
        jonsonBuilder.append("}");

        LogUtils.i("kim", "sms send request param:" + jonsonBuilder.toString());
        String param = jonsonBuilder.toString();
        Map<String, String> paramsMap = new HashMap<>();
        try {
            paramsMap.put("data", AesCipher.encrypt(param));
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + cashierUrl,
                    paramsMap, getRequestObserver(listener, type), handlerErrorListener(listener));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * Every error dismisses the shared progress view. A SessionTimeoutError is only logged and
     * gets no toast and no callback. Any other error toasts the text from VolleyErrorMessage and
     * then calls onUpdate(null), which callers see as a failed payment.
     */
    private Response.ErrorListener handlerPayErrorListener(final UpdateCallback<CashierResponse> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }

                if (listener != null && !(error instanceof SessionTimeoutError)) {
                    listener.onUpdate(null);
                }
            }
        };
    }

    /**
     * Same progress and toast handling as handlerPayErrorListener, but the listener is never
     * called on any error.
     */
    private Response.ErrorListener handlerErrorListener(final UpdateCallback<CashierResponse> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }

            }
        };
    }


    /**
     * The loan helper has no SN-based request; it sends nothing and returns null.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundleParam, int requestCode, UpdateCallback<CashierResponse> listener,
                                                      Response.ErrorListener errorListener, Class<T> type) {
        return null;
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundleParam, int requestCode, UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type) {
        // The channel query body is built as follows: authInfo wraps the bundle's orderInfo,
        // followed by deviceInfo, riskCtlInfo, a fixed platformType, platformInfo, and a clientKey
        // from AesCipher.generateKey().
        String cashierUrl = "personalLoan/showCashierByMerIds.do?";
        CashierBeanRequest request = null;
        // Unlike the payment calls, this call reads the base URL from UrlConfig at call time
        // rather than using the cached static field.
        String url = UrlConfig.getInstance().sdkServiceUrl + cashierUrl;
        StringBuilder jonsonBuilder = new StringBuilder();
        Map<String, Object> authInfoMap = new HashMap<>();
        jonsonBuilder.append("{");
        authInfoMap.put("orderInfo", bundleParam.getString("orderInfo"));
        jonsonBuilder.append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo")).append(",");
        jonsonBuilder.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundleParam), "platformInfo")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey")).append("}");
        LogUtils.i("kim1", "channel request param built");
        String param = jonsonBuilder.toString();
        Map<String, String> paramsMap = new HashMap<>();
        try {
            // The body is RSA-encrypted with the configured public key and then URL-encoded as
            // UTF-8 before it goes in "data".
            paramsMap.put("data", URLEncoder.encode(RsaEncryptor.encryptRsa(param, UrlConfig.getInstance().publicKey), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, url, paramsMap, getRequestObserver(listener, type), errorListener);

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // If building or encrypting fails, the caller's error listener receives a VolleyError
            // wrapping the exception. The return keeps anything from being queued.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        LogUtils.i("kim1", "channel request param url: " + url);
        RequestManager.getInstance().addRequestWithTag(request, this);
    }
}
