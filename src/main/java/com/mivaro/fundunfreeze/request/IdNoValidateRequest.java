/*
 * Checks an ID number with the server. execute sends a GET whose query carries service
 * validateIdNo and the encrypted JSON of the number plus fixed bizType and code values. It then
 * passes the reply's responseCode and idNoValidateId, or an error message, to the callback. The
 * constructor stores the number and callback only; execute must be called to send, and each call
 * queues a new request.
 */
package com.mivaro.fundunfreeze.request;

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

public class IdNoValidateRequest extends BaseFundRequest {

    public interface IdNoCallback {
        void onSuccess(String resultId, String idNoValidateId);

        void onError(String msg);
    }

    private IdNoCallback callback = null;
    private String idNo;

    public IdNoValidateRequest(String idNo, IdNoCallback callback) {
        this.idNo = idNo;
        this.callback = callback;
    }

    private void handleError(VolleyError error) {
        if (callback != null) {
            callback.onError(VolleyErrorHelper.getMessage(error));
        }
    }

    /**
     * Any parsed body reaches onSuccess, including one whose responseCode reports a failure, so
     * the caller must judge the outcome from resultId. A null bean or null result produces no
     * callback at all.
     */
    private void handleResponse(NetworkBean networkBean) {
        try {
            if (networkBean != null && networkBean.result!=null) {
                String responseCode = networkBean.result.optString("responseCode");
                String responseMsg = networkBean.result.optString("responseMsg");
                // optString yields an empty string when the key is absent, so idNoValidateId is
                // never null here.
                String idNoValidateId = networkBean.result.optString("idNoValidateId");
                if (callback != null) {
                    callback.onSuccess(responseCode, idNoValidateId);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private String buildRequestUrl() {
        String ret = "";
        try {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("service", "validateIdNo"));
            String dataJson = "";
            // This inner try lets the URL still be built when JSON building or encryption fails;
            // the data pair is then added with dataJson at its initial value.
            try {
                JSONObject json = new JSONObject();
                json.put("idNo", idNo);
                json.put("bizType", "unFree");
                json.put("code", "unFree");
                dataJson = EncryptUtil.encrypt(json.toString());
            } catch (Exception exception) {
                LogUtils.logException(exception);
            }

            list.add(new BasicNameValuePair("data", dataJson));

            // For example, ftisUrl followed by safe/safeHandler.do? and
            // service=validateIdNo&data=..., with each value form-encoded by buildUrl.
            ret = buildUrl(Environment_Config.getInstance().ftisUrl, "safe/safeHandler.do?", list);
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
        return ret;
    }

    public void execute() {
        try {
            // GET is used here, while the other requests POST the same style of query-string URL.
            FundUnfreezeRequest request = new FundUnfreezeRequest(
                    com.android.volley.Request.Method.GET, buildRequestUrl(), null,
                    new Response.Listener<NetworkBean>() {
                        // The unqualified call in onResponse binds to this listener method. The
                        // qualified IdNoValidateRequest.this call is what reaches the outer
                        // handler; without the qualifier this method would call itself forever.
                        public void handleResponse(NetworkBean networkBean) {
                            IdNoValidateRequest.this.handleResponse(networkBean);
                        }

                        @Override
                        public void onResponse(NetworkBean networkBean) {
                            handleResponse(networkBean);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            IdNoValidateRequest.this.handleError(volleyError);
                        }
                    });
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }

    }
}
