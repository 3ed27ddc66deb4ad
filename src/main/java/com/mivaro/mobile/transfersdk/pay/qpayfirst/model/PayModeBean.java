/*
 * Describes one chosen way of paying, with amount, channel, pay type, provider, bank code, and
 * activity name and code, plus the auth id and scene returned after a successful payment. It
 * passes them through a Parcel. Fields are written in a fixed order that differs from their
 * declaration order: activityName goes second, right after payMoney, and activityCode goes last.
 * readFromParcel repeats that order exactly, and the Parcel constructor relies on it through
 * CREATOR.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：支付方式bean
 */
public class PayModeBean implements Parcelable{
    /**
     * Kept as a String, so the amount passes through unchanged in whatever text form the caller
     * set. Nothing here parses or checks it.
     */
    private String payMoney; //支付金额
	private String payChannelCode;  //支付通道
	private String payTypeCode;  //支持方式code
	private String providerCode; //账户提供商code
	private String activityName; //活动类型名（非营销活动）
	private String rcsCode; // 所用银行编号
	private String quickAuthId;  //支付成功后后台返回值 加密的鉴权id
	private String quickPayScene;//支付成功后后台返回值

    private String activityCode;

	public PayModeBean() {
		super();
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
	public PayModeBean(Parcel in) {
		readFromParcel(in);
	}
	public static final Parcelable.Creator<PayModeBean> CREATOR = new Parcelable.Creator<PayModeBean>() {
        public PayModeBean createFromParcel(Parcel in) {
            return new PayModeBean(in);
        }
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
		// Any change to this sequence must be mirrored in readFromParcel. For example, swapping
		// payChannelCode and payTypeCode on one side only would hand each value to the other
		// field, with no error raised.
		dest.writeString(payMoney);
		dest.writeString(activityName);
		dest.writeString(payChannelCode);
		dest.writeString(payTypeCode);
		dest.writeString(providerCode);
		dest.writeString(rcsCode);
		dest.writeString(quickAuthId);
		dest.writeString(quickPayScene);
        dest.writeString(activityCode);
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
		activityCode = in.readString();
	}


}
