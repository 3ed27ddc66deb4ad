/*
 * A Volley request that parses any JSON reply into a BasicBean. The list-based constructor sends a
 * GET with all parameters form-encoded into the query string. The map-based constructors send them
 * as a form-urlencoded body instead. Every variant has a 30-second timeout and no retries. A reply
 * that cannot be decoded or parsed is reported to SnStatisticUtils with its headers and a
 * truncated body before Volley gets a ParseError.
 */
package com.mivaro.mobile.epa.oss.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.SnStatisticUtils;
import com.mivaro.mobile.epa.oss.model.BasicBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共请求类
 * 
 */
public class BasicBeanRequest extends JsonRequest<BasicBean> {
	/** Charset for request. */
	private static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);


	private String mUrl;// 实际请求的URL

	public BasicBeanRequest(String url, List<NameValuePair> baseParamList, Response.Listener<BasicBean> listener, Response.ErrorListener errListener) {
		// The parameter list goes into the URL, so this GET has a null body.
		this(Method.GET, urlBuilder(url, baseParamList), null, listener, errListener);
	}

	protected static String urlBuilder(final String url, List<NameValuePair> baseParamList) {
		// For example, a base URL with service=uploadFile and key=abc becomes
		// "...uploadFile.do?service=uploadFile&key=abc". The values are form-encoded again here.
		return url
				+ "?"
				+ URLEncodedUtils.format(baseParamList, "UTF-8");
	}

	/**
	 * 将请求参数拼接
	 *
	 * @param map
	 * @return
	 */
	private static String paramstoString(Map<String, String> map) {
		// A null or empty map yields null, which leaves the request without a body.
		String params = null;
		if (map != null && map.size() > 0) {
			StringBuilder encodedParams = new StringBuilder();

			try {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// Entries with a null key or value are skipped, not sent as empty.
					if (entry.getKey() == null || entry.getValue() == null) {
						continue;
					}
					encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					// Every pair ends with '&', so {a=1, b=2} becomes "a=1&b=2&" with a trailing
					// separator. The pair order follows the map's iteration order.
					encodedParams.append('&');
					LogUtils.d("url", (entry.getKey() + " = " + entry.getValue()));
				}
				params = encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: " + "UTF-8", uee);
			}
		}
		return params;
	}

	public BasicBeanRequest(int method, String url, Map<String, String> params, Response.Listener<BasicBean> listener, Response.ErrorListener errListener) {
		this(method, url, listener, errListener, paramstoString(params));
	}

	public BasicBeanRequest(int method, String url, Response.Listener<BasicBean> listener, Response.ErrorListener errListener, String params) {
		super(method, url, params, listener, errListener);
		mUrl = url;
		LogUtils.d("url", mUrl);
         // 30-second socket timeout, zero retries, backoff multiplier 1.
         setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1f));
	}

	@Override
	protected Response<BasicBean> parseNetworkResponse(NetworkResponse response) {
		Response<BasicBean> basicBeanResponse;
		try {
			// The body is decoded with the charset named in the response headers; HttpHeaderParser
			// supplies a default when none is given.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtils.d("volley network result", jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			basicBeanResponse = Response.success(new BasicBean(jsonObject), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			reportParseFailure("UnsupportedEncodingException", response);
			basicBeanResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			reportParseFailure("JSONException", response);
			basicBeanResponse = Response.error(new ParseError(je));
		}
		return basicBeanResponse;
	}

    private void reportParseFailure(String errorMsg,NetworkResponse response) {
		StringBuffer sb = new StringBuffer();
		sb.append("response.headers.entrySet() = ").append(response.headers.entrySet());
		sb.append("\n").append("HttpHeaderParser.parseCharset(response.headers) = ")
				.append(HttpHeaderParser.parseCharset(response.headers));
		// The raw body is decoded with the platform default charset here and capped at 45000
		// characters before it is reported.
		String errorInfo = new String(response.data);
        if(errorInfo.length()>45000){
            errorInfo = errorInfo.substring(0, 45000);
        }
		// Both the original and the current URL are sent, so a redirect can be told apart in the
		// report.
		SnStatisticUtils.fail("ParseError", getOriginUrl()+"\n"+getUrl(), errorMsg, errorInfo);
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

}
