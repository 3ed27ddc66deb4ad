/*
 * Answer to a fast payment: needSms tells whether an SMS code step must follow, and smsInfo
 * carries the FastPaymentSms details for that step.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

/**
 * The answer to a single-click (fast) payment.
 */
public class FastPaymentResponse {

    private boolean needSms;
    private FastPaymentSms smsInfo;

    public boolean isNeedSms() {
        return needSms;
    }

    public void setNeedSms(boolean needSms) {
        this.needSms = needSms;
    }

    public FastPaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(FastPaymentSms smsInfo) {
        this.smsInfo = smsInfo;
    }
}
