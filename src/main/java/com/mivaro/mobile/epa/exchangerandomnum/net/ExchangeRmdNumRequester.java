/*
 * Puts tradeId, header and, when given, merchantId and signData into a JSON payload, PBE-encrypts
 * and URL-encodes it into the request URL, queues the request on Volley without cache, and sorts
 * the reply into one of three callbacks. On success or open-auth-unbind, the returned user JSON
 * replaces the stored user in ExchangeUserStore before the callback gets it. requestSdk and
 * requestOther differ only in whether merchant and signature are sent.
 */
package com.mivaro.mobile.epa.exchangerandomnum.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.exchangerandomnum.user.ExchangeUserStore;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sends the session exchange (ftisUrl exchangeRmdNum/exchange.do): the host's session and trade
 * id go in, the wallet user comes back and is stored.
 */
public class ExchangeRmdNumRequester {

    /**
     * Each send reports its outcome through one of these; serviceError covers build failures,
     * network errors and any response code other than the two handled ones.
     */
    public interface RequestCallback {
        void setSuccess(ExchangeRmdNumInterface user);

        void openAuthUnBind(ExchangeRmdNumInterface user, String message);

        void serviceError(String code, String message);
    }

    /**
     * With a null merchantId the payload holds only tradeId and header.
     */
    public void requestSdk(String tradeId, String header, RequestCallback callback) {
        send(null, null, tradeId, header, callback);
    }

    public void requestOther(String merchantId, String signData, String tradeId, String header, RequestCallback callback) {
        send(merchantId, signData, tradeId, header, callback);
    }

    /**
     * Only merchantId decides whether merchantId and signData are added; a signData passed with a
     * null merchantId is left out.
     */
    private void send(String merchantId, String signData, String tradeId, String header, final RequestCallback callback) {
        String url;
        try {
            JSONObject data = new JSONObject();
            data.put("tradeId", tradeId);
            data.put("header", header);
            if (merchantId != null) {
                data.put("merchantId", merchantId);
                data.put("signData", signData);
            }
            url = Environment_Config.getInstance().ftisUrl + "exchangeRmdNum/exchange.do?service=exchangeRmdNum&data="
                    + URLEncoder.encode(EpaEncrypt.pbeLocalEncrypt(data.toString()), "UTF-8");
        } catch (Exception e) {
            // Any failure building or encrypting the payload is reported with an empty code and
            // the exception's message, and no request is queued.
            callback.serviceError("", e.getMessage());
            return;
        }
        NetworkBeanRequest<NetworkBean> request = new NetworkBeanRequest<NetworkBean>(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean bean) {
                // optString yields an empty string for a missing code, which matches neither
                // branch and ends in serviceError.
                String code = bean.result.optString("responseCode");
                String message = bean.result.optString("responseMsg");
                JSONObject user = bean.result.optJSONObject("data");
                // Both the success code and a data object are needed; a "0000" reply without data
                // is reported as an error.
                if ("0000".equals(code) && user != null) {
                    // The callback gets the freshly stored user, not the raw JSON, so later
                    // updateUser calls show through that reference.
                    ExchangeUserStore.setUser(user);
                    callback.setSuccess(ExchangeUserStore.getUser());
                } else if (ExchangeRmdNumUtil.ExchangeRmdNumResult.OPEN_AUTH_UNBIND.getResult().equals(code) && user != null) {
                    ExchangeUserStore.setUser(user);
                    callback.openAuthUnBind(ExchangeUserStore.getUser(), message);
                } else {
                    callback.serviceError(code, message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures carry no server code, so the code is empty and only the
                // helper's message describes the error.
                callback.serviceError("", VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, "exchangeRmdNum");
    }
}
