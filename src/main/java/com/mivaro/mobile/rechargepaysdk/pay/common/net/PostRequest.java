/*
 * Volley request that sends form parameters, either as a POST body or as a GET query string, and
 * turns the JSON reply into a CashierBean. Before parsing, the response headers are checked for a
 * login or session-timeout flag; if one is found, the pay flow is finished with NEEDLOGON and the
 * request fails with NeedLogonError. Decoding and JSON failures become ParseError, which
 * NetworkErrorMapper maps to its parse-error message.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JsonRequest parse the response to javabean directly
 * 
 */
public final class PostRequest extends JsonRequest<CashierBean> {

    /**
     * Replaces JsonRequest's JSON content type, because buildQueryString produces key=value pairs
     * and not JSON.
     */
    private final static String CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");

    private PostRequest(int method, String url, String requestBody, Listener<CashierBean> listener,
            ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        LogHelper.info("volley request url", url);
        // Every constructor ends here: a 10-second timeout with zero retries, so a failed request
        // is reported once and not sent again.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private PostRequest(String getUrl, Listener<CashierBean> listener, ErrorListener errorListener) {
        // GET requests carry no body; their parameters are already in the URL.
        this(Method.GET, getUrl, "", listener, errorListener);
    }
    
    public PostRequest(String url, Map<String, String> reqMap, Listener<CashierBean> listener, ErrorListener errorListener) {
        this(Method.POST, url, buildQueryString(reqMap), listener, errorListener);
    }

    public PostRequest(String getUrl, List<NameValuePair> params, Listener<CashierBean> listener,
            ErrorListener errorListener) {
        // Parameters are URL-encoded as UTF-8, so a=1 and b=2 append "?a=1&b=2" to the URL.
        this(getUrl + "?" + URLEncodedUtils.format(params, "UTF-8"), listener, errorListener);
    }
    
    @Override
    protected Response<CashierBean> parseNetworkResponse(NetworkResponse response) {
        Response<CashierBean> result = null;
        try {
            // The charset comes from the Content-Type header, falling back to Volley's default
            // when the header names none.
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogHelper.debug("volley network result", jsonStr);
            
            Iterator<Entry<String, String>> it = response.headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                // Header names are compared exactly and case-sensitively; the first match ends
                // parsing before the body is read as JSON.
                if (entry.getKey().equals("passport.login.flag") 
                        || entry.getKey().equals("sdk.session.timeout")) {
                    LogHelper.debug("passport need login  ");
                    
                    PayNavigator.finishPay(SNRechargePay.SDKResult.NEEDLOGON);
                    return Response.error(new NeedLogonError());
                }
            }
            
            JSONObject jsonObject = new JSONObject(jsonStr);
            CashierBean j = new CashierBean(jsonObject);
            // Cache metadata is taken from the response headers so Volley can cache the parsed
            // bean.
            return Response.success(j, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
    
    private static String buildQueryString(Map<String, String> reqParams) {
        String encodedParams = null;
        // A null or empty map gives a null body rather than an empty string.
        if (reqParams != null && reqParams.size() > 0) {
            StringBuilder encodedParamsBuilder = new StringBuilder();
            Iterator<Entry<String, String>> it = reqParams.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                // Keys and values are joined unchanged in the map's iteration order, so {a=1, b=2}
                // becomes "a=1&b=2"; '&' is added only between pairs.
                encodedParamsBuilder.append(entry.getKey())
                    .append('=')
                    .append(entry.getValue());
                if (it.hasNext()){
                    encodedParamsBuilder.append('&');
                }
            }
            encodedParams = encodedParamsBuilder.toString();
        } 
        return encodedParams;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }
}
