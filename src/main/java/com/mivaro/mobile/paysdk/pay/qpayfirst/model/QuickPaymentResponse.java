/*
 * A plain holder for the quick-payment answer, read and written only through its getter and setter
 * pairs. It does no parsing or checking, so fields never set stay null or false.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;

/**
 * Answer of a quick payment with a newly signed card (validateSms/validateQuickPaySms): the order,
 * whether the user's info must still be completed ("1"), and the guide to show after paying.
 */
public class QuickPaymentResponse {

    /**
     * Null until set; nothing here checks it against the order being paid.
     */
    private String payOrderId;
    /**
     * Kept as a String, not a boolean; it is null when the answer lacks it, which does not equal
     * "1".
     */
    private String completeUserInfoSwitch;
    /**
     * getLeadInfo returns the stored reference itself, so changes made through it show in this
     * response.
     */
    private PayLeadInfo leadInfo;
    /**
     * Primitive booleans default to false, so this flag and leadJotPay read false when never set,
     * the same as an explicit false.
     */
    private boolean bindSmsSwitch;
    private boolean leadJotPay;
    private String jotPayTip;
    private String jotPayAgreement;
    private String salesDesc;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getCompleteUserInfoSwitch() {
        return completeUserInfoSwitch;
    }

    public void setCompleteUserInfoSwitch(String completeUserInfoSwitch) {
        this.completeUserInfoSwitch = completeUserInfoSwitch;
    }

    public PayLeadInfo getLeadInfo() {
        return leadInfo;
    }

    public void setLeadInfo(PayLeadInfo leadInfo) {
        this.leadInfo = leadInfo;
    }

    public boolean isBindSmsSwitch() {
        return bindSmsSwitch;
    }

    public void setBindSmsSwitch(boolean bindSmsSwitch) {
        this.bindSmsSwitch = bindSmsSwitch;
    }

    public boolean isLeadJotPay() {
        return leadJotPay;
    }

    public void setLeadJotPay(boolean leadJotPay) {
        this.leadJotPay = leadJotPay;
    }

    public String getJotPayTip() {
        return jotPayTip;
    }

    public void setJotPayTip(String jotPayTip) {
        this.jotPayTip = jotPayTip;
    }

    public String getJotPayAgreement() {
        return jotPayAgreement;
    }

    public void setJotPayAgreement(String jotPayAgreement) {
        this.jotPayAgreement = jotPayAgreement;
    }

    public String getSalesDesc() {
        return salesDesc;
    }

    public void setSalesDesc(String salesDesc) {
        this.salesDesc = salesDesc;
    }
}
