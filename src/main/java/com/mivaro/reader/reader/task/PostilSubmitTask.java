/*
 * Submits an edit to an existing reading note. It sends a POST to UrlConfig.modifyPostilUrl with
 * the note's id, annotation text and publicity setting, all taken from the BookMark given to the
 * constructor. The reply reports only success, when code is "1", or failure with the server's msg.
 */
package com.mivaro.reader.reader.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 阅读笔记提交 异步请求task<br>
 * 描述：阅读笔记提交的网络请求<br>
 */
public final class PostilSubmitTask extends SuningJsonTask {

	/**
	 * The BookMark is read only when getRequestBody runs. Any change made to it after construction
	 * but before the request is built is what gets sent.
	 */
	private BookMark postil;

	public PostilSubmitTask(BookMark postil) {
		this.postil = postil;
	}

	@Override
	public int getMethod() {
		return METHOD_POST;
	}

	@Override
	public String getUrl() {
		return UrlConfig.modifyPostilUrl;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		final ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// Each field goes through String.valueOf, so the numeric id and release type are sent as
		// decimal text.
		list.add(new BasicNameValuePair("postilId", String.valueOf(postil.getBookMarkId())));
		list.add(new BasicNameValuePair("description", String.valueOf(postil.getAnnotation())));
		list.add(new BasicNameValuePair("publicity", String.valueOf(postil.getReleaseType())));
		return list;
	}

	@Override
	public SuningNetResult onNetResponse(Object original) {
		JSONObject jsonObject = (JSONObject) original;
		if (jsonObject == null){
			return new DefaultNetResult(false);
		}else {
			// This reply is logged at debug level, while most of the tasks here log at info.
			SuningLog.d("SuningJsonTask", jsonObject.toString());
		}
		final String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			return new DefaultNetResult(true);
		} else {
			return new DefaultNetResult(false, jsonObject.optString("msg"));
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A network error gives a failure with an empty message, which callers can't tell apart
		// from a blank msg.
		return new DefaultNetResult(false, "");
	}
}
