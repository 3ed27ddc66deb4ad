/*
 * Sends cashier calls through Volley, either as a form-encoded body or as a GET query string, and
 * turns the reply into a CashierResponse. All constructors lead into the (method, url, body) one,
 * which logs the URL and sets a single 10-second attempt. Parsing first checks the response
 * headers for either session marker. If one is present it reports the event, exits the SDK with
 * NEEDLOGON and delivers SessionTimeoutError instead of data. Otherwise the body is read as a JSON
 * object and wrapped, and charset or JSON failures become ParseError.
 */
package com.mivaro.mobile.paysdk.pay.common.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierBeanRequest extends JsonRequest<CashierResponse> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");

    /**
     * Overrides JsonRequest's JSON content type, so the body built by paramstoString goes out as
     * form fields.
     */
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * The map is flattened by paramstoString; a null or empty map gives a null body.
     */
    public CashierBeanRequest(int method, String url, Map<String, String> params,
                              Response.Listener<CashierResponse> listener,
                              Response.ErrorListener errorListener) {
        this(method, url, paramstoString(params), listener, errorListener);
    }

    public CashierBeanRequest(int method, String url, String body,
                              Response.Listener<CashierResponse> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        LogUtils.i("volley request url", url);
        // The timeout is 10000 ms with 0 retries, so the 1.0 backoff multiplier never comes into
        // play and a slow reply fails after one attempt.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    }

    public CashierBeanRequest(String url, Response.Listener<CashierResponse> listener,
                              Response.ErrorListener errorListener) {
        // GET with an empty body; any parameters must already be in the URL.
        this(Request.Method.GET, url, "", listener, errorListener);
    }

    public CashierBeanRequest(String url, List<NameValuePair> list, Response.Listener<CashierResponse> listener,
                              Response.ErrorListener errorListener) {
        // urlBuilder appends the pairs as a query, e.g. "/pay" with a=1 and b="x y" becomes
        // "/pay?a=1&b=x+y"; an empty list leaves a trailing "?".
        this(urlBuilder(url, list), listener, errorListener);
    }

    @Override
    protected Response<CashierResponse> parseNetworkResponse(NetworkResponse response) {
        Response<CashierResponse> result;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley network result", jsonString);
            // Headers are checked before any JSON parsing, so a session marker wins even when the
            // body is not valid JSON; key matching is exact and case-sensitive.
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                // 根据登录返回令牌判断sdk会话是否有效
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    if (PayKernelApplication.getCookies() != null) {
                        // The suffix only changes the text sent to reportError, which then records
                        // whether cookies were held when the session ended.
                        jsonString = jsonString + ">>>cookies held";
                    }
                    StatisticsReporter.reportError("支付收银台会话失效", entry.getKey(), entry.getValue() + "", jsonString);
                    exitSDK();
                    return Response.error(new SessionTimeoutError());
                }
            }
            JSONObject outObject = new JSONObject(jsonString);
            // A present but null responseData gives a success with a null result; every other
            // object is wrapped whole in CashierResponse.
            if (outObject.has("responseData") && outObject.get("responseData") == null) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(new CashierResponse(outObject), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    /**
     * Joins entries as key=value with '&' only between them, e.g. {a=1, b=2} gives "a=1&b=2" in
     * the map's iteration order; keys and values are used exactly as given.
     */
    private static String paramstoString(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            Iterator<Map.Entry<String, String>> entryIterator = params.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> entry = entryIterator.next();
                encodedParams.append(entry.getKey());
                encodedParams.append('=');
                encodedParams.append(entry.getValue());
                if (entryIterator.hasNext()) {
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString();
        } else {
            return null;
        }
    }

    private static String urlBuilder(String url, final List<NameValuePair> list) {
        StringBuilder builder = new StringBuilder(url);
        builder.append("?");
        builder.append(URLEncodedUtils.format(list, "UTF-8"));
        return builder.toString();
    }

    private void exitSDK() {
        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
    }
}
