/*
 * Builds and sends the pengHua cashier requests over Volley. sendNetRequest routes request code
 * 1031 to a payment submission and 1032 to an SMS-send request.
 * sendNetRequestWithErrorListenerBySn posts a show-cashier request. Each path builds a JSON string
 * by hand from Bundle values through JsonUtils, encrypts it into a single "data" form field, and
 * queues a CashierBeanRequest on RequestManager, tagged with this helper. Successes go through
 * getRequestObserver from the base builder. Failures go to the caller's listener or to one of two
 * private listeners that dismiss the shared ProgressView and toast the error.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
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
 * 网络请求工厂类
 */
public class SdkPenghuaCashierNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String TAG = SdkPenghuaCashierNetHelper.class.getSimpleName();
    /**
     * Read once from the UrlConfig singleton when the class is initialised, so later changes to
     * sdkServiceUrl are not picked up by this helper.
     */
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle mBundle, int requestCode, UpdateCallback<CashierResponse> mUpdateCallback, Class<T> responseClass) {
        // Any code other than 1031 or 1032 falls through silently: nothing is sent and the
        // callback is never invoked.
        switch (requestCode) {
            case 1031:
                paymentNetRequest(mBundle, mUpdateCallback, responseClass);
                break;
            case 1032:
                smsSendNetRequest(mBundle, mUpdateCallback, responseClass);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for this helper; the show-cashier request with a caller-supplied error listener
     * goes through the BySn variant below.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle mBundle, int requestCode, UpdateCallback<CashierResponse> mUpdateCallback, Response.ErrorListener mErrorListener, Class<T> responseClass) {
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle mBundle, int requestCode, UpdateCallback<CashierResponse> mUpdateCallback, Response.ErrorListener mErrorListener, Class<T> responseClass) {
        // The service path ends in "?" but the parameters travel in the POST form body, not the
        // query string.
        String url = sdkServiceUrl + "pengHua/showCashier.do?";
        StringBuilder parentStr = new StringBuilder();
        Map<String, Object> authInfoMap = new HashMap<>();
        // The JsonUtils fragments are joined with single commas inside one pair of braces, so the
        // body is only valid JSON if each fragment is one key-value pair. Adding a field means
        // adding exactly one separating comma.
        parentStr.append("{");
        authInfoMap.put("orderInfo", mBundle.getString("orderInfo"));
        parentStr.append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo"))
                .append(",");
        parentStr.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"))
                .append(",")
                .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(mBundle), "platformInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));
        parentStr.append("}");
        // the parameters carry the client key, so they are not logged
        LogUtils.i("kira1", "channel request param built");
        String requestStr = parentStr.toString();

        CashierBeanRequest cashierBeanRequest = null;
        Map<String, String> mapParams = new HashMap<>();
        try {
            // This body is RSA-encrypted with the configured public key and then URL-encoded as
            // UTF-8. The payment and SMS bodies use AesCipher.encrypt instead, with no
            // URL-encoding.
            mapParams.put("data", URLEncoder.encode(RsaEncryptor.encryptRsa(requestStr, UrlConfig.getInstance().publicKey), "UTF-8"));
            cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url, mapParams, getRequestObserver(mUpdateCallback, responseClass), mErrorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // If building fails, the caller's listener (when given) receives the exception wrapped
            // in a VolleyError, and no request is queued.
            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(new VolleyError(e));
            }
            // The url is returned whether or not the request was queued, so callers cannot tell
            // failure from the return value.
            return url;
        }
        LogUtils.i("kira1", "channel request param url: " + url);
        // Queued with this helper instance as the tag, so requests from one helper share a tag.
        RequestManager.getInstance().addRequestWithTag(cashierBeanRequest, this);
        return url;
    }


    /**
     * 鹏华支付请求
     */
    private void paymentNetRequest(final Bundle mBundle, final UpdateCallback<CashierResponse> mUpdateCallback, Class<T> responseClass) {
        StringBuilder parentStr = new StringBuilder();
        parentStr.append("{");
        // outOrderNo and payModeKey are always written first, so every optional field below can
        // safely start with a comma.
        parentStr.append(JsonUtils.buildJsonParamByStrObject(mBundle.getString("outOrderNo"), "outOrderNo")).append(",").append(JsonUtils.buildJsonParamByStrObject(mBundle.getString("payModeKey"), "payModeKey"));
        // Each optional credential is added only when the Bundle holds a non-null value. For
        // example, a Bundle with only payPwd set gives {outOrderNo, payModeKey, payPwd}.
        if (mBundle.getString("simplePass") != null)
            parentStr.append(",").append(JsonUtils.buildJsonParamByStrObject(mBundle.getString("simplePass"), "simplePass"));
        if (mBundle.getString("payPwd") != null)
            parentStr.append(",").append(JsonUtils.buildJsonParamByStrObject(mBundle.getString("payPwd"), "payPwd"));
        if (mBundle.getString("smsCode") != null)
            parentStr.append(",").append(JsonUtils.buildJsonParamByStrObject(mBundle.getString("smsCode"), "smsCode"));
        parentStr.append("}");

        // the parameters may carry passwords and SMS codes, so they are not logged
        LogUtils.i("kira", "payment request param built");
        String requestStr = parentStr.toString();

        Map<String, String> mapParams = new HashMap<>();
        CashierBeanRequest cashierBeanRequest = null;
        try {
            mapParams.put("data", AesCipher.encrypt(requestStr));
            cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pengHua/phSubmitPays.do?", mapParams,
                    getRequestObserver(mUpdateCallback, responseClass),
                    handlerPayErrorListener(mUpdateCallback));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(cashierBeanRequest, this);
    }


    /**
     * 发送鹏华发送短信请求
     */
    private void smsSendNetRequest(final Bundle mBundle, final UpdateCallback<CashierResponse> mUpdateCallback, Class<T> responseClass) {
        StringBuilder parentStr = new StringBuilder();
        parentStr.append("{");
        parentStr.append(JsonUtils.buildJsonParamByStrObject(mBundle.getString("payModeKey"),
                "payModeKey")).append(",").append(JsonUtils.buildJsonParamByStrObject(mBundle.getString("outOrderNo"), "outOrderNo"));
        parentStr.append("}");

        LogUtils.i("kira", "sms send request param:" + parentStr.toString());
        String requestStr = parentStr.toString();

        Map<String, String> mapParams = new HashMap<>();
        CashierBeanRequest cashierBeanRequest = null;
        try {
            mapParams.put("data", AesCipher.encrypt(requestStr));
            cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "pengHua/sendSms.do?", mapParams,
                    getRequestObserver(mUpdateCallback, responseClass),
                    handlerErrorListener(mUpdateCallback));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(cashierBeanRequest, this);
    }


    /**
     * Builds the error listener for payment submission. It dismisses the progress view, then logs
     * a SessionTimeoutError or toasts the message for any other error. For any error except a
     * session timeout, it wraps the error in a new CashierResponse via setVolleyError and passes
     * it to mUpdateCallback when that is non-null. So a network failure reaches the caller as a
     * response, but a timeout does not.
     */
    private Response.ErrorListener handlerPayErrorListener(final UpdateCallback<CashierResponse> mUpdateCallback) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
                if (mUpdateCallback != null && !(error instanceof SessionTimeoutError)) {
                    CashierResponse response = new CashierResponse();
                    response.setVolleyError(error);
                    mUpdateCallback.onUpdate(response);
                }
            }
        };
        return mErrorListener;
    }

    /**
     * Builds the error listener for the SMS request. It only dismisses the progress view and logs
     * or toasts; mUpdateCallback is never told that the request failed.
     */
    private Response.ErrorListener handlerErrorListener(final UpdateCallback<CashierResponse> mUpdateCallback) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {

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
        return mErrorListener;
    }
}
