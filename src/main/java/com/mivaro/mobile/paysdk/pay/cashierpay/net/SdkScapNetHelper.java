/*
 * Maps request codes to endpoints. The certificate calls go through certRequest, which copies
 * every bundle entry into a JSON object, AES-encrypts it into the data form value, and posts it
 * with its own error handling. The two payment codes go to a new channel or loan helper, which is
 * kept in payHelper so that cancelPendingRequests also reaches it.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The digital-certificate (CFCA SCAP) calls of a payment that needs a certificate: check (1011),
 * apply (1012), activate (1013) and the certificate's SMS code (1015), each sending the bundle's
 * values as one AES-encrypted JSON object; and the payments signed with the certificate, cashier
 * (1014) and loan (1033), which go through the cashier's and the loan's own helpers.
 */
public class SdkScapNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String TAG = "SdkScapNetHelper";
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;
    /**
     * Only the most recent delegate is held; each 1014 or 1033 call replaces it.
     */
    private SdkNetDataHelperBuilder<T> payHelper;

    @Override
    public void sendNetRequest(Bundle bundle, int requestCode, UpdateCallback<CashierResponse> listener, Class<T> type) {
        switch (requestCode) {
            case 1011:
                certRequest("scap/checkCert.do?", bundle, listener, type);
                break;
            case 1012:
                certRequest("scap/applyCert.do?", bundle, listener, type);
                break;
            case 1013:
                certRequest("scap/activateCert.do?", bundle, listener, type);
                break;
            case 1015:
                certRequest("scap/sendSms.do?", bundle, listener, type);
                break;
            case 1014:
                // The certificate-signed cashier payment is sent under the channel helper's code
                // 1001, so its body is built by that helper and not by certRequest.
                payHelper = new SdkChannelNetHelper<>();
                payHelper.sendNetRequest(bundle, 1001, listener, type);
                break;
            case 1033:
                payHelper = new SdkLoanNetHelper<>();
                payHelper.sendNetRequest(bundle, 1023, listener, type);
                break;
            // Any other code sends nothing and never calls the listener.
            default:
                break;
        }
    }

    /**
     * Empty, and the BySn variant below returns null, so only sendNetRequest does work in this
     * helper.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int requestCode, UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type) {
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int requestCode, UpdateCallback<CashierResponse> listener, Response.ErrorListener errorListener, Class<T> type) {
        return null;
    }

    @Override
    public void cancelPendingRequests() {
        // Cancels the base class's pending requests first, then the delegate's if one was created.
        super.cancelPendingRequests();
        if (payHelper != null) {
            payHelper.cancelPendingRequests();
        }
    }

    private void certRequest(String path, Bundle bundle, UpdateCallback<CashierResponse> listener, Class<T> type) {
        CashierBeanRequest request = null;
        try {
            JSONObject json = new JSONObject();
            // Every key is copied whatever its type; for example a = "x" and b = {"p","q"} give
            // {"a":"x","b":["p","q"]}, with key order not fixed.
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // A String[] is wrapped in a JSONArray so it is written as a JSON array rather
                // than as the array's toString text. Other values go in unchanged, and a null
                // value leaves its key out, since JSONObject.put removes the mapping on null.
                json.put(key, value instanceof String[] ? new JSONArray(java.util.Arrays.asList((String[]) value)) : value);
            }
            Map<String, String> params = new HashMap<>();
            // The AES text goes in as it is, without the URL encoding that SdkAddBCNetHelper
            // applies to its RSA text.
            params.put("data", AesCipher.encrypt(json.toString()));
            request = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + path, params,
                    getRequestObserver(listener, type), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are handled here and the UpdateCallback is not told. The progress
                    // view is dismissed, a session timeout is only logged, and any other error is
                    // shown as a toast.
                    ProgressView.getInstance().dismissProgress();
                    if (error instanceof SessionTimeoutError) {
                        LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                    } else {
                        ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the body or the request is logged here.
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(request, this);
    }
}
