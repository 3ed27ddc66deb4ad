/*
 * Holds the chosen pay mode as ten strings in Parcelable form: amount, activity name and code,
 * channel, pay type, provider, rcs code, quick-auth id, quick-pay scene and coupon number. Setters
 * or the Parcel constructor fill the fields. writeToParcel and readFromParcel must keep the same
 * order of ten strings, because the Parcel records only that sequence and no field names.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayModeBean implements Parcelable {

    /**
     * The amount is held as a string and passed through as given.
     */
    private String payMoney;
    private String activityName;
    private String payChannelCode;

    private String payTypeCode;
    private String providerCode;
    private String rcsCode;
    private String quickAuthId;
    private String quickPayScene;

    private String activityCode;//活动码

    /**
     * Its accessors sit at the bottom of the class, but it is the tenth and last value in the
     * Parcel order.
     */
    private String couponNumber;

    /**
     * Leaves every field null until the setters are called.
     */
    public PayModeBean() {
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getQuickAuthId() {
        return quickAuthId;
    }

    public void setQuickAuthId(String quickAuthId) {
        this.quickAuthId = quickAuthId;
    }

    public String getQuickPayScene() {
        return quickPayScene;
    }

    public void setQuickPayScene(String quickPayScene) {
        this.quickPayScene = quickPayScene;
    }

    /**
     * Reads the ten strings in the order writeToParcel wrote them.
     */
    public PayModeBean(Parcel in) {
        readFromParcel(in); // 从Parcel中获取已写入的属性值
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is a string, so a reordering here is not caught by any type mismatch; the
        // values would simply land in the wrong fields when read.
        dest.writeString(payMoney);
        dest.writeString(activityName);
        dest.writeString(payChannelCode);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        dest.writeString(quickAuthId);
        dest.writeString(quickPayScene);
        // activityCode and couponNumber are the last two values, so new fields should be added
        // after them in both methods.
        dest.writeString(activityCode);
        dest.writeString(couponNumber);
    }

    private void readFromParcel(Parcel in) {
        payMoney = in.readString();
        activityName = in.readString();
        payChannelCode = in.readString();
        payTypeCode = in.readString();
        providerCode = in.readString();
        rcsCode = in.readString();
        quickAuthId = in.readString();
        quickPayScene = in.readString();
        // Reads match line for line with writeToParcel, including the last two, activityCode and
        // couponNumber.
        activityCode = in.readString();
        couponNumber = in.readString();
    }

    /**
     * Used by the Android framework, which finds it by name; CashierSendSms-style nesting of
     * PayModeBean in other objects relies on it.
     */
    public static final Parcelable.Creator<PayModeBean> CREATOR = new Parcelable.Creator<PayModeBean>() {

        @Override
        public PayModeBean createFromParcel(Parcel in) {
            return new PayModeBean(in); // 创建写入对象
        }

        @Override
        public PayModeBean[] newArray(int size) {
            return new PayModeBean[size];
        }

    };

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }
}
