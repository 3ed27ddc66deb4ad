/*
 * Validates an SMS code for a scene. execute POSTs a URL whose query holds service
 * validateBindMobileSmsCode and the encrypted JSON of sceneId and smsCode. It then gives the
 * callback the reply's responseCode, psmsbmValidateId and responseMsg, or a network error message.
 * The fields are set once by the constructor and read when execute builds the URL, so nothing is
 * sent until execute runs.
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

public class SmsCodeValidateRequest extends BaseFundRequest {

    public interface SmsCodeCallback {
        void onSuccess(String resultId, String psmsbmValidateId, String responseMsg);

        void onError(String errorMsg);
    }

    private SmsCodeCallback callback = null;
    /**
     * The only constructor assigns sceneId, so this initializer is replaced on every instance, and
     * by null if null is passed.
     */
    private String sceneId = "FTIS-M-017";
    private String smsCode = "";

    public SmsCodeValidateRequest(String sceneId, String smsCode, SmsCodeCallback callback) {
        this.sceneId = sceneId;
        this.smsCode = smsCode;
        this.callback = callback;
    }

    private void handleError(VolleyError error) {
        if (callback != null) {
            callback.onError(VolleyErrorHelper.getMessage(error));
        }
    }


    /**
     * Every parsed body goes to onSuccess whatever its responseCode, so success must be judged by
     * resultId. Absent keys arrive as empty strings through optString, and a null bean or null
     * result calls nothing.
     */
    private void handleResponse(NetworkBean networkBean) {
        try {
            if (networkBean != null && networkBean.result!=null) {
                String psmsbmValidateId = networkBean.result.optString("psmsbmValidateId");
                String responseCode = networkBean.result.optString("responseCode");
                String responseMsg = networkBean.result.optString("responseMsg");

                if (callback != null) {
                    callback.onSuccess(responseCode, psmsbmValidateId, responseMsg);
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
            list.add(new BasicNameValuePair("service", "validateBindMobileSmsCode"));

            String dataJson = "";
            try {
                JSONObject json = new JSONObject();
                json.put("sceneId", sceneId);
                json.put("smsCode", smsCode);
                dataJson = EncryptUtil.encrypt(json.toString());
                // The data pair is added only inside this try, so if JSON building or encryption
                // fails the URL carries the service parameter alone.
                list.add(new BasicNameValuePair("data", dataJson));
            } catch (Exception exception) {
                LogUtils.logException(exception);
            }
            // For example, service=validateBindMobileSmsCode&data=... is appended to ftisUrl and
            // safe/safeHandler.do?, with each value form-encoded.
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
                        // onResponse's unqualified call lands on this listener method. The
                        // qualified SmsCodeValidateRequest.this call reaches the outer handler;
                        // without it the call would recurse.
                        public void handleResponse(NetworkBean networkBean) {
                            SmsCodeValidateRequest.this.handleResponse(networkBean);
                        }

                        @Override
                        public void onResponse(NetworkBean networkBean) {
                            handleResponse(networkBean);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            SmsCodeValidateRequest.this.handleError(volleyError);
                        }
                    });
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        } catch (Exception exception) {
            // Any exception from constructing or queuing the request is logged here, and the
            // callback is not told.
            LogUtils.logException(exception);
        }

    }
}
