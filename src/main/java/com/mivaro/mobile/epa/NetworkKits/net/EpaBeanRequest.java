/*
 * Volley request that turns a JSON response into an EPABean. The body is either a form-encoded
 * string built from a parameter map or a caller-supplied JSON string, and the declared content
 * type is form-urlencoded in both cases. Each request waits up to 15 seconds with no retries. A
 * response carrying a passport.login.flag header is not parsed; it becomes a synthetic failed bean
 * with code 5015.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class EpaBeanRequest extends JsonRequest<EPABean> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Resolves to "application/x-www-form-urlencoded; charset=utf-8".
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);
    /**
     * Null until setHeaders is first called; from then on it replaces the default headers
     * entirely.
     */
    private HashMap<String, String> headersMap;

    public EpaBeanRequest(int method, String url, Map<String, String> params, Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        super(method, url, paramstoString(params), listener, errorListener);
        LogUtils.d("url", url);
        // 15000 ms initial timeout and 0 retries, so a timed-out request fails at once.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * paramsJson is sent as the body as-is, under the form-urlencoded content type from
     * getBodyContentType.
     */
    public EpaBeanRequest(int method, String url, Response.Listener<EPABean> listener, Response.ErrorListener errorListener, String paramsJson) {
        super(method, url, paramsJson, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headersMap == null ? super.getHeaders() : headersMap;
    }

    /**
     * Merges into the map, so repeated calls accumulate and a later value for the same key
     * overwrites the earlier one.
     */
    public void setHeaders(Map<String, String> headers) {
        if (headersMap == null) {
            headersMap = new HashMap<>();
        }
        headersMap.putAll(headers);
    }

    public EpaBeanRequest(String url, Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    public EpaBeanRequest(String url, List<NameValuePair> params, Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        // Parameters go into the query string and the body is null.
        this(Method.GET, urlBuilder(url, params), null, listener, errorListener);
    }


    /**
     * Skips entries whose key or value is null and leaves a trailing '&'; e.g. {a=1, b=x y} gives
     * "a=1&b=x+y&" in the map's iteration order. A null or empty map gives null, so no body is
     * sent.
     */
    private static String paramstoString(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), PROTOCOL_CHARSET));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), PROTOCOL_CHARSET));
                        encodedParams.append('&');
                        LogUtils.d("url", entry.getKey() + " = " + entry.getValue());
                    }
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                // UTF-8 is a charset every Java platform supports, so this path is not expected to
                // run.
                throw new RuntimeException("Encoding not supported: " + "UTF-8", uee);
            }
        }
        return null;
    }


    /**
     * Always appends '?' and then the encoded pairs, e.g. "/q" with k=v gives "/q?k=v".
     */
    private static String urlBuilder(String parturl, List<NameValuePair> params) {
        parturl += "?";
        parturl += URLEncodedUtils.format(params, "UTF-8");
        return parturl;
    }


    @Override
    protected Response<EPABean> parseNetworkResponse(
            NetworkResponse response) {
        try {
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                String flagString = entry.getKey();
                // Header names are compared exactly, case included; only the name is checked, not
                // its value.
                if (flagString.equals("passport.login.flag")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("responseCode", "5015");
                    map.put("responseMsg", "passport.login.flag");
                    JSONObject temp = new JSONObject(map);
                    EPABean newBean = new EPABean(temp);
                    newBean.setIsSuccess("0");
                    newBean.setErrorCode("5015");

                    // The synthetic bean is delivered as a success, so the listener sees the
                    // failure through isSuccess and the error code, not through the error
                    // listener.
                    return Response.success(newBean, HttpHeaderParser.parseCacheHeaders(response));

                }
            }
            String jsonString;

            // Decodes with the charset named in the response headers, falling back to Volley's
            // default when none is given.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            return Response.success(new EPABean(jsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding and JSON failures reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

}
