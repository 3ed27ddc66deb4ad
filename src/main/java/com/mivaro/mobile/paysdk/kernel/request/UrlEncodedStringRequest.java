/*
 * A Volley request that sends its parameters as a UTF-8 URL-encoded query string on a GET and
 * returns the response body decoded as text. The public list constructor formats the parameters
 * and passes through the private constructors, which fix the method, the empty body and the retry
 * policy.
 */
package com.mivaro.mobile.paysdk.kernel.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * URL编码请求。
 */
public final class UrlEncodedStringRequest extends JsonRequest<String> {

	/**
	 * 基于字符串参数的请求构造器。
	 *
	 * @param url           请求地址。
	 * @param jsonRequest   请求参数。
	 * @param responseLis   响应监听器。
	 * @param errorListener 错误监听器。
	 */
	private UrlEncodedStringRequest(String url, String jsonRequest, Listener<String> responseLis,
			ErrorListener errorListener) {
		super(Method.GET, url, jsonRequest, responseLis, errorListener);
		// 设置超时时间10秒；不重试；退避乘数1
		setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * 不带参数的请求构造器。
	 *
	 * @param url           请求地址。
	 * @param responseLis   响应监听器。
	 * @param errorListener 错误监听器。
	 */
	private UrlEncodedStringRequest(String url, Listener<String> responseLis, ErrorListener errorListener) {
		this(url, "", responseLis, errorListener);
	}

	/**
	 * 基于列表参数的请求构造器。
	 *
	 * @param url           请求地址。
	 * @param params        请求参数。
	 * @param responseLis   响应监听器。
	 * @param errorListener 错误监听器。
	 */
	public UrlEncodedStringRequest(String url, List<NameValuePair> params, Listener<String> responseLis,
			ErrorListener errorListener) {
		// The parameters are appended after a "?" as UTF-8 name=value pairs joined by "&"; for
		// example, the pair mode/restrict contributes mode=restrict to the query.
		this(new StringBuilder(url).append("?").append(URLEncodedUtils.format(params, "UTF-8")).toString(), responseLis,
				errorListener);
	}

	@Override
	protected final Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed = null;
		Response<String> result = null;
		try {
			// The charset comes from the response headers through HttpHeaderParser. An unsupported
			// charset name raises UnsupportedEncodingException, which becomes a ParseError sent to
			// the error listener.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Logger.logError("------", parsed);
			// Cache metadata for the success result is parsed from the same response headers.
			result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}

		return result;
	}

}
