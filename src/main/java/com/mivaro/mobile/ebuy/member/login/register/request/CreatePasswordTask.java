/*
 * Sends a POST to the registration host's create-and-set-password endpoint and turns the JSON
 * reply into a result. The base JSON task builds the request from getMethod, getUrl and
 * getRequestBody, then passes the parsed reply to onNetResponse or a transport failure to
 * onNetErrorResponse. The body holds the URL-decoded access token and the password RSA-encrypted
 * under the caller's key, and a successful reply yields the token the server sends back.
 */
package com.mivaro.mobile.ebuy.member.login.register.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建或修改密码调用
 * 
 */
public final class CreatePasswordTask extends SuningJsonTask {

	private String password;
	private String accessToken;
	private String encryptKey;

	/**
	 * Only stores the values; decoding and encryption wait until getRequestBody runs, so the key
	 * must suit encryptRSA by then.
	 */
	public CreatePasswordTask(String accessToken, String password, String encryptKey) {
		this.accessToken = accessToken;
		this.password = password;
		this.encryptKey = encryptKey;
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "smsLogin/createAndSetPwd.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {

		List<NameValuePair> param = new ArrayList<NameValuePair>();

		param.add(new BasicNameValuePair("acessToken", URLDecoder.decode(accessToken)));
		try {

			// If encryptRSA throws, the error is logged and the list is still returned, so the
			// request goes out with the token alone.
			param.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, encryptKey)));
		} catch (Exception e) {
			SuningLog.e(this, e);
		}

		return param;
	}

	@Override
	public SuningNetResult onNetResponse(Object returnObj) {
		JSONObject jsonObj = (JSONObject) returnObj;
		DefaultNetResult returnValue;
		// optBoolean gives false when result is missing, so a reply without it counts as failure.
		if (Boolean.valueOf(jsonObj.optBoolean("result"))) {
			// optString returns an empty string when the field is absent, so a success can carry
			// an empty token.
			String accessToken = jsonObj.optString("acessToken");
			returnValue = new DefaultNetResult(true, accessToken);

		} else {
			returnValue = new DefaultNetResult(false);

		}

		return returnValue;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new DefaultNetResult(false);
	}
}
