/*
 * Volley request that sends a multipart form body and parses a JSON reply into a NetworkBean. The
 * constructor builds the multipart entity once from the parameter map, and getBody and
 * getBodyContentType later serialize it and report its type. Response headers are checked for a
 * special key before the body is read. Extra headers set by the caller replace Volley's defaults.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUploadRequest extends Request<NetworkBean> {
	protected Response.Listener mListener;
	private HttpEntity mEntity;
	private HashMap<String, String> mHeadersMap;

	public NetworkUploadRequest(String url, Map<String, Object> param,
			Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
		// Defaults to POST with no retries.
		this(Request.Method.POST, url, param, 0, listener, errorListener);
	}

	public NetworkUploadRequest(int method, String url,
			Map<String, Object> param, int retry, Response.Listener<NetworkBean> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// param must not be null. String values become UTF-8 text parts, byte arrays become binary
		// parts with the file name key + ".png", and values of any other type are left out.
		for (String key : param.keySet()) {
			Object o = param.get(key);
			if (o instanceof String) {
				StringBody s = new StringBody((String) o, ContentType.create(
						"text/plain", Consts.UTF_8));
				builder.addPart(key, s);
			} else if (o instanceof byte[]) {
				builder.addPart(key, new ByteArrayBody((byte[]) o,
						key + ".png"));
			}
		}
		mEntity = builder.build();
		// Uses a 15000 ms initial timeout, the caller's retry count and Volley's default backoff
		// multiplier.
		super
				.setRetryPolicy(new DefaultRetryPolicy(15000, retry,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected Response<NetworkBean> parseNetworkResponse(NetworkResponse response) {

		Response<NetworkBean> result = null;
		try {
			for (Iterator<Map.Entry<String, String>> iterator = response.headers
					.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();
				// When this header is present the body is not read at all. A JSON object built
				// from the two fixed values below is delivered instead, so listeners receive it
				// like a normal reply.
				if ("passport.login.flag".equals(entry.getKey())) {
					LogUtils.d("volley network result", "passport.login.flag");
					Map<String, String> urlPara = new HashMap<String, String>();
					urlPara.put("responseCode", "5015");
					urlPara.put("responseMsg", "passport.login.flag");
					JSONObject jsonMessageStr = new JSONObject(urlPara);
					return Response.success(new NetworkBean(jsonMessageStr), HttpHeaderParser.parseCacheHeaders(response));
				}
			}
			// Decodes with the charset named in the response headers; a body that is not a JSON
			// object yields a ParseError.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtils.d("volley network result", jsonString);
			JSONObject jsonMessageStr = new JSONObject(jsonString);
			result = Response.success(new NetworkBean(jsonMessageStr), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(NetworkBean response) {
		if (mListener != null)
			mListener.onResponse(response);

	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Once setHeaders has been called, its map replaces Volley's default headers entirely.
		if (mHeadersMap == null) {

		} else {
			return mHeadersMap;
		}
		return super.getHeaders();
	}

	public void setHeaders(Map<String, String> headersMap) {
		if (mHeadersMap == null) {
			mHeadersMap = new HashMap<String, String>();
		}
		// Repeated calls merge, and later values overwrite earlier ones for the same key.
		mHeadersMap.putAll(headersMap);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		if (mEntity != null) {
			try {
				mEntity.writeTo(outputStream);
				byte[] content = outputStream.toByteArray();
				return content;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String getBodyContentType() {
		// The multipart content type carries the boundary, which must match the one getBody
		// writes, so both come from the same entity.
		if (mEntity != null)
			return mEntity.getContentType().getValue();
		else
			return null;
	}
}
