/*
 * Fetches the list of bank cards that can be signed for a given pay type and business type. Unlike
 * the FTIS requests, it always uses ServerUrls.bankCardUrl and a single payload with no login
 * branch. The payload is PBE-encrypted without a separate URL-encoding step. On success the whole
 * parsed response is returned.
 */
package com.mivaro.mobile.epa.riskcheckmanager.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;
import com.mivaro.mobile.epa.riskcheckmanager.model.AutoLogonRetryRequest;
import com.mivaro.mobile.epa.riskcheckmanager.model.RawResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Query signable bank card list. */
public final class SignableCardListRequest {

    public void querySignableCards(String payTypeCode, String bussinessType,
                                   final SignableCardListCallback callback) {
        // No path or '?' is added, so bankCardUrl must already end where the query string begins.
        String baseUrl = ServerUrls.getInstance().bankCardUrl;
        String dataString;
        List<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("service", "querySignableRcsInfoList"));
        try {
            JSONObject jo = new JSONObject();
            jo.put("payTypeCode", payTypeCode);
            jo.put("bussinessType", bussinessType);
            dataString = jo.toString();
            // The ciphertext is not URL-encoded here. URLEncodedUtils.format below does the only
            // encoding, so a '+' becomes %2B once.
            dataString = EpaEncrypt.pbeLocalEncrypt(dataString);
            nvp.add(new BasicNameValuePair("data", dataString));
        } catch (Exception e) {
            // If encryption fails, the request goes out with just the service pair.
            LogUtils.logException(e);
        }

        String url = (baseUrl + URLEncodedUtils.format(nvp, "UTF-8"));
        LogUtils.i("sendQueryBankCardInfoReq", "url:" + url);
        AutoLogonRetryRequest jsonObjReq = new AutoLogonRetryRequest(
                url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean != null && networkBean.result != null) {
                    // This method reads only the code and message; the parsed RawResponse is
                    // passed on as a whole.
                    RawResponse response = new RawResponse(networkBean.result);
                    if ("0000".equals(response.responseCode)) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    } else if (callback != null) {
                        callback.onFailure(response.responseCode, response.responseMsg);
                    }
                } else if (callback != null) {
                    // A missing bean or result is reported as "" with no_data.
                    callback.onFailure("", "no_data");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != callback) {
                    callback.onFailure("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        // Queued under the tag sendQueryBankCardInfoReq; results arrive only through the callback.
        VolleyRequestController.getInstance().addToRequestQueue(jsonObjReq, "sendQueryBankCardInfoReq", false);
    }

    /**
     * onSuccess gets the full RawResponse of a "0000" reply; onFailure gets the server's code and
     * message, or "" with no_data or a network message.
     */
    public interface SignableCardListCallback {
        void onSuccess(RawResponse rawResponse);

        void onFailure(String responseCode, String responseMsg);
    }
}
