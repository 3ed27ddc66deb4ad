/*
 * Asks the registration host for an SMS identification for a phone number by POST, with the phone
 * number as the only body field. onNetResponse turns the JSON reply into a Bundle: on success the
 * identification value, on failure the server's resultMsg. A transport error gives a failed result
 * with no data.
 */
package com.mivaro.mobile.ebuy.member.login.register.request;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送请求以获取验证码
 * 
 */
public final class SmsIdentificationTask extends SuningJsonTask{

	private String phoneNum;

	public SmsIdentificationTask(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "app/getSmsIdentification.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {

		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("phoneNum", phoneNum));
		return param;
	}

	@Override
	public SuningNetResult onNetResponse(Object returnObj) {

		JSONObject jsonObj = (JSONObject) returnObj;
		DefaultNetResult returnValue;
		Bundle data = new Bundle();
		// optBoolean treats a missing success field as false, so such a reply goes to the failure
		// branch.
		if (jsonObj.optBoolean("success")) {
			JSONArray dataJsonArray = jsonObj.optJSONArray("data");
			if (null != dataJsonArray && dataJsonArray.length() > 0) {
				// Each non-null entry overwrites the same key, so the last one wins: data
				// [{identification:"a"},{identification:"b"}] yields "b". A missing or empty array
				// still returns success with an empty Bundle.
				for (int i = 0; i < dataJsonArray.length(); i++) {
					if (dataJsonArray.optJSONObject(i) != null) {
						data.putString("identification", dataJsonArray.optJSONObject(i).optString("identification"));
					}
				}
			}
			returnValue = new DefaultNetResult(true, data);
		} else {
			// optString puts an empty string here when the reply has no resultMsg.
			data.putString("resultMsg", jsonObj.optString("resultMsg"));
			returnValue = new DefaultNetResult(false, data);
		}

		return returnValue;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new DefaultNetResult(false);
	}

}
