/*
 * Builds the encrypted request that opens the merchant-side cashier and queues it for sending.
 * Only sendNetRequestWithErrorListenerBySn does any work; the other two overrides have empty
 * bodies. It hands off to a private builder that wraps the bundle's order info together with the
 * device, risk-control and platform maps from SdkNetDataHelperBuilder into one JSON object. That
 * object is RSA-encrypted, URL-encoded and POSTed as the single "data" field, and the endpoint URL
 * is returned.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * sdk api接口,商户端收银台相关接口集合类
 */
public class SdkExternalPrepareNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public final static String TAG = SdkExternalPrepareNetHelper.class.getSimpleName();

    /**
     * Read once when the class loads, so later changes to UrlConfig sdkServiceUrl are not seen here.
     */
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle bundle, int requestId, UpdateCallback<CashierResponse> cashierResponseUpdateListener, Class<T> clz) {

    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int requestId, UpdateCallback<CashierResponse> cashierResponseUpdateListener, Response.ErrorListener errorListener, Class<T> clz) {
        // requestId is ignored, so every call builds the same merchant cashier request and returns
        // its URL.
        return paymentNetRequestWithErrorListener(bundle, cashierResponseUpdateListener, errorListener, clz);
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int requestId, UpdateCallback<CashierResponse> cashierResponseUpdateListener, Response.ErrorListener errorListener, Class<T> clz) {

    }

    //商户端支付
    private String paymentNetRequestWithErrorListener(Bundle bundle, UpdateCallback<CashierResponse> updateListener, Response.ErrorListener errorListener, Class<T> clz) {
        LogUtils.i("tester", "paymentNetRequestWithErrorListener");
        CashierBeanRequest stringRequest = null;
        // The trailing "?" carries no query string; all parameters travel in the POST body.
        String url = sdkServiceUrl + "showNewCashier/sdkShowExMerchantCashier.do?";
        StringBuilder stringBuilderJson = new StringBuilder();
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        // The JSON is built by concatenating strings. The braces and commas appended here are the
        // only separators, so adding or removing a field means keeping exactly one comma between
        // each pair of fragments.
        stringBuilderJson.append("{");

        // orderInfo is the only value copied straight from the bundle. A missing key yields null
        // from Bundle.getString, and it is wrapped under authInfo.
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
            // The public key is read from UrlConfig on each call, unlike the cached sdkServiceUrl.
            // The ciphertext is URL-encoded as UTF-8 before it is placed in the form field.
            String urlEncodeData = URLEncoder.encode(RsaEncryptor.encryptRsa(data, UrlConfig.getInstance().publicKey), "UTF-8");
            params.put("data", urlEncodeData);
            stringRequest = new CashierBeanRequest(Request.Method.POST, url, params
                    , getRequestObserver(updateListener, clz), errorListener);
        } catch (Exception e) {
            // Any failure while encrypting or building the request reaches the error listener as a
            // VolleyError wrapping the exception, and nothing is queued. The URL is still
            // returned, so the return value alone does not show whether a request was sent.
            LogUtils.e(e.getMessage());
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return url;
        }
        LogUtils.i("tester1", "channel request param url: " + url);

        // The request is tagged with this helper instance when it is added to the shared
        // RequestManager.
        RequestManager.getInstance().addRequestWithTag(stringRequest, this);
        return url;
    }
}
