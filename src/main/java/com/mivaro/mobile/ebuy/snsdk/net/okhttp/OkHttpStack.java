/*
 * Sends Volley requests either through the superclass stack or through an OkHttp client, and
 * bridges OkHttp cookies to the superclass cookie manager. The OkHttp client exists only after
 * setHurlConnector has run. performRequest uses it only for a BaseRequest whose stream type is
 * STREAM_TYPE_OTHER. It converts the OkHttp response into an Apache HttpResponse so that callers
 * see the same type from both paths. Because the client is built with this stack as its cookie
 * jar, OkHttp calls saveFromResponse after each response and loadForRequest before each request.
 */
package com.mivaro.mobile.ebuy.snsdk.net.okhttp;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.mivaro.mobile.ebuy.snsdk.net.SslSocketFactories;
import com.mivaro.mobile.ebuy.snsdk.net.HurlConnector;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public final class OkHttpStack extends SuningHurlStack implements CookieJar {
	
	private OkHttpClient okHttpClient = null;
	
	@Override
	public final void setHurlConnector(HurlConnector hurlConnector) {
		// The superclass call must come first, because the lines below read mHurlConnector to get
		// a connector-supplied builder. A null connector, or one that returns no builder, falls
		// back to a plain OkHttp builder.
		super.setHurlConnector(hurlConnector);
		OkHttpClient.Builder builder = null;
		if (mHurlConnector != null) builder = mHurlConnector.newClientBuilder();
		if (builder == null) builder = new OkHttpClient.Builder();
		// Registers this stack as the cookie jar, so OkHttp cookies go to and come from the shared
		// cookie manager through the two CookieJar methods below.
		builder.cookieJar(this);
		builder.connectTimeout(30, TimeUnit.SECONDS);
		builder.readTimeout(30, TimeUnit.SECONDS);
		builder.writeTimeout(20, TimeUnit.SECONDS);
		if (VolleyLog.DEBUG) {
			// debug builds log each host name before checking it, and use the SslSocketFactories socket factory
			builder.hostnameVerifier(new HostnameVerifier() {
				@Override 
				public final boolean verify(String hostname, SSLSession session) {
					SuningLog.w("SuningOkHttpStack.OkHttpClient", "HostnameVerifier : " + hostname);
					return OkHostnameVerifier.INSTANCE.verify(hostname, session);
				}
			});
			builder.sslSocketFactory(SslSocketFactories.createSslSocketFactory());
		}
		// Until this assignment runs, okHttpClient stays null and performRequest sends every
		// request through the superclass.
		okHttpClient = builder.build();
	}
	
	@Override
	public final HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		HttpResponse httpResponse = null;
		// The superclass path is taken when there is no client yet, when the request is not a
		// BaseRequest, or when its stream type is the default STREAM_TYPE_HTTP_URL_CONNECTION (17)
		// rather than STREAM_TYPE_OTHER (32).
		if (okHttpClient == null || !(request instanceof BaseRequest) 
				|| ((BaseRequest) request).getStreamType() != BaseRequest.STREAM_TYPE_OTHER) {
			httpResponse = super.performRequest(request, additionalHeaders);
		} else {
			okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
			if (additionalHeaders != null && !additionalHeaders.isEmpty()) {
				// Headers.of replaces the whole header set. The request's own headers are then
				// applied with header(), so any request header with the same name overrides the
				// additional one.
				builder.headers(Headers.of(additionalHeaders));
			}
			builder.header("User-Agent", BaseRequest.USER_AGENT);
			Map<String, String> headers = request.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				Set<String> keys = headers.keySet();
				for (String key : keys) {
					builder.header(key, headers.get(key));
				}
			}
			// Only POST keeps its method. Every other Volley method, such as PUT or DELETE, is
			// sent as a GET with no body.
			boolean isPost = request.getMethod() == Request.Method.POST;
			byte[] postBody = isPost ? request.getBody() : null;
			// A POST whose getBody returns null still gets an empty byte array as its body, so
			// OkHttp receives a non-null RequestBody with the request's content type.
			builder.method(isPost ? "POST" : "GET", isPost ? RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody != null ? postBody : new byte[0]) : null);
			okhttp3.Request okRequest = builder.build();
			okhttp3.Response okResponse = null;
			if (mHurlConnector == null) {
				okResponse = okHttpClient.newCall(okRequest).execute();
			} else {
				// With a connector set, it creates the Call from the client and the request, so it
				// can shape how the call is made.
				okResponse = mHurlConnector.newCall(okHttpClient, okRequest).execute();
			}
			Protocol protocol = okResponse.protocol();
			// The protocol name becomes the version's protocol string, with the version fixed at
			// 1.1. For example, an HTTP/2 response gives ProtocolVersion("h2", 1, 1).
			StatusLine statusLine = new BasicStatusLine(new ProtocolVersion(protocol.toString(), 1, 1), okResponse.code(), okResponse.message());
			httpResponse = new BasicHttpResponse(statusLine);
			ResponseBody body = okResponse.body();
			BasicHttpEntity entity = new BasicHttpEntity();
			// The entity streams straight from the OkHttp body instead of buffering it, so the
			// body stays open until the caller reads or closes the stream.
			entity.setContent(body.byteStream());
			entity.setContentLength(body.contentLength());
			MediaType mediaType = body.contentType();
			if (mediaType != null) {
				Charset charset = mediaType.charset();
				// When the media type has no charset parameter, the content encoding is set to an
				// empty string.
				entity.setContentEncoding(charset == null ? "" : charset.toString());
				entity.setContentType(mediaType.toString());
			}
			httpResponse.setEntity(entity);
			Headers responseHeaders = okResponse.headers();
			Set<String> names = responseHeaders.names();
			String name = null;
			for (Iterator<String> it = names.iterator(); it.hasNext(); ) {
				name = it.next();
				// Only the first value of each header name is copied, so a repeated header such as
				// Set-Cookie arrives with a single value.
				httpResponse.addHeader(new BasicHeader(name, responseHeaders.values(name).get(0)));
			}
		}
		return httpResponse;
	}

	@Override
	public final void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		// Null or empty input is ignored, so nothing is written to the cookie manager.
		if (url == null || cookies == null || cookies.isEmpty()) return;
		try {
			URI uri = new URI(url.toString());
			List<String> cookieStrings = new ArrayList<String>();
			for (Cookie cookie : cookies) {
				if (cookie != null) cookieStrings.add(cookie.toString());
			}
			// Each cookie is handed to the cookie manager as one Set-Cookie value in its header
			// form. A failure is only logged, so OkHttp carries on without seeing an error.
			getCookieManager().put(uri, Collections.singletonMap("Set-Cookie", cookieStrings));
		} catch (URISyntaxException e) {
			SuningLog.e(this, e);
		} catch (IOException e) {
			SuningLog.e(this, e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> cookies = new ArrayList<Cookie>();
		if (url == null) return cookies;
		try {
			URI uri = new URI(url.toString());
			// Asks the cookie manager for cookies as if building request headers, passing a single
			// empty Cookie entry as the existing request headers.
			Map<String, List<String>> maps = getCookieManager().get(uri, Collections.singletonMap("Cookie", Collections.singletonList("")));
			List<String> cs = maps.get("Cookie");
			if (cs != null && !cs.isEmpty()) {
				String cString = cs.get(0);
				if (TextUtils.isEmpty(cString)) {
					return new ArrayList<Cookie>();
				}
				// Only the first Cookie value is used, split on spaces. For example, "a=1; b=2"
				// gives the pieces "a=1;" and "b=2", and each piece is parsed against the request
				// URL. Pieces that Cookie.parse rejects are skipped.
				String[] ss = cString.split(" ");
				Cookie cookie = null;
				for (int i = 0; i < ss.length; i++) {
					cookie = Cookie.parse(url, ss[i]);
					if (cookie != null) cookies.add(cookie);
				}
			} else {
				return new ArrayList<Cookie>();
			}
		} catch (URISyntaxException e) {
			SuningLog.e(this, e);
		} catch (IOException e) {
			SuningLog.e(this, e);
		}
		// After a logged exception, the cookies parsed so far are returned, which may be an empty
		// list.
		return cookies;
	}
	
}
