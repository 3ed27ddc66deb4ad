/*
 * Sends the activation requests to the SDK service: requesting an SMS code, validating that code
 * for a phone number, and submitting the completed user info. Each request serializes its fields
 * to JSON, encrypts the text with AesCipher and posts it as a single data form field to
 * sdkServiceUrl plus a fixed path, tagged with this instance. Replies pass through one fixed
 * Volley listener per request kind, which forwards them to whatever callback is registered at that
 * moment. Errors go to this object, which is the BaseErrorListener.
 */
package com.mivaro.mobile.transfersdk.pay.activation.request;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.transfersdk.pay.common.net.BaseErrorListener;
import com.mivaro.mobile.transfersdk.pay.common.net.FormJsonRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ActivationApi extends BaseErrorListener {
    /**
     * Each of the three callbacks is optional and is read when the reply arrives, not when the
     * request is sent, so a setter called in between redirects the reply, and a null callback
     * drops it.
     */
    private ResponseCallback<ResultBean> sendCodeCallback;

    public final void setSendCodeCallback(ResponseCallback<ResultBean> resultCallback) {
        this.sendCodeCallback = resultCallback;
    }


    private ResponseCallback<ResultBean> validateCodeCallback;

    public final void setValidateCodeCallback(ResponseCallback<ResultBean> resultCallback) {
        this.validateCodeCallback = resultCallback;
    }


    private ResponseCallback<ResultBean> completeCallback;

    public final void setCompleteCallback(ResponseCallback<ResultBean> resultCallback) {
        this.completeCallback = resultCallback;
    }


    /**
     * Fixed listener handed to every sendPhoneValidateCode request; it only forwards the parsed
     * ResultBean.
     */
    private Response.Listener<ResultBean> sendCodeResponse = new Response.Listener<ResultBean>() {
        @Override
        public final void onResponse(ResultBean response) {
            ResultBean result = (ResultBean) response;
            if (sendCodeCallback != null) {
                sendCodeCallback.onResponse(result);
            }
        }
    };

    private Response.Listener<ResultBean> validateCodeResponse = new Response.Listener<ResultBean>() {
        @Override
        public final void onResponse(ResultBean response) {
            ResultBean result = (ResultBean) response;
            if (validateCodeCallback != null) {
                validateCodeCallback.onResponse(result);
            }
        }
    };

    private Response.Listener<ResultBean> completeResponse = new Response.Listener<ResultBean>() {
        @Override
        public final void onResponse(ResultBean response) {
            ResultBean result = (ResultBean) response;
            if (completeCallback != null) {
                completeCallback.onResponse(result);
            }
        }
    };


    public final void sendPhoneValidateCode(String mobilenum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilenum", mobilenum);
        String tempData = JSON.toJSONString(params);
        // The plain JSON, a mobilenum entry holding the number, is written to the debug log before
        // encryption; only the encrypted text goes into the request.
        EpaLog.debugLog(tempData);
        List<NameValuePair> array = new ArrayList<NameValuePair>();
        String data = AesCipher.encrypt(tempData);
        array.add(new BasicNameValuePair("data", data));
        // sdkServiceUrl is joined to the path with no separator, so the configured base must end
        // with a slash for the path to resolve.
        String mUrl = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append(
                "user/sendPhoneValidateCode.do").toString();
        RequestManager.getInstance().addRequestWithTag(
                new FormJsonRequest(mUrl, array, sendCodeResponse, this), this);
    }


    /**
     * Sends the phone number and SMS code as phoneNo and smsCode, the same keys
     * EppSetPasswordFragment later puts in its completeUserInfo params.
     */
    public final void validateBindPhoneCode(String phoneNo, String vcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("smsCode", vcode);
        String tempData = JSON.toJSONString(params);
        List<NameValuePair> array = new ArrayList<NameValuePair>();
        String data = AesCipher.encrypt(tempData);
        array.add(new BasicNameValuePair("data", data));
        String mUrl = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append(
                "user/validateBindPhoneCode.do").toString();
        RequestManager.getInstance().addRequestWithTag(
                new FormJsonRequest(mUrl, array, validateCodeResponse, this), this);
    }

    /**
     * Serializes the caller's map as it is, so every key it holds, such as phoneNo, smsCode,
     * payOrderId and payPwd from the password screen, goes into the encrypted body. Unlike the
     * other two calls, it passes the form field as a Map rather than a NameValuePair list.
     */
    public final void completeUserInfo(Map<String, Object> params) {
        String tempData = JSON.toJSONString(params);
        Map<String, String> array = new HashMap<String, String>();
        String data = AesCipher.encrypt(tempData);
        array.put("data", data);
        String mUrl = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("user/sdkCompleteUserInfo.do")
                .toString();
        RequestManager.getInstance().addRequestWithTag(
                new FormJsonRequest(mUrl, array, completeResponse, this), this);
    }
}
