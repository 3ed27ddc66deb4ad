/*
 * Builds and reads the registration POST to the app/registernew.do endpoint. getRequestBody sends
 * alias name, verification code, scene, device id, an optional image-code pair, an RSA-encrypted
 * password, an MD5 sign and smsFlag, and it loads the keys from Jni each time it runs.
 * enableGrapFlag and setToken change the body only if they are called before the request is built.
 * On success the customer number goes to shared preferences and a map of coupon and epp fields
 * comes back. On failure the ret code is turned into a message, reported to statistics and
 * returned, inside a Bundle with a token when a token was set.
 */
package com.mivaro.mobile.ebuy.member.login.register.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.util.Jni;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class RegisterTask extends SuningJsonTask{

	private String aliasName;
	private String password;
	private String scene;
	private String code;
	/**
	 * These three keys are filled from Jni inside getRequestBody, not in the constructors, and are
	 * overwritten on every call.
	 */
	private String paramsKey;
	private String testParamsKey;
	private String passwordKey;
	private String imgCode;
	private String uuid;
	/**
	 * When non-empty, this is sent in the body and also makes a failed reply return a Bundle
	 * holding the message and a token.
	 */
	private String token;
	/**
	 * Adds grapFlag=1 to the body only when enableGrapFlag was called before the body is built.
	 */
	private boolean grapFlag;
	private String authType;

	/**
	 * imgCode and uuid reach the body only if both are non-empty, so passing one without the other
	 * sends neither.
	 */
	public RegisterTask(String aliasName, String password, String userCode, String scene,String imgCode,String uuid,String authType) {
		this.aliasName = aliasName;
		this.password = password;
		this.code = userCode;
		this.scene = scene;
		this.imgCode = imgCode;
		this.uuid = uuid;
		this.authType=authType;
	}

	/**
	 * Empty imgCode and uuid mean the image-code pair is never added to the body.
	 */
	public RegisterTask(String aliasName, String password, String userCode, String scene,String authType) {
		this.aliasName = aliasName;
		this.password = password;
		this.code = userCode;
		this.scene = scene;
		this.imgCode = "";
		this.uuid =  "";
		this.authType=authType;
	}


	@Override
	public int getMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM + "app/registernew.do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {

		Jni jni = new Jni();
		paramsKey = jni.getParamsKey();
		testParamsKey = jni.getTestParamsKey();
		passwordKey = jni.getPasswordKey();
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		param.add(new BasicNameValuePair("aliasName", aliasName));
		param.add(new BasicNameValuePair("channel", "208000202063"));
		param.add(new BasicNameValuePair("custResource", "257000000520"));
		param.add(new BasicNameValuePair("code", code));
		param.add(new BasicNameValuePair("scene", scene));
		param.add(new BasicNameValuePair("deviceId", LoginContext.getInstance().getDeviceId()));
		// Example: imgCode "abcd" with uuid "" fails the test, so the body carries neither field.
		if (!TextUtils.isEmpty(imgCode) && !TextUtils.isEmpty(uuid)) {
			param.add(new BasicNameValuePair("imgCode",imgCode));
			param.add(new BasicNameValuePair("uuid",uuid));
		}

		try {

			// If encryption or the MD5 step throws, the rest of this block is skipped, so password
			// and/or sign can be missing while the later fields are still added.
			param.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, passwordKey)));

			// production host signs with the release key, any other host with the test key
			if (SuningUrl.REG_SUNING_COM.contains("reg.mivaro.com")) {
				// The sign is the MD5 of the plain concatenation: aliasName "u", scene "s" and key
				// "K" give MD5("usK"). A null alias or scene joins in as the text "null".
				String textparamsKey = SNEncryptionUtil.getMD5Str(aliasName + scene + paramsKey);
				param.add(new BasicNameValuePair("sign", textparamsKey));
			} else {
				String textparamsKey = SNEncryptionUtil.getMD5Str(aliasName + scene + testParamsKey);
				param.add(new BasicNameValuePair("sign", textparamsKey));
			}
		} catch (Exception e) {
			SuningLog.e(this, e);
		}

		// Added outside the try, so smsFlag is present even when encryption failed.
		param.add(new BasicNameValuePair("smsFlag", "1"));

		if (grapFlag) {
			param.add(new BasicNameValuePair("grapFlag","1"));
		}
		if (!TextUtils.isEmpty(token)) {
			param.add(new BasicNameValuePair("token",token));
		}
		return param;
	}

	@Override
	public SuningNetResult onNetResponse(Object returnObj) {

		JSONObject jsonObj = (JSONObject)returnObj;
		DefaultNetResult returnValue;
		JSONObject ret = jsonObj.optJSONObject("ret");
		// A reply without a ret object fails with no message and skips the statistics report
		// below.
		if(ret == null){
			return new DefaultNetResult(false);
		}

		String retCode = ret.optString("code");
		// Only COMPLETE (any case) or exactly R0000 count as success; every other code, including
		// an empty one, takes the error branch.
		if (!TextUtils.isEmpty(retCode) && ("COMPLETE".equalsIgnoreCase(retCode) || "R0000".equals(retCode))) {
			JSONObject dataJSONObject = jsonObj.optJSONObject("data");
			String custNum = dataJSONObject.optString("custNum");
			if(!TextUtils.isEmpty(custNum)){
				// The number is stored only when non-empty, so an earlier logonCustnum value stays
				// otherwise.
				SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
			}
			// Each entry falls back to an empty string through optString when the data object
			// lacks that field.
			Map<String,String> map = new HashMap<String,String>();
			String couponTicket = dataJSONObject.optString("couponTicket");
			String eppUrl = dataJSONObject.optString("eppUrl");
			String eppNewUrl = dataJSONObject.optString("eppNewUrl");
			String eppToken = dataJSONObject.optString("eppToken");
			map.put("couponTicket", couponTicket);
			map.put("eppUrl", eppUrl);
			map.put("eppNewUrl", eppNewUrl);
			map.put("eppToken", eppToken);

			returnValue = new DefaultNetResult(true, map);
		} else {

			// Codes are tested from top to bottom and the first match sets the message. All tests
			// here are exact and case-sensitive except E001_commerceExit.
			String msg = "";

			if("1104".equals(retCode)||"1105".equals(retCode)||"1106".equals(retCode)||"1109".equals(retCode)){
				msg = PasswordStrength.getString(R.string.act_register_error_5);
			}else if("E001_commerceExit".equalsIgnoreCase(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_logon_error_5);
			}else if("05002".equals(retCode)||"05003".equals(retCode)||"06002".equals(retCode)||"06003".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_8);
			}else if("05001".equals(retCode)||"06001".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_6);
			}else if("E4700051".equals(retCode)||"E006_cardNoNull".equals(retCode)||"E001001".equals(retCode)||"E001002".equals(retCode)||"R0099".equals(retCode)||"E4700000".equals(retCode)||"EI9999".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_25);
			}else if("E4700451".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_29);
			}else if("E4700443".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_logon_error_14);
			}else if("E4700A05".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_30);
			}else if("E4700464".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_31);
			}else if("E4700N07".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_32);
			}else if("E4700487".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_33);
			}else if("srsapp1005".equals(retCode)){
				// authType "2" selects the email text; any other value, null included, selects the
				// phone text.
				if("2".equals(authType)){//邮箱注册
					msg = PasswordStrength.getString(R.string.email_code_1005);
				}else{
					msg = PasswordStrength.getString(R.string.phone_code_1005);
				}
			}else if("E4700A26".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_37);
			}else if("cmf_offline".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_38);
			}else if("cmf_online".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_39);
			}else if("srsapp1001".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1001);
			}else if("srsapp1002".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1002);
			}else if("srsapp1003".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1003);
			}else if("srsapp1004".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1004);
			}else if("srsapp1005".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.rebind_verify_code_srsapp1005);
			}else if("srsapp1006".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_40);
			}else if("srsapp1007".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_41);
			}else if("srsapp1018".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_42);
			}else if("srsapp1019".equals(retCode)){
				
				msg = PasswordStrength.getString(R.string.act_register_error_43);
			}else if ("1101".equals(retCode)) {
				
				msg = PasswordStrength.getString(R.string.rebind_validate_identifying_code_error);
			}else if ("1103".equals(retCode)) {
				
				msg = PasswordStrength.getString(R.string.rebind_validate_identifying_code_abate);
			}else if ("1107".equals(retCode)) {
				
				msg = PasswordStrength.getString(R.string.rebind_validate_identifying_code_failed);
			}else if ("1110".equals(retCode)) {
				
				msg = PasswordStrength.getString(R.string.rebind_validate_identifying_code_failed);
			}else if ("1112".equals(retCode)) {
				
				msg = PasswordStrength.getString(R.string.act_register_error_44);
			}else if ("1113".equals(retCode)) {
				
				msg = PasswordStrength.getString(R.string.act_register_error_45);
			}else if ("1114".equals(retCode)) {
				
				msg = PasswordStrength.getString(R.string.act_register_error_46);
			}else{
				// For an unlisted code the server's own msg is used, and the generic register
				// error only if that is empty.
				msg = ret.optString("msg");
				if(TextUtils.isEmpty(msg)){
					msg = PasswordStrength.getString(R.string.act_register_error_13);
				}
			}

			// Every failed reply that had a ret object is reported with its code, the chosen
			// message and the same URL getUrl builds.
			BPSTools.fail(LoginContext.getInstance().getApplication(), PasswordStrength.getString(R.string.statistic_bp_register), SuningUrl.REG_SUNING_COM + "app/registernew.do", retCode, msg);
			if (!TextUtils.isEmpty(token)) {
				JSONObject dataJSONObject = jsonObj.optJSONObject("data");
				// The token comes from the reply's data object when present (an empty string if
				// that object lacks token), else the token that was sent.
				String imgToken = dataJSONObject == null ? token : dataJSONObject.optString("token");
				Bundle data = new Bundle();
				data.putString("errMsg",msg);
				data.putString("token",imgToken);
				returnValue = new DefaultNetResult(false, data);
			} else {
				// Without a token the failed result carries the message string directly.
				returnValue = new DefaultNetResult(false,msg);
			}

		}
        return returnValue;
    }

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A transport failure keeps the error's errorType and an empty message, not a translated
		// one.
		return new DefaultNetResult(error.errorType, "");
	}

	/**
	 * Call before the request is built; the flag is read only in getRequestBody.
	 */
	public void enableGrapFlag() {
		this.grapFlag = true;
	}

	/**
	 * Call before the request is built; the same value also decides the shape of a failed result.
	 */
	public void setToken(String token) {
		this.token = token;
	}
}
