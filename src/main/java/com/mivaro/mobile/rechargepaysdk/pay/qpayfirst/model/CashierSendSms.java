/*
 * Carries an SMS-sending result: the pay order id, the SMS type, quick-pay authorization and scene
 * strings, a message count and a nested SmsInfo. It is Parcelable, and writeToParcel and
 * readFromParcel use one field order with smsInfo last. The Parcel constructor delegates to
 * readFromParcel.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付，解绑，重置发送验证码返回结果
 */
public class CashierSendSms implements Parcelable {

    // 支付编号
    private String payOrderId;
    // 短信类型
    private String smsType;
    // 快捷授权id
    private String quickAuthId;
    // 快捷支付场景
    private String quickPayScene;
    /**
     * Held as a string; nothing in this class parses it as a number.
     */
    private String msgCount;

    // 短信验证相关信息
    private SmsInfo smsInfo;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getQuickPayScene() {
        return quickPayScene;
    }

    public void setQuickPayScene(String quickPayScene) {
        this.quickPayScene = quickPayScene;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getQuickAuthId() {
        return quickAuthId;
    }

    public void setQuickAuthId(String quickAuthId) {
        this.quickAuthId = quickAuthId;
    }

    public SmsInfo getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(SmsInfo smsInfo) {
        this.smsInfo = smsInfo;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public CashierSendSms() {

    }

    /**
     * Delegates to readFromParcel so that all reading sits in one place, next to writeToParcel.
     */
    public CashierSendSms(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CashierSendSms> CREATOR = new Creator<CashierSendSms>() {
        @Override
        public CashierSendSms createFromParcel(Parcel in) {
            return new CashierSendSms(in);
        }

        @Override
        public CashierSendSms[] newArray(int size) {
            return new CashierSendSms[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
        dest.writeString(smsType);
        dest.writeString(quickAuthId);
        dest.writeString(quickPayScene);
        dest.writeString(msgCount);
        // smsInfo goes in as a nested Parcelable, with the flags passed on. A null value is
        // written as null and read back as null.
        dest.writeParcelable(smsInfo, flags);
    }

    private void readFromParcel(Parcel source) {
        payOrderId = source.readString();
        smsType = source.readString();
        quickAuthId = source.readString();
        quickPayScene = source.readString();
        msgCount = source.readString();
        // SmsInfo's class loader lets the nested object be rebuilt through its CREATOR. Reading it
        // anywhere but last would misalign with writeToParcel.
        smsInfo = source.readParcelable(SmsInfo.class.getClassLoader());
    }
}
