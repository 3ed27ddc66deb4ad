/*
 * Sends blocking HTTP GET and POST requests through Apache HttpClient and reports the response
 * body or a failure through a DataCallback. Each request builds a fresh client with getHttpClient,
 * runs on the calling thread, and shuts that client's connection manager down in finally. The
 * default proxy is chosen from the current network type. Only status 200 counts as success; any
 * other status, or any exception, leads to onFail.
 */
package com.mivaro.odin.net;

import android.content.Context;
import android.util.Log;

import com.mivaro.odin.utils.NetUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class CustomHttpRequest {
	private static String TAG = "CustomHttpRequest";
	private static final String CHARSET_UTF8 = "UTF-8";
	private Context mContext;
	public static boolean isProxy = false;

	public CustomHttpRequest(Context context) {
		this.mContext = context;
	}

	/**
	 * Sets a 30-second limit each for waiting on a pooled connection, connecting and reading. When
	 * NetUtils returns a proxy host it is used on port 80; otherwise the default proxy is
	 * explicitly cleared. https uses EasySSLSocketFactory on port 443.
	 */
	private synchronized HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, CHARSET_UTF8);
		HttpProtocolParams.setUseExpectContinue(params, false);
		ConnManagerParams.setTimeout(params, 30000L);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		String proxyStr = NetUtils.getProxyStr(NetUtils.getNetType(this.mContext));
		if (proxyStr != null) {
			params.setParameter("http.route.default-proxy", new HttpHost(proxyStr, 80));
		} else {
			params.setParameter("http.route.default-proxy", null);
		}

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(manager, params);
	}

	public void httpPostByHttpClient(String url, DataCallback callback,
			NameValuePair... pairs) {
		HttpClient client = null;
		try {
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			// Explicitly passing null for the varargs is tolerated; no pairs gives an empty form
			// body.
			if (pairs != null)
				for (int j = 0; j < pairs.length; j++)
					formParams.add(pairs[j]);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(formParams, CHARSET_UTF8);
			HttpPost post = new HttpPost(url);
			post.setEntity(formEntity);
			client = getHttpClient();
			Log.i(TAG, "httpPost " + post.getURI().toString());
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				// A 200 response with no entity passes null to onSuccess, so callbacks must accept
				// a null result.
				callback.onSuccess(entity != null ? EntityUtils.toString(entity, CHARSET_UTF8)
						: null);
			} else {
				callback.onFail();
			}
		} catch (Exception e) {
			// This also catches exceptions thrown from inside onSuccess, in which case onFail runs
			// after onSuccess.
			callback.onFail();
		} finally {
			// Shutting down releases this call's own connection manager; errors from shutdown are
			// ignored so they cannot replace the callback outcome.
			try {
				if (client != null)
					client.getConnectionManager().shutdown();
			} catch (Exception e) {
			}
		}
	}

	public void httpGetByHttpClient(String url, DataCallback callback,
			NameValuePair... pairs) {
		HttpClient client = null;
		try {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(url);
			// Example: pairs (a, "x y") and (b, "1") give url?a=x+y&b=1, because URLEncoder turns
			// a space into +. Only the values are encoded, never the names.
			if (pairs != null) {
				if (pairs.length > 0)
					urlBuilder.append("?");
				for (int j = 0; j < pairs.length; j++) {
					if (j > 0)
						urlBuilder.append("&");
					urlBuilder.append(String.format("%s=%s", pairs[j].getName(),
							URLEncoder.encode(pairs[j].getValue(), CHARSET_UTF8)));
				}
			}
			HttpGet get = new HttpGet(urlBuilder.toString());
			client = getHttpClient();
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				callback.onSuccess(entity != null ? EntityUtils.toString(entity, CHARSET_UTF8)
						: null);
			} else {
				callback.onFail();
			}
		} catch (Exception e) {
			callback.onFail();
		} finally {
			try {
				if (client != null)
					client.getConnectionManager().shutdown();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Callers receive exactly one of onSuccess or onFail per request, unless onSuccess itself
	 * throws.
	 */
	public static abstract interface DataCallback {
		public abstract void onSuccess(String result);

		public abstract void onFail();
	}
}
