/*
 * Claims an activity reward for a given activity and channel. The request sends actId, channelId
 * and a fixed channelType of "1" to UrlConfig.takeActivityUrl, and onNetResponse turns the JSON
 * reply into a DefaultNetResult. The server code from the last reply is kept in a field, so
 * hasReceived can be asked after the response has been handled.
 */
package com.mivaro.reader.home.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @类名     ActivityReceiveTask
 * @描述     活动领取网络请求
 */
public final class ActivityReceiveTask extends SuningJsonTask {
	/**
	 * code stays null until onNetResponse runs; it then holds the reply's code string, or "" when
	 * the reply has no code.
	 */
	String actId, channelId, code;

	public ActivityReceiveTask(String actId, String channelId) {
		this.actId = actId;
		this.channelId = channelId;
	}

	@Override
	public final int getMethod() {
		return 0;
	}

	@Override
	public final String getUrl() {
		return UrlConfig.takeActivityUrl;
	}

	@Override
	public final List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Appending "" turns a null id into the text "null" rather than failing.
		nvps.add(new BasicNameValuePair("actId", actId + ""));
		nvps.add(new BasicNameValuePair("channelId", channelId + ""));
		nvps.add(new BasicNameValuePair("channelType", "1"));

		return nvps;
	}

	@Override
	public final SuningNetResult onNetResponse(Object object) {
		JSONObject response = (JSONObject) object;
		if (response == null) {

			return new DefaultNetResult(false);
		}
		// Stored before the success test so that hasReceived also sees failure codes.
		code = response.optString("code");
		if (!"1".equals(code)) {

			return new DefaultNetResult(false, response.optString("msg"));
		}
		JSONObject data = response.optJSONObject("data");

		return new DefaultNetResult(true, data);
	}

	public final boolean hasReceived() {
		// True only for the exact code "activity.has.receive"; before any response, or for code
		// "1", it is false.
		return !TextUtils.isEmpty(code) && "activity.has.receive".equals(code);
	}

	@Override
	public final SuningNetResult onNetErrorResponse(SuningNetError error) {

		return new DefaultNetResult(false, "");
	}
}
