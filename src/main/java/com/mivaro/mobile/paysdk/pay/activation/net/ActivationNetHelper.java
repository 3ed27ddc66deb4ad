/*
 * Sends the three network calls of the pay-password activation flow: requesting an SMS code,
 * checking that code, and submitting the completed user info. Each send method turns its
 * parameters into JSON with fastjson, encrypts that with AesCipher, sends the result as a single
 * "data" field to a path under UrlConfig's sdkServiceUrl, and queues the request with
 * RequestManager tagged with this helper. A success response goes through the fixed Volley
 * listener for its call, which forwards it to the UpdateCallback stored by the matching setter, so
 * that setter must run before the response arrives or the response is dropped. All three calls
 * share one kind of error handler, which closes the progress view and shows a toast.
 */
package com.mivaro.mobile.paysdk.pay.activation.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 激活支付密码接口
 */

public class ActivationNetHelper extends BaseRequest {

    /**
     * Callback for the SMS-code request, read only when the response arrives; if it is still null
     * then, the response is ignored.
     */
    private UpdateCallback<CashierResponse> smsListener;
    private UpdateCallback<CashierResponse> smsValidateListener;
    private UpdateCallback<CashierResponse> payPasswordListener;
    /**
     * Fixed Volley listeners, one per request, that read the matching callback field at delivery
     * time, so setting a callback after sending still decides who gets the pending response.
     */
    private Response.Listener<CashierResponse> mSMSListener = new Response.Listener<CashierResponse>() {

        @Override
        public void onResponse(CashierResponse response) {
            if (smsListener != null) {
                smsListener.onUpdate(response);
            }
        }
    };

    private Response.Listener<CashierResponse> mValidateSMSListener = new Response.Listener<CashierResponse>() {

        @Override
        public void onResponse(CashierResponse response) {
            if (smsValidateListener != null) {
                smsValidateListener.onUpdate(response);
            }
        }
    };

    private Response.Listener<CashierResponse> mcompleteUserInfoListener = new Response.Listener<CashierResponse>() {

        @Override
        public void onResponse(CashierResponse response) {

            if (payPasswordListener != null) {
                payPasswordListener.onUpdate(response);
            }
        }
    };

    /**
     * 获取SMS验证码监听器
     */
    public void setSMSCodeListener(
            UpdateCallback<CashierResponse> update) {
        this.smsListener = update;
    }

    /**
     * 验证SMS验证码监听器
     */
    public void setValidateSMSCodeListener(
            UpdateCallback<CashierResponse> update) {
        this.smsValidateListener = update;
    }

    /**
     * 设置支付密码监听器
     */
    public void setPayPasswordListener(
            UpdateCallback<CashierResponse> update) {
        this.payPasswordListener = update;
    }


    /**
     * 获取SMS验证码
     */
    public void sendSMSCodeRequest(String mobileNum) {
        Map<String, String> maps = new HashMap<String, String>();
        // The phone number is sent under the key "mobilenum", and the whole JSON map, not the bare
        // number, is what gets encrypted.
        maps.put("mobilenum", mobileNum);
        String jsonParams = JSON.toJSONString(maps);
        LogUtils.d(jsonParams);
        List<NameValuePair> paramsNameValuePair = new ArrayList<NameValuePair>();
        String secret = AesCipher.encrypt(jsonParams);
        paramsNameValuePair.add(new BasicNameValuePair("data", secret));
        String sendSmSCodeUrl = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("user/sendPhoneValidateCode.do").toString();
        CashierBeanRequest req = new CashierBeanRequest(sendSmSCodeUrl, paramsNameValuePair, mSMSListener, handlerErrorListener());
        RequestManager.getInstance().addRequestWithTag(req, this);

    }

    /**
     * 验证SMS验证码
     */
    public void sendValidateSmsRequest(String payPwdEncrypt, String smsCode) {
        Map<String, String> maps = new HashMap<String, String>();
        // The first argument goes out under the key "phoneNo" next to "smsCode", and both are
        // encrypted together as one JSON object.
        maps.put("phoneNo", payPwdEncrypt);
        maps.put("smsCode", smsCode);
        String jsonParams = JSON.toJSONString(maps);
        List<NameValuePair> paramsNameValuePair = new ArrayList<NameValuePair>();
        String secret = AesCipher.encrypt(jsonParams);
        paramsNameValuePair.add(new BasicNameValuePair("data", secret));
        String sendSmSCodeUrl = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("user/validateBindPhoneCode.do").toString();
        CashierBeanRequest req = new CashierBeanRequest(sendSmSCodeUrl, paramsNameValuePair, mValidateSMSListener, handlerErrorListener());
        RequestManager.getInstance().addRequestWithTag(req, this);

    }


    /**
     * 提交支付密码信息
     */
    public void completeUserInfo(Map<String, Object> requestParam) {


        // The caller's map is serialized as given, so its keys and value types decide the JSON the
        // server receives.
        String jsonParams = JSON.toJSONString(requestParam);
        LogUtils.d("completeUserInfo request");
        Map<String, String> maps = new HashMap<String, String>();
        String secret = AesCipher.encrypt(jsonParams);
        maps.put("data", secret);
        String url = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("user/sdkCompleteUserInfo.do").toString();
        // Unlike the two SMS calls, this uses the constructor that takes a leading 1 and a String
        // map instead of a NameValuePair list, though the map still holds only the encrypted
        // "data" entry.
        CashierBeanRequest req = new CashierBeanRequest(1, url, maps, mcompleteUserInfoListener, handlerErrorListener());
        RequestManager.getInstance().addRequestWithTag(req, this);


    }


    /**
     * Builds a new error listener per request. It dismisses the shared progress view on every
     * failure and shows a toast with the text from VolleyErrorMessage for every error except
     * SessionTimeoutError, which gets no toast here.
     */
    private Response.ErrorListener handlerErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressView.getInstance().dismissProgress();
                if (!(error instanceof SessionTimeoutError)) {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
            }
        };
    }


}
