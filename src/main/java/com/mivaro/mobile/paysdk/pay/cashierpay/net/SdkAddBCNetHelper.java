/*
 * Builds and sends the first add-bank-card request. Only sendNetRequestWithErrorListener does any
 * work: it assembles a JSON body by hand, RSA-encrypts it and posts it as the URL-encoded data
 * form value. Of the other two entry points, one does nothing and the other returns null.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The first call of adding a bank card (SNPay.addBankCard): like the cashier's show call, the
 * order (orderInfo, or the merchant order ids) with the device, risk and platform data and the
 * session's AES key, RSA-encrypted with the configured public key; the answer is the cashier bean
 * that the card screens start from.
 */
public class SdkAddBCNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    /**
     * Read once, when the class is initialised, so a later change to UrlConfig's sdkServiceUrl is
     * not seen here.
     */
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle bundle, int requestCode, UpdateCallback<CashierResponse> listener, Class<T> type) {
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int requestCode, UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type) {
        return null;
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int requestCode, UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type) {
        Map<String, Object> authInfo = new HashMap<>();
        // merchantOrderIds wins when present; otherwise orderInfo is sent, and it is null if the
        // bundle lacks that key as well.
        if (bundle.containsKey("merchantOrderIds")) {
            authInfo.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        } else {
            authInfo.put("orderInfo", bundle.getString("orderInfo"));
        }
        // The body is built by joining six JSON fragments with five commas inside braces. Adding
        // or removing a fragment means keeping the commas and the closing brace in step by hand.
        StringBuilder builder = new StringBuilder("{");
        builder.append(JsonUtils.buildJsonParamByMapObject(authInfo, "authInfo")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));
        builder.append("}");
        CashierBeanRequest request = null;
        try {
            Map<String, String> params = new HashMap<>();
            // The RSA output is URL-encoded as UTF-8 and placed under the single form key data.
            params.put("data", URLEncoder.encode(RsaEncryptor.encryptRsa(builder.toString(), UrlConfig.getInstance().publicKey), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "showNewCashier/sdkShowAddBankCard.do?",
                    params, getRequestObserver(listener, type), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        // Queued with this helper as its tag.
        RequestManager.getInstance().addRequestWithTag(request, this);
    }
}
