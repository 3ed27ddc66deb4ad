/*
 * Collects the values for one purchase request: product, deposit level, pricing mode, pay mode,
 * chapter count and starting chapter, plus channel, app and phone details and the amounts to pay.
 * The amounts (payment, eponint, coupon) have getters only, so they can be set only through their
 * package-visible fields. channelType, appVersion and phoneModule have setters only.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 购买请求参数
 */
public final class PurchaseParams implements Serializable {
    int depositLevel;//订金档位    1、2、3代表不同订金购买不同章节
    String productCode;
    int payment;// 应付rmb
    int eponint;// 应付yidian
    int coupon;// 应付代金劵
    /**
     * Read back unchanged by getPricingMode; the setter does not check the value, so anything
     * other than the 0 or 1 named in the field comment, such as 2, is stored as given.
     */
    int pricingMode;// 0按章节购买，1按单本购买
    String payMode;// 支付方式
    String channelType;
    String appVersion;
    String phoneModule;
    int chapterNum;// 购买的章节数
    long startChapterNo;// 开始章节   从头开始为1、从某章开始为start

    public final int getDepositLevel() {
        return depositLevel;
    }

    public final void setDepositLevel(int depositLevel) {
        this.depositLevel = depositLevel;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final int getPayment() {
        return payment;
    }

    public final int getEponint() {
        return eponint;
    }

    public final int getCoupon() {
        return coupon;
    }

    public final int getPricingMode() {
        return pricingMode;
    }

    public final void setPricingMode(int pricingMode) {
        this.pricingMode = pricingMode;
    }

    public final String getPayMode() {
        return payMode;
    }

    public final void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public final void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setPhoneModule(String phoneModule) {
        this.phoneModule = phoneModule;
    }

    public final int getChapterNum() {
        return chapterNum;
    }

    public final void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public final long getStartChapterNo() {
        return startChapterNo;
    }

    public final void setStartChapterNo(long startChapterNo) {
        this.startChapterNo = startChapterNo;
    }

}
