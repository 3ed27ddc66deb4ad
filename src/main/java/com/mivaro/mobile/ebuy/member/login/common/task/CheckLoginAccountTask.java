/*
 * Submits a phone number with its image-code, siller-code and SMS-code values to the
 * smsLogin/checkLoginAccount.do path and maps the reply's "code" to a pass or fail result. The
 * constructor stores the five values, and getRequestBody sends them with fixed fields. The field
 * set is the same as SendSmsTask's plus smsCode and custResource.
 */
package com.mivaro.mobile.ebuy.member.login.common.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 验证短信验证码接口
 */

public final class CheckLoginAccountTask extends SuningJsonTask {

    /**
     * The five fields are set once in the constructor, are read only by getRequestBody, and go
     * into the body exactly as passed.
     */
    private String phoneNumber;// 手机号码
    private String uuid;
    private String imgCode;
    private String sillerCode;
    private String smsCode;

    public CheckLoginAccountTask(String phoneNumber, String uuid, String imgCode, String sillerCode, String smsCode) {
        this.phoneNumber = phoneNumber;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.sillerCode = sillerCode;
        this.smsCode = smsCode;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "smsLogin/checkLoginAccount.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Fields are added in a fixed order, and type, targetUrl, rememberMe, sceneId and
        // custResource are constants that never depend on the constructor arguments.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("phoneNumber", phoneNumber));
        list.add(new BasicNameValuePair("type", "2"));
        list.add(new BasicNameValuePair("targetUrl", ""));
        list.add(new BasicNameValuePair("rememberMe", "true"));
        list.add(new BasicNameValuePair("sceneId", "logonImg"));
        list.add(new BasicNameValuePair("uuid", uuid));
        list.add(new BasicNameValuePair("imgCode", imgCode));
        list.add(new BasicNameValuePair("sillerCode", sillerCode));
        list.add(new BasicNameValuePair("smsCode", smsCode));
        list.add(new BasicNameValuePair("custResource", "257000000520"));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        JSONObject json = (JSONObject) object;
        String code = json.optString("code");
        // 这两个返回码均视为短信验证码校验通过
        if ("SLR_ERR_0005".equals(code) || "SLR_ERR_0006".equals(code)) {
            return new DefaultNetResult(true, json);
        }
        // Any other code fails, including a missing one, for which optString gives "". The whole
        // reply is still kept as data so the caller can read its code or message.
        return new DefaultNetResult(false, json);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false);
    }

}
