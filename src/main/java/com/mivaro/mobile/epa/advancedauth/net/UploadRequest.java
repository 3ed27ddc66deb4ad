/*
 * Builds a multipart POST from a map of named values, sends it, and turns the JSON reply into a
 * BasicBean. The constructor fills one MultipartEntity: String values become UTF-8 text parts,
 * byte arrays become file parts, and any other value is skipped. That same entity supplies both
 * getBody and getBodyContentType, so the boundary in the header matches the one in the body.
 * Response parsing uses the same rule as the GET request: a session flag header yields a bean with
 * code 5015, otherwise the body is parsed as a JSON object. The retry policy allows one attempt
 * with a 30 second timeout.
 */
package com.mivaro.mobile.epa.advancedauth.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.epa.advancedauth.common.AuthConfig;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：高级认证自定义请求，继承Request
 */
public class UploadRequest extends Request<BasicBean> {
    /**
     * Filled only in the constructor and serialized later by getBody; its boundary is also
     * reported by getBodyContentType.
     */
    MultipartEntity entity = new MultipartEntity();
    /**
     * Untyped so callers' typed listeners fit; deliverResponse is where this class invokes it.
     */
    private Response.Listener listener;

    public UploadRequest(String url, Map<String, Object> params, Response.Listener listener, Response.ErrorListener errorListener) {

        super(Method.POST, url, errorListener);
        this.listener = listener;
        // 遍历map中所有参数到entity
        for (String key : params.keySet()) {
            Object object = params.get(key);
            // instanceof is false for null, so null values are skipped like any other unsupported
            // type.
            if (object instanceof String) {
                try {
                    entity.addPart(key,new StringBody((String) object, Consts.UTF_8));
                } catch (UnsupportedEncodingException e) {
                }
            } else if (object instanceof byte[]) {
                // The part's filename is the key plus .png, so key imageBestLive gives file
                // imageBestLive.png.
                entity.addPart(key,new ByteArrayBody((byte[]) object, key + ".png"));
            }
        }
        // 30 * 1000 = 30000 ms timeout and zero retries, so a slow or failed upload goes to the
        // error listener instead of being sent again.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<BasicBean> parseNetworkResponse(NetworkResponse response) {

        Response<BasicBean> resultResponse;
        try {
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            //判断是否被踢
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                // Only the header key is checked; either flag makes the reply a 5015 bean
                // delivered as a success, and the body is never parsed.
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    BasicBean bean = new BasicBean();
                    bean.setResponseCode("5015");
                    return resultResponse = Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
                }
            }
            // A body that is not a JSON object ends in a ParseError for the error listener.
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
    protected void deliverResponse(BasicBean response) {
        // A null listener means the parsed bean is simply dropped.
        if (listener != null) {
            listener.onResponse(response);

        }

    }

    /**
     * 重写getBody()把MultipartEntity封装
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            // The whole multipart body, image bytes included, is written into memory before Volley
            // sends it.
            entity.writeTo(bos);
            result = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 重写getBodyContentType()，使用MultipartEntity的Content-Type
     */
    @Override
    public String getBodyContentType() {
        // Reports the content type, including the boundary, from the same entity that getBody
        // writes.
        return entity.getContentType().getValue();
    }

    /**
     * 设置请求头
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map per call, holding only these three headers; super.getHeaders is not used.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("eppVersion", AuthConfig.getUserToken());
        headers.put("terminalType", AuthConfig.getSource());
        headers.put("appToken", RiskTokenUtil.getInstance().getToken());
        return headers;
    }


}
