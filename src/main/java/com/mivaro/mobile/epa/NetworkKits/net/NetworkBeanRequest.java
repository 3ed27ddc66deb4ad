/*
 * Sends a request through Volley and turns each answer into a NetworkBean for the listener:
 * parseNetworkResponse builds the JSON on the worker thread, deliverResponse hands it over, and
 * any parse failure goes to the error listener as a ParseError. A body is sent only when one was
 * passed to the full constructor.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose JSON answer becomes a NetworkBean; a passport.login.flag header becomes the
 * not-logged-in answer 5015. The optional body is sent form-urlencoded.
 */
public class NetworkBeanRequest<T> extends Request<T> {
    private static final String PROTOCOL_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";
    private final Response.Listener<T> mListener;
    private final String mBody;

    /**
     * A GET with no body; the retry policy set below still applies.
     */
    public NetworkBeanRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public NetworkBeanRequest(int method, String url, String body, Response.Listener<T> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        LogUtils.d("url", url);
        mListener = listener;
        mBody = body;
        // A 15000 ms timeout and zero retries, so a slow server fails once after 15 s instead of
        // being sent again.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json;
            // The header's presence alone decides: its value and the body are ignored, and the
            // bean gets responseCode "5015" and responseMsg "passport.login.flag".
            if (response.headers != null && response.headers.containsKey("passport.login.flag")) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("responseCode", "5015");
                map.put("responseMsg", "passport.login.flag");
                json = new JSONObject(map);
            } else {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                LogUtils.d("volley network result", jsonString);
                json = new JSONObject(jsonString);
            }
            // Unchecked cast: the delivered value is always a NetworkBean whatever T is, so
            // listeners are expected to declare T as NetworkBean.
            return (Response<T>) Response.success(new NetworkBean(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // A body that is not a JSON object, such as an HTML error page or an empty body, ends
            // here.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // UTF-8 is always supported in Java, so null here only means no body was given.
            return mBody == null ? null : mBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
