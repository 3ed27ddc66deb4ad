/*
 * Performs a GET whose JSON reply becomes a BasicBean, delivered to the caller's listener by
 * JsonRequest. parseNetworkResponse decodes the body with the charset named in the response
 * headers. It then scans header keys for a session flag: if one is found the body is ignored and a
 * bean with response code 5015 is returned as a success. Otherwise the body is parsed as a JSON
 * object. Decoding or JSON failures become ParseError and reach the error listener. getHeaders
 * adds the same three headers as the other requests.
 */
package com.mivaro.mobile.epa.advancedauth.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.advancedauth.common.AuthConfig;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：封装请求头eppVersion、terminalType和appToken的GET请求，继承JsonRequest
 */

public final class BasicBeanRequest2 extends JsonRequest<BasicBean> {

    /**
     * Created on the first getHeaders call and kept; later calls overwrite the same three keys in
     * this one map.
     */
    private HashMap<String, String> headers;

    public BasicBeanRequest2(String url, Response.Listener<BasicBean> listener, Response.ErrorListener errorListener) {
        // The body is null because this is a GET, and all parameters must already be in the URL.
        super(Method.GET, url, null, listener, errorListener);
    }

    public BasicBeanRequest2(String requestUrl,
                             Response.Listener<BasicBean> listener, Response.ErrorListener errorListener, byte encryptFlag) {
        this(requestUrl, listener, errorListener);
    }
    @Override
    protected final Response<BasicBean> parseNetworkResponse(NetworkResponse response) {
        Response<BasicBean> resultResponse;
        try {
            // parseCharset takes the charset from Content-Type, falling back to Volley's default;
            // an unknown charset name throws UnsupportedEncodingException, caught below.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            //判断是否被踢
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                // Only the key is compared, so either header being present, whatever its value,
                // short-circuits parsing and yields a 5015 bean without reading the body as JSON.
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    BasicBean bean = new BasicBean();
                    bean.setResponseCode("5015");
                    return resultResponse = Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
                }
            }
            // A body that is not a JSON object throws JSONException here and is turned into a
            // ParseError below.
            JSONObject json = new JSONObject(parsed);
            resultResponse = Response.success(new BasicBean(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            resultResponse = Response.error(new ParseError(e));
        } catch (final JSONException je) {
            resultResponse = Response.error(new ParseError(je));
        }
        return resultResponse;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Lazy creation means the map is only allocated once per request.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("eppVersion", AuthConfig.getUserToken());
        headers.put("terminalType", AuthConfig.getSource());
        headers.put("appToken", RiskTokenUtil.getInstance().getToken());
        return headers;
    }
}
