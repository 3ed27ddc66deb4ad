/*
 * Sends the same request as SendSmsTask, built from the same three constructor forms, but to the
 * smsLogin/sendSmsYY.do path. The only other difference is the success result, which carries no
 * data because sortNum is never read. A failure keeps the whole reply, and a transport error gives
 * a bare failure.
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
 * 发送短信接口（sendSmsYY.do）
 */

public final class SendSmsYyTask extends SuningJsonTask {

    private String phoneNumber;// 手机号码
    private String uuid;
    private String imgCode;
    private String sillerCode;

    /**
     * In the plain form, all three verification fields are sent as empty strings.
     */
    public SendSmsYyTask(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.uuid = "";
        this.imgCode = "";
        this.sillerCode = "";
    }

    public SendSmsYyTask(String phoneNumber, String uuid, String imgCode) {
        this.phoneNumber = phoneNumber;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.sillerCode = "";
    }

    /**
     * As in SendSmsTask, the siller form fixes uuid to "sillerVerifyCode" and leaves imgCode
     * empty.
     */
    public SendSmsYyTask(String phoneNumber, String sillerCode) {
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
        return SuningUrl.REG_SUNING_COM + "smsLogin/sendSmsYY.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // This body matches SendSmsTask's field for field but is built separately, so a change to
        // one is not carried to the other.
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
            // Only the exact code "SLR_SUC_0001" succeeds, and the caller gets no count or payload
            // here, so anything needed from the reply is available only on failure.
            return new DefaultNetResult(true);
        }
        return new DefaultNetResult(false, json);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false);
    }

}
