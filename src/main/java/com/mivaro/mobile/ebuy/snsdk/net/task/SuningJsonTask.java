package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.request.JsonObjectRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * JSON请求任务<br>
 * Subclasses give the method (0 GET, 1 POST), the URL and the form parameters, and parse the JSON answer
 * in either {@link #onNetResponse(Object)} or {@link #onNetResponse(JSONObject)}.
 */
public abstract class SuningJsonTask extends SuningNetTask<JSONObject> {
    private static final String TAG = "SuningJsonTask";
    protected static final int METHOD_GET = 0;
    protected static final int METHOD_POST = 1;

    /**
     * Follows a redirect with a GET to the new location, with this task's listeners.
     */
    @Override
    protected boolean onRedirect(String location) {
        SuningLog.d(TAG, "Location: " + location);
        SuningCaller.getInstance().addToRequestQueue(new JsonObjectRequest(METHOD_GET, location, "", getResponseListener(), getErrorListener()), this, false);
        return true;
    }

    @Override
    public Request<JSONObject> getRequest() {
        JsonObjectRequest request = null;
        int method = getMethod();
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            SuningLog.e("getRequest", "url is empty.");
        } else {
            String postBody = getPostBody();
            request = new JsonObjectRequest(method, url, postBody, getResponseListener(), getErrorListener());
            request.addHeaders(getHeaders());
            request.setContentType(getBodyContentType());
            SuningLog.i(TAG, (method == METHOD_GET ? "get" : "post") + " : " + url + "\nrequest body : " + postBody);
        }
        return request;
    }

    @Override
    protected void onRetry(int times, Request<JSONObject> request) {
        super.onRetry(times, request);
        SuningLog.w(TAG, "Retry --- " + times + " , " + request);
    }

    /**
     * The answer as an Object; by default it goes to {@link #onNetResponse(JSONObject)}.
     */
    @Override
    public SuningNetResult onNetResponse(Object response) {
        return onNetResponse((JSONObject) response);
    }

    /**
     * The answer as a JSONObject, for subclasses that parse it in this form.
     */
    public SuningNetResult onNetResponse(JSONObject response) {
        throw new UnsupportedOperationException(getClass().getName() + " parses no response");
    }

    /** The body: the URL-encoded form of {@link #getRequestBody()}. */
    public String getPostBody() {
        return buildRequestBody(getRequestBody());
    }

    public abstract int getMethod();

    public abstract String getUrl();

    public abstract List<NameValuePair> getRequestBody();

    private static String buildRequestBody(List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            if (pair == null) {
                continue;
            }
            String value = pair.getValue();
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                }
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(pair.getName()).append('=').append(value);
        }
        return body.toString();
    }
}
