/*
 * Answer to an SMS check and pay. It carries the pay order id, the final amount paid, a uuid, the
 * jot-pay tip and agreement texts, and a prompt for switching pay mode. It also holds two flags
 * and a PayLeadInfo. Nothing here derives one field from another; each is kept as it was set.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;

/**
 * The answer to an SMS check and pay.
 */
public class SmsAndPayResponse {

    private String payOrderId;
    /**
     * Kept as the received text, not a number, so its formatting and precision are whatever the
     * sender chose.
     */
    private String finalPayAmount;
    private String uuid;
    private String jotPayTip;
    private String jotPayAgreement;
    private String switchPayModePrompt;
    /**
     * Both flags default to false, so an answer that never sets them reads as no for each.
     */
    private boolean switchPayModeNoPwd;
    private boolean bindSmsSwitch;
    /**
     * Null when absent; readers must check it before use, since nothing here supplies an empty
     * PayLeadInfo.
     */
    private PayLeadInfo leadInfo;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getSwitchPayModePrompt() {
        return switchPayModePrompt;
    }

    public void setSwitchPayModePrompt(String switchPayModePrompt) {
        this.switchPayModePrompt = switchPayModePrompt;
    }

    public boolean isSwitchPayModeNoPwd() {
        return switchPayModeNoPwd;
    }

    public void setSwitchPayModeNoPwd(boolean switchPayModeNoPwd) {
        this.switchPayModeNoPwd = switchPayModeNoPwd;
    }

    public boolean isBindSmsSwitch() {
        return bindSmsSwitch;
    }

    public void setBindSmsSwitch(boolean bindSmsSwitch) {
        this.bindSmsSwitch = bindSmsSwitch;
    }

    public PayLeadInfo getLeadInfo() {
        return leadInfo;
    }

    public void setLeadInfo(PayLeadInfo leadInfo) {
        this.leadInfo = leadInfo;
    }
}
