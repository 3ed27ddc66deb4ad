/*
 * Fetches one address from UrlConfig.offlinePackageUrl with a GET that has no parameters. On
 * success it returns data.url as the result value, and on failure the server's msg.
 */
package com.mivaro.reader.reader.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取url异步请求task<br>
 * 描述：获取url的网络请求<br>
 */
public final class GetUrlTask extends SuningJsonTask {
	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		return UrlConfig.offlinePackageUrl;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		// null here means the task supplies no request parameters of its own.
		return null;
	}

	@Override
	public SuningNetResult onNetResponse(Object original) {
		JSONObject jsonObject = (JSONObject) original;
		if (jsonObject == null){
			return new DefaultNetResult(false);
		}else {
			SuningLog.i("SuningJsonTask", jsonObject.toString());
		}
		final String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			final JSONObject data = jsonObject.optJSONObject("data");
			// Defaults to an empty string, so a success reply without data, or without url inside
			// data, still succeeds with "" as the address.
			String url = "";            // 地址
			if (data != null) {
				url = data.optString("url");
			}
			return new DefaultNetResult(true, url);
		} else {
			return new DefaultNetResult(false, jsonObject.optString("msg"));
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A network error gives a failure with an empty message, unlike server-side failures,
		// which carry msg.
		return new DefaultNetResult(false, "");
	}
}
