/*
 * Submits three ID-card values for an audit. execute builds a POST whose query string carries the
 * service name auditSheet and the encrypted JSON of the three values, queues it through Volley,
 * and sends the parsed reply or the network error to the callback. The constructor only stores its
 * arguments, so nothing is sent until execute is called. Each call to execute builds and queues a
 * fresh request from the same fields.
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

public class AuditSheetRequest extends BaseFundRequest {

    private Context context;
    private String idCardPerson;
    private String idCardBack;
    private String idCardFront;

    /**
     * May be null; both handlers check it before calling, so a null callback simply drops the
     * outcome.
     */
    AuditSheetCallback callback;

    /**
     * onAuditResult receives the server's responseCode. onAuditError receives a message derived from the
     * network error.
     */
    public interface AuditSheetCallback {

        public void onAuditResult(String errorCode);

        public void onAuditError(String errorCode);

    }

    public AuditSheetRequest(Context context, AuditSheetCallback callback, String idCardFront, String idCardBack, String idCardPerson) {
        this.callback = callback;
        this.context = context;
        this.idCardPerson = idCardPerson;
        this.idCardBack = idCardBack;
        this.idCardFront = idCardFront;
    }

    /**
     * VolleyErrorHelper turns the Volley error into a message, which is handed to onAuditError;
     * nothing is shown or logged here.
     */
    private void handleError(VolleyError error) {
        if (callback != null) {
            callback.onAuditError(VolleyErrorHelper.getMessage(error));
        }
    }

    /**
     * A parsed body always goes to onAuditResult, whatever the responseCode says. A null bean or null
     * result produces no callback.
     */
    private void handleResponse(NetworkBean networkBean) {
        try {
            if (networkBean != null && networkBean.result != null) {
                String responseCode = networkBean.result.optString("responseCode");
                String responseMsg = networkBean.result.optString("responseMsg");
                if (callback != null) {
                    callback.onAuditResult(responseCode);
                }
            }
        } catch (Exception exception) {
            // Any exception thrown while reading the result or inside the callback is logged and
            // swallowed here, so it is not passed on to Volley.
            LogUtils.logException(exception);
        }
    }

    private String buildRequestUrl() {
        String ret = "";
        try {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("service", "auditSheet"));

            JSONObject json = new JSONObject();
            // The value of idCardPerson goes out under the key idCardPeople.
            json.put("idCardPeople", idCardPerson);
            json.put("idCardBack", idCardBack);
            json.put("idCardFront", idCardFront);
            String dataJson = EncryptUtil.encrypt(json.toString());

            list.add(new BasicNameValuePair("data", dataJson));

            // If building the JSON or encrypting throws, this line is skipped and ret keeps the
            // value it was initialised with, which execute still uses as the URL.
            ret = buildUrl(Environment_Config.getInstance().ftisUrl, "safe/safeHandler.do?", list);
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
        return ret;
    }

    public void execute() {

        // POST is used, but every parameter is already in the query string built by
        // buildRequestUrl.
        FundUnfreezeRequest request = new FundUnfreezeRequest(
                com.android.volley.Request.Method.POST, buildRequestUrl(), null,
                new Response.Listener<NetworkBean>() {
                    // onResponse calls handleResponse by its simple name, and that resolves to
                    // this listener's own method. The qualified AuditSheetRequest.this call is
                    // what reaches the outer handler; without the qualifier the method would call
                    // itself forever.
                    public void handleResponse(NetworkBean networkBean) {
                        AuditSheetRequest.this.handleResponse(networkBean);
                    }

                    @Override
                    public void onResponse(NetworkBean networkBean) {
                        handleResponse(networkBean);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        AuditSheetRequest.this.handleError(volleyError);
                    }
                });
        // No try block wraps this method, so an exception while building or queuing the request
        // propagates to the caller.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }
}
