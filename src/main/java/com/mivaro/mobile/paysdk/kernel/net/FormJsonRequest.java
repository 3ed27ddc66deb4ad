/*
 * Sends a POST whose body is a form-encoded key=value string and turns the JSON reply into a
 * CashierResponse. The public constructor flattens the parameter map through buildQuery and hands
 * the string to JsonRequest as the body, while getBodyContentType labels it as form data. On the
 * response, session headers are checked before any parsing, and a hit becomes a
 * SessionTimeoutError that BaseRequest.onErrorResponse logs instead of toasting. Charset and JSON
 * failures become ParseError.
 */
package com.mivaro.mobile.paysdk.kernel.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造右传body参数的请求
 */
public final class FormJsonRequest extends JsonRequest<CashierResponse> {
    /* 默认编码 */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /* 右传query类型 */
    private static final String CONTENT_TYPE = String.format("application/x-www-form-urlencoded; " + "charset=%s", PROTOCOL_CHARSET);

    /**
     * Replaces JsonRequest's JSON content type so the server reads the body as form fields.
     */
    @Override
    public final String getBodyContentType() {
        return CONTENT_TYPE;
    }

    public FormJsonRequest(String url, Map<String, String> params, Listener<CashierResponse> listener,
                           ErrorListener errorListener) {
        this(url, buildQuery(params), listener, errorListener);
    }

    private FormJsonRequest(String url, String query, Listener<CashierResponse> listener, ErrorListener errorListener) {
        super(Method.POST, url, query, listener, errorListener);
        Logger.logInfo("volley request url", url);
        // 10000 ms timeout with 0 retries, so Volley does not resend the POST after a timeout.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected final Response<CashierResponse> parseNetworkResponse(NetworkResponse response) {
        Response<CashierResponse> result;
        try {
            // Decodes the body with the charset that HttpHeaderParser takes from the response
            // headers.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.logDebug("volley network result", json);
            Set<Entry<String, String>> entry = response.headers.entrySet();
            // Only the header's presence is checked, not its value, and this runs before the JSON
            // parse, so a non-JSON body carrying either header still yields SessionTimeoutError.
            for (Entry<String, String> header : entry) {
                // headers that mark a lost login or session
                if (header.getKey().equals("passport.login.flag")) {
                    return Response.error(new SessionTimeoutError());
                }

                if (header.getKey().equals("sdk.session.timeout")) {
                    return Response.error(new SessionTimeoutError());
                }
            }

            JSONObject responseJsonObject = new JSONObject(json);

            if (responseJsonObject.has("responseData") && responseJsonObject.get("responseData") == null) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            return Response.success(new CashierResponse(responseJsonObject),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Both failure kinds become ParseError, which VolleyErrorMessage maps to the
            // parse-error text.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    private static String buildQuery(Map<String, String> params) {
        String builder = null;
        // A null or empty map leaves the result null, so JsonRequest gets a null body string;
        // otherwise entries are joined without encoding, e.g. {id=7, t=x} gives "id=7&t=x".
        if ((null != params) && (params.size() > 0)) {
            StringBuilder paramsEncoded = new StringBuilder();
            for (Iterator<Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Entry<String, String> entry = it.next();
                paramsEncoded.append(entry.getKey());
                paramsEncoded.append('=');
                paramsEncoded.append(entry.getValue());

                if (it.hasNext()) {
                    paramsEncoded.append('&');
                }
            }
            builder = paramsEncoded.toString();
        }
        return builder;
    }
}
