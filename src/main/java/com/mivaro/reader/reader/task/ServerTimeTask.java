/*
 * Uploads a number of seconds to UrlConfig.addReadTimeUrl as the only GET parameter, named second.
 * On success it returns the reply's data field as a string, and otherwise the server's msg. The
 * seconds value is fixed when the task is constructed.
 */
package com.mivaro.reader.reader.task;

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
 * 按秒数请求服务器数据的异步请求task<br>
 * 描述：上传秒数，返回data字段<br>
 */
public final class ServerTimeTask extends SuningJsonTask {

	private long seconds;

	public ServerTimeTask(long seconds) {
		this.seconds = seconds;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
        return UrlConfig.addReadTimeUrl;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> list = new ArrayList<>();
		// The long is sent as decimal text, so 90 seconds goes out as second=90.
		list.add(new BasicNameValuePair("second", String.valueOf(seconds)));
		return list;
	}

	@Override
	public SuningNetResult onNetResponse(Object original) {
		JSONObject jsonObject = (JSONObject) original;
		// A null reply is a failure with no message and is not logged.
		if(jsonObject == null){
			return new DefaultNetResult(false);
		}else{
			SuningLog.i("SuningJsonTask", jsonObject.toString());
		}
		final String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			// optString turns a non-string data value into its text and a missing one into an
			// empty string, so success does not depend on data being present.
			String data = jsonObject.optString("data");
			return new DefaultNetResult(true, data);
		} else {
			return new DefaultNetResult(false, jsonObject.optString("msg"));
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A network error gives a failure with an empty message, so callers can't tell it from a
		// server reply whose msg is blank.
		return new DefaultNetResult(false, "");
	}
}
