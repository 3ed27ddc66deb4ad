/*
 * Asks the smsLogin/sendSms.do path to send an SMS code to a phone number and turns the JSON
 * reply's "code" into a result. The constructors decide which verification values go with the
 * request, and getRequestBody sends them with fixed fields. onNetResponse returns sortNum on
 * success or the whole reply on failure.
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
 * 发送短信接口
 */

public final class SendSmsTask extends SuningJsonTask {

    private String phoneNumber;// 手机号码
    private String uuid;
    private String imgCode;
    private String sillerCode;

    /**
     * In the plain form, uuid, imgCode and sillerCode are all sent as empty strings.
     */
    public SendSmsTask(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.uuid = "";
        this.imgCode = "";
        this.sillerCode = "";
    }

    /**
     * In the image-code form, the caller's uuid and imgCode are sent while sillerCode stays empty.
     */
    public SendSmsTask(String phoneNumber, String uuid, String imgCode) {
        this.phoneNumber = phoneNumber;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.sillerCode = "";
    }

    /**
     * In the siller form, uuid is always the fixed text "sillerVerifyCode" rather than a caller
     * value, and imgCode is empty.
     */
    public SendSmsTask(String phoneNumber, String sillerCode) {
        this.phoneNumber = phoneNumber;
        this.uuid = "sillerVerifyCode";
        this.imgCode = "";
        this.sillerCode = sillerCode;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "smsLogin/sendSms.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The fields and their order match CheckLoginAccountTask's body without smsCode and
        // custResource. No field is ever left out, and unused ones are sent as empty strings.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("phoneNumber", phoneNumber));
        list.add(new BasicNameValuePair("type", "2"));
        list.add(new BasicNameValuePair("targetUrl", ""));
        list.add(new BasicNameValuePair("rememberMe", "true"));
        list.add(new BasicNameValuePair("sceneId", "logonImg"));
        list.add(new BasicNameValuePair("uuid", uuid));
        list.add(new BasicNameValuePair("imgCode", imgCode));
        list.add(new BasicNameValuePair("sillerCode", sillerCode));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        JSONObject json = (JSONObject) object;
        // 发送短信成功
        if ("SLR_SUC_0001".equals(json.optString("code"))) {
            // optInt gives 0 when sortNum is missing or not a number, so a success always carries
            // an Integer; for example, {"code":"SLR_SUC_0001"} yields 0.
            return new DefaultNetResult(true, Integer.valueOf(json.optInt("sortNum")));
        }
        return new DefaultNetResult(false, json);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error gives a bare failure, so unlike a server-side failure the caller gets
        // no reply to inspect.
        return new DefaultNetResult(false);
    }

}
