/*
 * Volley request that sends either a form-encoded POST body or a GET with a query string, and
 * parses every reply into a ResultBean. Both public constructors pass through one private
 * constructor that logs the URL and sets a 10-second, no-retry policy. parseNetworkResponse turns
 * either re-login header into a dispatched NEEDLOGON result plus a NeedLogonError. Otherwise it
 * wraps the JSON root in a ResultBean, and charset or JSON failures become ParseError.
 */
package com.mivaro.mobile.transfersdk.pay.common.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class FormJsonRequest extends JsonRequest<ResultBean> {
    // content-type为UTF-8编码
    private static final String BODY_CONTENT_TYPE = String.format(
            "application/x-www-form-urlencoded; charset=%s", "utf-8");

    @Override
    public final String getBodyContentType() {
        return BODY_CONTENT_TYPE;
    }

    /**
     * key,value参数结构
     */
    public FormJsonRequest(final String url,
                           final Map<String, String> params, final Response.Listener<ResultBean> listener,
                           final Response.ErrorListener errorListener) {
        // The map becomes the raw body string; a null or empty map gives a null body.
        this(Method.POST, url, encodeParams(params), listener, errorListener);
    }

    /**
     * 请求body拼装
     */
    private FormJsonRequest(final int method, final String url,
                            final String fullUrl, final Response.Listener<ResultBean> listener,
                            final Response.ErrorListener errorListener) {
        // JsonRequest takes the body as its third argument, so the parameter named fullUrl carries
        // the request body, not a URL.
        super(method, url, fullUrl, listener, errorListener);
        EpaLog.infoLogWithTag("volley request url", url);
        // A 10000 ms timeout, 0 retries and a 1.0 backoff multiplier mean each request is sent
        // once and fails after ten seconds without a reply.
        setRetryPolicy(new DefaultRetryPolicy(
                10000, 0, 1.0F));
    }

    /**
     * Get请求，body为""
     */
    private FormJsonRequest(final String url, final Response.Listener<ResultBean> listener,
                            final Response.ErrorListener errorListener) {
        this(Method.GET, url, "", listener, errorListener);
    }

    /**
     * Get请求 拼装url
     */
    public FormJsonRequest(final String uri, final List<NameValuePair> params,
                           final Response.Listener<ResultBean> listener, final Response.ErrorListener errorListener) {
        // URLEncodedUtils escapes names and values as UTF-8, so [a=1, b=x y] yields uri?a=1&b=x+y;
        // an empty list leaves a bare trailing "?".
        this(new StringBuilder(uri).append("?").append(URLEncodedUtils.format(params, "UTF-8")).toString(), listener, errorListener);
    }

    @Override
    protected final Response<ResultBean> parseNetworkResponse(final NetworkResponse response) {
        Response modResponse = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            EpaLog.debugLogWithTag("volley network result", jsonString);
            // Headers are checked before JSON parsing, so a re-login reply short-circuits even
            // when its body is not JSON; only the header names are compared, not their values.
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    EpaLog.debugLog("passport need login  ");
                    // The SDK caller is told about the re-login state first, and then the
                    // NeedLogonError goes to the request's error listener.
                    PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.NEEDLOGON);
                    return Response.error(new NeedLogonError());
                }
            }
            JSONObject rootObject = new JSONObject(jsonString);
            ResultBean main = new ResultBean(rootObject);
            modResponse = Response.success(main, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            modResponse = Response.error(new ParseError(e));
        } catch (JSONException e) {
            modResponse = Response.error(new ParseError(e));
        }
        return modResponse;
    }

    /**
     * 拼转参数字符串
     */
    private static String encodeParams(final Map<String, String> params) {
        // Stays null for a null or empty map, so such a POST carries no body.
        String fullPostParams = null;
        if (null != params && params.size() > 0) {
            final StringBuilder bodyBuilder = new StringBuilder();
            final Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, String> entry = iterator.next();
                // Keys and values are appended exactly as given, so any escaping must already be
                // done by the caller.
                bodyBuilder.append(entry.getKey());
                bodyBuilder.append('=');
                bodyBuilder.append(entry.getValue());
                // A separator goes only between pairs, so {a=1, b=2} gives a=1&b=2 with no
                // trailing &.
                if (iterator.hasNext()) {
                    bodyBuilder.append('&');
                }
            }
            fullPostParams = bodyBuilder.toString();
        }
        return fullPostParams;
    }
}
