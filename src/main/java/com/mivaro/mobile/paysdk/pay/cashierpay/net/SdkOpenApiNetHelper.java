/*
 * Queries the pay modes for an order. Only sendNetRequestWithErrorListener does any work: it
 * builds the same authInfo, deviceInfo, riskCtlInfo, platformType, platformInfo and clientKey body
 * as the loan channel query. It then RSA-encrypts and URL-encodes the body and POSTs it to
 * frontCashier/queryPayMode.do. sendNetRequest does nothing, and the SN variant returns null.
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
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * SdkOpenApiNetHelper
 */
public class SdkOpenApiNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    /**
     * Captured once when the class initializes.
     */
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;

    /**
     * Sends nothing, so the listener is never called.
     */
    @Override
    public void sendNetRequest(Bundle param, int requestCode, UpdateCallback<CashierResponse> listener, Class<T> type) {

    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundleParam, int requestCode, final UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type) {
        CashierBeanRequest request = null;
        String url = sdkServiceUrl + "frontCashier/queryPayMode.do?";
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
            // The RSA public key comes from UrlConfig on every call, and the ciphertext is
            // URL-encoded as UTF-8 into the single "data" field.
            paramsMap.put("data", URLEncoder.encode(RsaEncryptor.encryptRsa(param, UrlConfig.getInstance().publicKey), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, url,
                    paramsMap, getRequestObserver(listener, type), errorListener);

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // A failure while building or encrypting is reported to the caller's error listener as
            // a wrapped VolleyError, and no request is queued.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        LogUtils.i("kim1", "channel request param url: " + url);
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * There is no SN-based query in this helper; it always returns null.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundleParam, int requestCode, UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type) {
        return null;
    }

}
