/*
 * Sends the SMS steps of password retrieval: asking for a verification code, and checking the ID
 * number together with that code. Both follow the same pattern as ResetPwdRequest. Each builds a
 * map, serializes and encrypts it, posts it as the form field data, and hands the CashierResponse
 * to a listener that wraps the raw JSON in a FindPayPwdMethodBean. Each callback must be set
 * before its request is sent, or the reply is dropped.
 */
package com.mivaro.mobile.paysdk.kernel.password.request;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.config.UrlConfig;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.FormJsonRequest;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置支付密码
 *
 */

public final class SmsValidateRequest extends BaseRequest {
    private UpdateCallback<FindPayPwdMethodBean> sendSmsListener = null;
    private UpdateCallback<FindPayPwdMethodBean> validateCertListener = null;

    private Response.Listener<CashierResponse> sendSmsResponseListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            // With no response or no callback there is no update, so the caller hears nothing for
            // that reply.
            if (null == response || null == sendSmsListener) {
                return;
            }
            FindPayPwdMethodBean methodBean = new FindPayPwdMethodBean(response.getRawJson());
            sendSmsListener.onUpdate(methodBean);
        }
    };

    private Response.Listener<CashierResponse> validateCertResponseListener = new Response.Listener<CashierResponse>() {
        @Override
        public void onResponse(CashierResponse response) {
            if (null == response || null == validateCertListener) {
                return;
            }
            FindPayPwdMethodBean methodBean = new FindPayPwdMethodBean(response.getRawJson());
            validateCertListener.onUpdate(methodBean);
        }
    };

    /**
     * 设置发送验证码返回值监听器
     *
     * @param sendCodeListener
     */
    public final void setSendSmsListener(final UpdateCallback<FindPayPwdMethodBean> sendCodeListener) {
        // Stored in sendSmsListener; calling this again replaces the earlier callback.
        this.sendSmsListener = sendCodeListener;
    }

    /**
     * 设置身份证和验证码验证结果返回监听器
     *
     * @param validateCertListener
     */
    public final void setValidateCertListener(UpdateCallback<FindPayPwdMethodBean> validateCertListener) {
        this.validateCertListener = validateCertListener;
    }

    /**
     * 发送验证码
     */
    public final void sendSmsCode() {
        String uri = UrlConfig.getInstance().sdkServiceUrl + "sdkResetPwd/sendValidateSMS.do?";
        // No parameters are sent. The empty map serializes to {} and is still encrypted, so the
        // server always receives a data field.
        Map<String, Object> postParams = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("data", AesCipher.encrypt(JSON.toJSONString(postParams)));
        FormJsonRequest request = new FormJsonRequest(uri, params, sendSmsResponseListener, this);
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 校验证件号和验证码
     *
     * @param cardNo
     * @param payOrderId
     * @param certNo
     * @param smsCode
     * @param merchantOrderIds
     */
    public final void validateCertAndSms(String cardNo, String payOrderId, String certNo
            , String smsCode, String[] merchantOrderIds) {
        // Unlike ResetPwdRequest, the order ids come in as a parameter rather than from a field,
        // so a null array is simply left out of the body.
        String uri = UrlConfig.getInstance().sdkServiceUrl + "sdkResetPwd/validateCertNoAndSMS.do?";
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("cardNo", cardNo);
        postParams.put("payOrderId", payOrderId);
        postParams.put("certNo", certNo);
        postParams.put("smsCode", smsCode);
        postParams.put("merchantOrderIds", merchantOrderIds);

        Map<String, String> params = new HashMap<>();
        params.put("data", AesCipher.encrypt(JSON.toJSONString(postParams)));

        // The reply reaches validateCertListener through validateCertResponseListener.
        FormJsonRequest request = new FormJsonRequest(uri, params, validateCertResponseListener, this);
        RequestManager.getInstance().addRequest(request);
    }


}
