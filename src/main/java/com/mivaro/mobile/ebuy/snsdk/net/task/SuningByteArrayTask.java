/*
 * Base for Volley tasks whose response is a raw byte array. getRequest asks the subclass for the
 * method, URL, headers, content type and form parameters, then builds a BytesRequest wired to the
 * task's response and error listeners. buildRequestBody turns the parameters into a URL-encoded
 * form body. A redirect is followed by queueing a new GET to the new location through the shared
 * SuningCaller.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.request.BytesRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public abstract class SuningByteArrayTask extends SuningNetTask<byte[]> {
    private static final String TAG = "SuningByteArrayTask";
    protected static final int METHOD_GET = 0;
    protected static final int METHOD_POST = 1;

    /**
     * Always follows the redirect as a GET with an empty body, whatever the original method was,
     * and always returns true.
     */
    protected boolean onRedirect(String location) {
        SuningLog.d(TAG, "Location: " + location);
        SuningCaller.getInstance().addToRequestQueue(new BytesRequest(0, location, "", getResponseListener(), getErrorListener()), this, false);
        return true;
    }

    public Request<byte[]> getRequest() {
        BytesRequest request = null;
        int method = getMethod();
        String url = getUrl();
        // An empty URL produces null instead of a request, so callers of getRequest must handle
        // null.
        if (TextUtils.isEmpty(url)) {
            SuningLog.e("getRequest", "url is empty.");
        } else {
            String postBody = getPostBody();
            request = new BytesRequest(method, url, postBody, getResponseListener(), getErrorListener());
            request.addHeaders(getHeaders());
            request.setContentType(getBodyContentType());
            // Any method other than 0 is logged as "post".
            SuningLog.i(TAG, new StringBuffer(method == 0 ? "get" : "post").append(" : ").append(url).append("\nrequest body : ").append(postBody).toString());
        }
        return request;
    }

    public abstract int getMethod();

    protected void onRetry(int retryCount, Request<byte[]> request) {
        // Keeps the base retry handling and only adds a log line.
        super.onRetry(retryCount, request);
        SuningLog.w(TAG, "Retry --- " + retryCount + " , " + request.toString());
    }

    public String getPostBody() {
        return buildRequestBody(getRequestBody());
    }

    public abstract List<NameValuePair> getRequestBody();

    // Builds a URL-encoded "name=value&name=value" form body.
    private static String buildRequestBody(List<NameValuePair> params) {
        // A null or empty list gives an empty body.
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuffer requestBody = new StringBuffer();
        int size = params.size();
        for (int i = 0; i < size; i++) {
            String value;
            NameValuePair keyValue = params.get(i);
            // Null or empty values become "name=" with nothing after the sign, and names are never
            // encoded. For example, [("q","a b"),("p",null)] gives "q=a+b&p=".
            if (TextUtils.isEmpty(keyValue.getValue())) {
                value = "";
            } else {
                try {
                    value = URLEncoder.encode(keyValue.getValue(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    value = keyValue.getValue();
                }
            }
            requestBody.append(keyValue.getName()).append('=').append(value);
            // The '&' separator goes only between pairs, so the body never ends with one.
            if (i < size - 1) {
                requestBody.append('&');
            }
        }
        return requestBody.toString();
    }

    public abstract String getUrl();
}
