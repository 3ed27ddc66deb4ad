/*
 * Sends three phone-activation calls to the SDK service: requesting an SMS code, checking that
 * code, and submitting extra user info. Each public method builds a JSON object with fastjson,
 * encrypts the JSON string with AesCipher, and posts it as the single form field "data" to the
 * service base URL plus a fixed path. The request is then queued with RequestManager, tagged with
 * this object. A successful reply arrives as a CashierBean on one of three Volley listeners, which
 * passes it to the matching UpdateCallback set through the setters. Failures go to this class
 * itself, since it extends DefaultErrorListener, so a reply that arrives with no callback set is
 * simply dropped.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation.sms;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.PostRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.DefaultErrorListener;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 手机验证请求管理类
 */
public final class PhoneActivationRequest extends DefaultErrorListener {

    /**
     * 发送验证码请求监听
     */
    private UpdateCallback<CashierBean> sendCodeListener;

    /**
     * 校验码请求监听
     */
    private UpdateCallback<CashierBean> validateCodeListener;

    /**
     * 完善用户信息请求监听
     */
    private UpdateCallback<CashierBean> completeInfoListener;

    /**
     * 发送短信验证码响应
     */
    private Response.Listener<CashierBean> sendCodeResponse = new Response.Listener<CashierBean>() {
        // Forwards a send-code reply. The callback is read when the reply arrives, not when the
        // request was sent, so replacing it in between sends the result to the new callback.
        public final void onResponse(CashierBean cashierBean) {
            if (sendCodeListener != null) {
                sendCodeListener.onUpdate(cashierBean);
            }
        }
    };

    /**
     * 校验短信验证码响应
     */
    private Response.Listener<CashierBean> validateCodeResponse = new Response.Listener<CashierBean>() {
        // Forwards a code-check reply in the same way; with no callback set, the bean is ignored.
        public final void onResponse(CashierBean cashierBean) {
            if (validateCodeListener != null) {
                validateCodeListener.onUpdate(cashierBean);
            }
        }
    };

    /**
     * 完善用户信息响应
     */
    private Response.Listener<CashierBean> completeInfoResponse = new Response.Listener<CashierBean>() {
        // Forwards a complete-info reply in the same way as the other two listeners.
        public final void onResponse(CashierBean cashierBean) {
            if (completeInfoListener != null) {
                completeInfoListener.onUpdate(cashierBean);
            }
        }
    };

    /**
     * 设置发送短信验证码响应
     *
     * @param sendCodeListener 响应
     */
    public final void setSendCodeListener(UpdateCallback<CashierBean> sendCodeListener) {
        // Replaces any earlier callback; passing null makes later send-code replies go nowhere.
        this.sendCodeListener = sendCodeListener;
    }

    /**
     * 设置验证短信验证码响应
     *
     * @param validateCodeListener 响应
     */
    public final void setValidateCodeListener(UpdateCallback<CashierBean> validateCodeListener) {
        this.validateCodeListener = validateCodeListener;
    }

    /**
     * 设置完善用户信息响应
     *
     * @param completeInfoListener 响应
     */
    public final void setCompleteInfoListener(UpdateCallback<CashierBean> completeInfoListener) {
        this.completeInfoListener = completeInfoListener;
    }

    /**
     * 发送短信验证码
     */
    public final void sendPhoneValidateCode(String phone) {
        // For phone "123" the body is {"mobilenum":"123"}, which is encrypted whole before
        // sending.
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("mobilenum", phone);
        String userInfo = JSON.toJSONString(json);
        LogHelper.debug(userInfo);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String cipherData = AesCipher.encrypt(userInfo);
        BasicNameValuePair info = new BasicNameValuePair("data", cipherData);
        params.add(info);
        // The path is appended with no separator, so the final URL is exactly sdkServiceUrl
        // followed by user/sendPhoneValidateCode.do.
        String validateCodeUrl = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl)
                .append("user/sendPhoneValidateCode.do").toString();
        PostRequest req = new PostRequest(validateCodeUrl, params, sendCodeResponse, this);
        // This object is both the error listener and the queue tag, so every request kind sent by
        // one instance shares a single tag.
        RequestManager.getInstance().addRequestWithTag(req, this);
    }

    /**
     * 校验校验码
     *
     * @param phone   手机号
     * @param msgCode 校验码
     */
    public final void validateBindPhoneCode(String phone, String msgCode) {
        Map<String, Object> json = new HashMap<String, Object>();
        // The check uses the keys phoneNo and smsCode, not the mobilenum key of the send call; for
        // example ("123", "4567") gives {"phoneNo":"123","smsCode":"4567"}.
        json.put("phoneNo", phone);
        json.put("smsCode", msgCode);
        String userInfo = JSON.toJSONString(json);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String cipherData = AesCipher.encrypt(userInfo);
        BasicNameValuePair info = new BasicNameValuePair("data", cipherData);
        params.add(info);
        String validPhoneMsgUrl = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl)
                .append("user/validateBindPhoneCode.do").toString();
        PostRequest req = new PostRequest(validPhoneMsgUrl, params, validateCodeResponse, this);
        RequestManager.getInstance().addRequestWithTag(req, this);
    }

    /**
     * 完善用户信息
     */
    public final void completeUserInfo(final Map<String, Object> json) {
        // The caller's map is serialized as is, so its keys and values define the submitted
        // fields; nothing is added here.
        String userInfo = JSON.toJSONString(json);
        LogHelper.debug("completeUserInfo request");
        // Parameters are passed as a String map here rather than as a list of name-value pairs,
        // but still as the single "data" field.
        Map<String, String> params = new HashMap<String, String>();
        String cipherData = AesCipher.encrypt(userInfo);
        params.put("data", cipherData);
        String completeInfoUrl = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl)
                .append("user/sdkCompleteUserInfo.do").toString();
        PostRequest req = new PostRequest(completeInfoUrl, params, completeInfoResponse, this);
        RequestManager.getInstance().addRequestWithTag(req, this);
    }
}
