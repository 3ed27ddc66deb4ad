/*
 * Answer to sending a payment's SMS code: the pay order id, the SMS type and the quick-pay scene
 * as text, plus the PaymentSms details. All four are plain references with no defaults, so any
 * that are never set stay null.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.sms;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentSms;

/**
 * The answer to sending a payment's SMS code.
 */
public class SmsResponseInfo {

    private String payOrderId;
    private String smsType;
    private String quickPayScene;
    private PaymentSms smsInfo;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getQuickPayScene() {
        return quickPayScene;
    }

    public void setQuickPayScene(String quickPayScene) {
        this.quickPayScene = quickPayScene;
    }

    public PaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(PaymentSms smsInfo) {
        this.smsInfo = smsInfo;
    }
}
