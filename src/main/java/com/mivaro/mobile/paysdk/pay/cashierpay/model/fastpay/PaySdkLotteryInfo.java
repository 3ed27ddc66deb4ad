package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

/**
 * The lottery that opening fast pay takes part in.
 */
public class PaySdkLotteryInfo {

    private String lotteryLink;

    public String getLotteryLink() {
        return lotteryLink;
    }

    public void setLotteryLink(String lotteryLink) {
        this.lotteryLink = lotteryLink;
    }
}
