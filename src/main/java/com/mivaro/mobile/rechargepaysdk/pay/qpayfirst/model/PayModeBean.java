/*
 * Holds one deduction option as strings: the amount, the activity name and code, payment routing
 * codes, and the quick-pay authorization id and scene. It is Parcelable so a chosen option can be
 * passed between components. writeToParcel and readFromParcel move the nine fields in one fixed
 * order, and the Parcel constructor delegates to readFromParcel. No field is validated or
 * converted, so null and empty values pass through unchanged.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扣款信息
 */
public class PayModeBean implements Parcelable {
    // 支付金额
    private String payMoney;
    // 扣款活动显示名称
    private String activityName;
    // 类型
    private String payChannelCode;
    /**
     * payTypeCode, providerCode and rcsCode are kept as opaque strings alongside payChannelCode.
     * They sit in the same relative order in both parcel methods.
     */
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;
    // 快捷授权id
    private String quickAuthId;
    // 快捷支付场景
    private String quickPayScene;
    // 活动标识
    private String activityCode;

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
     * Every field stays null until it is set.
     */
    public PayModeBean() {

    }

    public PayModeBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The framework finds this CREATOR by name when unparcelling, and createFromParcel builds the
     * object through the Parcel constructor.
     */
    public static final Creator<PayModeBean> CREATOR = new Creator<PayModeBean>() {
        @Override
        public PayModeBean createFromParcel(Parcel in) {
            return new PayModeBean(in);
        }

        @Override
        public PayModeBean[] newArray(int size) {
            return new PayModeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payMoney);
        dest.writeString(activityName);
        dest.writeString(payChannelCode);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        dest.writeString(quickAuthId);
        dest.writeString(quickPayScene);
        // activityCode is written last and read last. A new field must be appended to both methods
        // at the same position, or every later read gets another field's value.
        dest.writeString(activityCode);
    }

    /**
     * Reads payMoney, activityName, payChannelCode, payTypeCode, providerCode, rcsCode,
     * quickAuthId, quickPayScene and activityCode, in that order, mirroring writeToParcel.
     */
    private void readFromParcel(Parcel source) {
        payMoney = source.readString();
        activityName = source.readString();
        payChannelCode = source.readString();
        payTypeCode = source.readString();
        providerCode = source.readString();
        rcsCode = source.readString();
        quickAuthId = source.readString();
        quickPayScene = source.readString();
        activityCode= source.readString();
    }
}
