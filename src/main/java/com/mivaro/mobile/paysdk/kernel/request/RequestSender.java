/*
 * Sends a login request over Volley. sendRequest builds the URL parameters and wraps the caller's
 * callback in success and error listeners. It then routes the request to one of the RequestManager
 * queues, chosen through a lookup table indexed by the node index. Both listeners pass a plain
 * string to the same callback, so the callback cannot tell a response body from an error message
 * by its type.
 */
package com.mivaro.mobile.paysdk.kernel.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.config.UrlConfig;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求消息发送管理。
 */
public final class RequestSender extends BaseRequest {

	/**
	 * 按类型值（从1开始）查找分发方式，0表示不发送。
	 */
	private static final class DispatchModes {
		/**
		 * The table is sized by the number of login types; any slot not assigned below stays 0,
		 * which sendRequest treats as "do not send".
		 */
		static final int[] BY_TYPE = new int[TrustLoginType.values().length];

		static {
			BY_TYPE[TrustLoginType.DEFAULT - 1] = 1;
			BY_TYPE[TrustLoginType.SECONDARY - 1] = 2;
			// QUATERNARY maps to 3 and TERTIARY to 4, which matches cases 3 and 4 below adding to
			// the quaternary and tertiary queues.
			BY_TYPE[TrustLoginType.QUATERNARY - 1] = 3;
			BY_TYPE[TrustLoginType.TERTIARY - 1] = 4;
			BY_TYPE[TrustLoginType.QUINARY - 1] = 5;
		}
	}

	/**
	 * 发送请求。
	 *
	 * @param nodeIndex 节点索引。
	 * @param callback  响应回调。
	 */
	public final void sendRequest(final int nodeIndex, final UpdateCallback<String> callback) {
		List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		httpParams.add(new BasicNameValuePair("", ""));
		httpParams.add(new BasicNameValuePair("mode", "restrict"));
		httpParams.add(new BasicNameValuePair("targetUrl", UrlConfig.getInstance().realAuthUrl));

		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null callback is allowed, and the response is then dropped.
				if (callback != null) {
					callback.onUpdate(response);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.logDebug("mErrorListener");
				if (callback != null) {
					callback.onUpdate(VolleyErrorMessage.getErrorMessage(error));
				}
			}
		};

		final UrlEncodedStringRequest taskRequest = new UrlEncodedStringRequest(UrlConfig.getInstance().trustLoginUrl,
				httpParams, responseListener, errorListener);
		// nodeIndex is one-based. A value below 1 or above the table length throws
		// ArrayIndexOutOfBoundsException, while an unmapped slot falls to default and nothing is
		// sent.
		switch (DispatchModes.BY_TYPE[nodeIndex - 1]) {
		case 1:
			RequestManager.getInstance().addRequestWithTag(taskRequest, this);
			break;
		case 2: {
			RequestManager manager = RequestManager.getInstance();
			// Tagging the request with this sender lets a Volley queue cancel it by tag. Caching
			// is turned off so each call reaches the server.
			taskRequest.setTag(this);
			taskRequest.setShouldCache(false);
			manager.getSecondaryQueue().add(taskRequest);
			break;
		}
		case 3: {
			RequestManager manager = RequestManager.getInstance();
			taskRequest.setTag(this);
			taskRequest.setShouldCache(false);
			manager.getQuaternaryQueue().add(taskRequest);
			break;
		}
		case 4: {
			RequestManager manager = RequestManager.getInstance();
			taskRequest.setTag(this);
			taskRequest.setShouldCache(false);
			manager.getTertiaryQueue().add(taskRequest);
			break;
		}
		case 5: {
			RequestManager manager = RequestManager.getInstance();
			taskRequest.setTag(this);
			taskRequest.setShouldCache(false);
			manager.getQuinaryQueue().add(taskRequest);
			break;
		}
		default:
			break;
		}
	}

}
