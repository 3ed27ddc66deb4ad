/*
 * A multipart PUT request for uploading byte arrays to OSS. Each map entry becomes a part named
 * after its key, and the result is parsed as JSON into a BasicBean. The three header values are
 * supplied by the caller and replace any default headers.
 */
package com.mivaro.mobile.epa.oss.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.epa.oss.model.BasicBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

public class OSSUploadRequest extends Request<BasicBean> {
    private Response.Listener listener;
    private String period;
    private String authorization;
    private String authorDate;

    /**
     * Built once in the constructor and then read by both getBody and getBodyContentType, so the
     * body and the Content-Type share the same multipart boundary.
     */
    MultipartEntity entity = new MultipartEntity();

    public OSSUploadRequest(String url, Map<String, byte[]> files, String period,
                            String authorization, String authorDate,
                            Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.PUT, url, errorListener);
        this.listener = listener;
        this.period = period;
        this.authorization = authorization;
        this.authorDate = authorDate;
        for (String key:files.keySet()){
            Object file = files.get(key);
            // The map key serves as both the part name and the filename of its byte body.
            entity.addPart(key, new ByteArrayBody((byte[]) file, key));
        }
        // 15-second timeout, one retry, backoff multiplier 1.
        setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
    }

    @Override
    protected Response<BasicBean> parseNetworkResponse(NetworkResponse response) {
        Response<BasicBean> basicBeanResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(jsonString);
            basicBeanResponse = Response.success(new BasicBean(jsonObject), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            basicBeanResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            basicBeanResponse = Response.error(new ParseError(je));
        }
        return basicBeanResponse;
    }

    @Override
    protected void deliverResponse(BasicBean response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Serialises the whole multipart entity into memory. On an IOException the stack trace
            // is printed and a null body is returned.
            entity.writeTo(bos);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getBodyContentType() {
        // The entity's content type includes the generated boundary string that the parts in
        // getBody are separated by.
        return entity.getContentType().getValue();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only these three headers are sent. Each value is taken exactly as the caller supplied
        // it, even if it is null.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("life-cycle", period);
        headers.put("Authorization", authorization);
        headers.put("Date",authorDate);
        return headers;
    }

}
