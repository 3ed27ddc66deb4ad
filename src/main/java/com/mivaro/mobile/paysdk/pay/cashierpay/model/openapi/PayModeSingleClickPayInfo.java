package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

/**
 * 开通/签约条件门
 */
public class PayModeSingleClickPayInfo {
    /**
     * Status flags are held as strings such as "1" and "0" rather than booleans. Nothing here
     * parses or checks them, so null or any other value passes through the accessors unchanged.
     */
    private String ableStatus;//门开关，1为零售主动提供可达能力，0为无零售主动可达能力
    private String activeTips;//提示文案
    private String openStatus;//开通状态，1为已开通，0为未开通
    private String tips;//提示文案
    /**
     * @return the ableStatus
     */
    public String getAbleStatus() {
        return ableStatus;
    }
    /**
     * @param ableStatus the ableStatus to set
     */
    public void setAbleStatus(String ableStatus) {
        this.ableStatus = ableStatus;
    }
    /**
     * @return the activeTips
     */
    public String getActiveTips() {
        return activeTips;
    }
    /**
     * @param activeTips the activeTips to set
     */
    public void setActiveTips(String activeTips) {
        this.activeTips = activeTips;
    }
    /**
     * @return the openStatus
     */
    public String getOpenStatus() {
        return openStatus;
    }
    /**
     * @param openStatus the openStatus to set
     */
    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }
    /**
     * @return the tips
     */
    public String getTips() {
        return tips;
    }
    /**
     * @param tips the tips to set
     */
    public void setTips(String tips) {
        this.tips = tips;
    }
}
