/*
 * Requests the fund unfreeze itself. execute POSTs a URL whose query holds service unfreeUFund and
 * the encrypted JSON of three validation ids and an unfreeze type. It then reports the reply's
 * responseCode, or a network error message, to the callback. The ids are used as given by the
 * constructor; this class neither obtains nor checks them. Nothing is sent until execute is
 * called, and each call queues a new request from the same fields.
 */
package com.mivaro.fundunfreeze.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.fundunfreeze.net.FundUnfreezeRequest;
import com.mivaro.fundunfreeze.util.BaseFundRequest;
import com.mivaro.fundunfreeze.util.EncryptUtil;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UnfreezeRequest extends BaseFundRequest {
    private Context context;
    /**
     * These initial values never survive, because the only constructor assigns all three fields.
     */
    private String idNoValidateId = "";
    private String ocrIdInfoValidateId = "";
    private String unFreeSmsValidateId = "";
    private String unFreeType;

    /**
     * May be null, in which case results and errors are dropped without notice.
     */
    private UnfreezeCallback callback;
    public interface UnfreezeCallback {

        public void onSuccess(String errorCode);

        public void onError(String errorCode);

    }

    public UnfreezeRequest(Context context, UnfreezeCallback callback, String idNoValidateId,
                           String ocrIdInfoValidateId, String unFreeSmsValidateId,String unFreeType) {
        this.callback = callback;
        this.context = context;
        this.idNoValidateId = idNoValidateId;
        this.ocrIdInfoValidateId = ocrIdInfoValidateId;
        this.unFreeSmsValidateId = unFreeSmsValidateId;
        this.unFreeType = unFreeType;
    }


    private void handleError(VolleyError error) {
        if (callback != null) {
            callback.onError(VolleyErrorHelper.getMessage(error));
        }
    }

    /**
     * Only responseCode is read. Any parsed body goes to onSuccess, even one reporting a failure,
     * so callers judge the outcome from errorCode. A null bean or null result calls nothing.
     */
    private void handleResponse(NetworkBean networkBean) {
        try {
            if (networkBean != null && networkBean.result != null) {
                String responseCode = networkBean.result.optString("responseCode");
                if (callback != null) {
                    callback.onSuccess(responseCode);
                }
            }
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
    }

    private String buildRequestUrl() {
        String ret = "";
        try {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("service", "unfreeUFund"));
            String dataJson = "";
            try {
                JSONObject json = new JSONObject();
                // JSONObject.put with a null value removes the key, so a null id or type is left
                // out of the payload rather than sent as null.
                json.put("idNoValidateId", idNoValidateId);
                json.put("unFreeType", unFreeType);
                json.put("ocrIdInfoValidateId", ocrIdInfoValidateId);
                json.put("unFreeSmsValidateId", unFreeSmsValidateId);
                dataJson = EncryptUtil.encrypt(json.toString());
                // The data pair is added only if JSON building and encryption succeed; on failure
                // the URL is sent with the service parameter alone.
                list.add(new BasicNameValuePair("data", dataJson));
            } catch (Exception exception) {
                LogUtils.logException(exception);
            }

            ret = buildUrl(Environment_Config.getInstance().ftisUrl, "safe/safeHandler.do?", list);
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
        return ret;
    }

    public void execute() {
        try {
            FundUnfreezeRequest request = new FundUnfreezeRequest(
                    com.android.volley.Request.Method.POST, buildRequestUrl(), null,
                    new Response.Listener<NetworkBean>() {
                        // onResponse's simple-name call resolves to this listener method. The
                        // qualified UnfreezeRequest.this call reaches the outer handler, and
                        // dropping the qualifier would make it call itself.
                        public void handleResponse(NetworkBean networkBean) {
                            UnfreezeRequest.this.handleResponse(networkBean);
                        }

                        @Override
                        public void onResponse(NetworkBean networkBean) {
                            handleResponse(networkBean);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            UnfreezeRequest.this.handleError(volleyError);
                        }
                    });
            // Queuing does not wait for the reply: execute returns at once, and the callback fires
            // later from the listeners above.
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }

    }

}
