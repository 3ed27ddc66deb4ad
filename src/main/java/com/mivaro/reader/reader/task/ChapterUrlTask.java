/*
 * Asks the server for a chapter's address and returns it as a plain string. It uses the same
 * endpoints and query as the chapter info request, but builds and stores nothing. getUrl picks the
 * endpoint from useAltUrl, getRequestBody sends productCode and chapterNo, and onNetResponse reads
 * data.url, falling back to data.suUrl.
 */
package com.mivaro.reader.reader.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取章节url异步请求task<br>
 * 描述：获取章节url的网络请求<br>
 */
public final class ChapterUrlTask extends SuningJsonTask {

	private String productCode;
	private long chapterNo;
	private boolean useAltUrl;

	public ChapterUrlTask(String productCode, long chapterNo, boolean useAltUrl) {
		this.productCode = productCode;
		this.chapterNo = chapterNo;
		this.useAltUrl = useAltUrl;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		return useAltUrl ? UrlConfig.chapterSdUrl : UrlConfig.downloadChapterUrl;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("productCode", productCode));
		list.add(new BasicNameValuePair("chapterNo", String.valueOf(chapterNo)));
		return list;
	}

	@Override
	public SuningNetResult onNetResponse(Object original) {
		JSONObject jsonObject = (JSONObject) original;
		if (jsonObject == null){
			return new DefaultNetResult(false);
		} else {
			SuningLog.i("SuningJsonTask", jsonObject.toString());
		}
		final String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			final JSONObject data = jsonObject.optJSONObject("data");
			// Starts empty, so a success reply with no data object gives an empty address rather
			// than null.
			String url = "";                    // 地址
			if (data != null) {
				url = data.optString("url");
				// TextUtils.isEmpty is true for both null and "", so suUrl is used whenever url is
				// missing or blank. If both fields are absent, the address stays "".
				if (TextUtils.isEmpty(url)){
					url = data.optString("suUrl");
				}
			}
			return new DefaultNetResult(true, url);
		} else {
			// On failure the result carries the code value itself, not the server's msg text.
			return new DefaultNetResult(false, code);
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// The error message is only logged; callers receive a failure with an empty message.
		SuningLog.i("SuningJsonTask", error.getMessage());
		return new DefaultNetResult(false, "");
	}
}
