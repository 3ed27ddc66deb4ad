/*
 * Base for network tasks whose response is passed back as the raw string. Subclasses supply
 * getUrl, and getRequest wraps that URL in a GET SuningStringRequest with the task's headers and
 * content type.
 */
package com.mivaro.reader.webview.utils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 不进行数据解析的网络请求类
 */
public abstract class SuningJsonTask2 extends SuningNetTask<String> {

	@Override
	protected boolean onRedirect(String url) {
		SuningLog.d("SuningJsonTask", "Location: " + url);
		// A redirect becomes a fresh GET to the Location URL, queued with the same response and
		// error listeners. Returning true reports the redirect as handled.
		SuningStringRequest request = new SuningStringRequest(url, "", getResponseListener(), getErrorListener());
		SuningCaller.getInstance().addToRequestQueue(request, this, false);
		return true;
	}

	@Override
	protected void onRetry(int times, Request<String> request) {
		super.onRetry(times, request);
		SuningLog.w("SuningJsonTask", "Retry --- " + times + " , " + request.toString());
	}

	@Override
	public Request<String> getRequest() {
		Request<String> request = null;
		String url = getUrl();
		// An empty or null URL yields a null request and only an error log.
		if (TextUtils.isEmpty(url)) {
			SuningLog.e("getRequest", "url is empty.");
		} else {
			request = new SuningStringRequest(url, "", getResponseListener(), getErrorListener());
			((SuningStringRequest) request).addHeaders(getHeaders());
			((SuningStringRequest) request).setContentType(getBodyContentType());
			SuningLog.i("SuningJsonTask", "get : " + url + "\nrequest body : ");
		}

		return request;
	}

	public abstract String getUrl();
}
