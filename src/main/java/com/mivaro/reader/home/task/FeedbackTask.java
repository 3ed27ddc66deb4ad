/*
 * Posts user feedback text with an optional contact to UrlConfig.feedbackUrl. It adds a client
 * type of "1", the app version name, the device model and the Android release. The reply succeeds
 * only when it carries both a data object and the code "1"; otherwise the result is built from the
 * server's code.
 */
package com.mivaro.reader.home.task;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.utils.MobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @类名     FeedbackTask
 * @描述     提交反馈
 */
public final class FeedbackTask extends SuningJsonTask {
	String text, contact;
	Gson gson = new Gson();

	public FeedbackTask(String text, String contact) {
		this.text = text;
		this.contact = contact;
	}

	@Override
	public final int getMethod() {
		return 1;
	}

	@Override
	public final String getUrl() {
		return UrlConfig.feedbackUrl;
	}

	@Override
	public final List<NameValuePair> getRequestBody() {

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// text is sent as given, even if empty.
		nvps.add(new BasicNameValuePair("text", text));
		// An empty or null contact is left out of the request entirely rather than sent blank.
		if (!TextUtils.isEmpty(contact)) {
			nvps.add(new BasicNameValuePair("contact", contact));
		}
		nvps.add(new BasicNameValuePair("clientType", "1"));
		nvps.add(new BasicNameValuePair("appVersion",
				MobileInfoUtil.getVerName(SuningApplication.getInstance2())));
		nvps.add(new BasicNameValuePair("model", Build.MODEL));
		// Build.VERSION.RELEASE is the user-visible Android version string, for example "8.1.0".
		nvps.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		return nvps;
	}

	@Override
	public final SuningNetResult onNetResponse(Object object) {
		JSONObject response = (JSONObject) object;
		if (response == null) {

			return new DefaultNetResult(false);
		}

		JSONObject jsonObject = response.optJSONObject("data");

		// A reply without a data object fails at this point, even when its code is "1".
		if (jsonObject == null) {
			return new DefaultNetResult(response.optString("code"));
		}

		String code = response.optString("code");

		if ("1".equals(code)) {
			return new DefaultNetResult(true, jsonObject);
		} else {
			// The server code is handed to the result unchanged.
			return new DefaultNetResult(code);
		}

	}

	@Override
	public final SuningNetResult onNetErrorResponse(SuningNetError error) {

		return new DefaultNetResult(false, "");
	}

}
