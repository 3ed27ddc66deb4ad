/*
 * Holds the details of one SMS send in payment: order id, SMS type, auth id, scene, a message
 * count and a nested SmsInfo. It moves them through a Parcel. writeToParcel and readFromParcel
 * must keep the same order, five strings first and then the SmsInfo. The SmsInfo is written after
 * msgCount even though it is declared before it.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：发送短信的Bean
 */
public class CashierSendSms implements Parcelable {

    private String payOrderId;
    private String smsType;
    private String quickAuthId;
    private String quickPayScene;
    private SmsInfo smsInfo;
    private String msgCount;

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
        super();
    }

    public CashierSendSms(Parcel in) {
        readFromParcel(in);
    }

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
        // The nested SmsInfo writes its own fields through its writeToParcel. writeParcelable also
        // records its class name so readParcelable can find its CREATOR, and a null smsInfo comes
        // back as null.
        dest.writeParcelable(smsInfo, flags);
    }

    public static final Parcelable.Creator<CashierSendSms> CREATOR = new Creator<CashierSendSms>() {

        @Override
        public CashierSendSms createFromParcel(Parcel source) {
            return new CashierSendSms(source);
        }

        @Override
        public CashierSendSms[] newArray(int size) {
            return new CashierSendSms[size];
        }
    };

    private void readFromParcel(Parcel in) {
        payOrderId = in.readString();
        smsType = in.readString();
        quickAuthId = in.readString();
        quickPayScene = in.readString();
        msgCount = in.readString();
        // Needs SmsInfo's class loader to resolve the recorded class. It must stay the last read
        // because it was the last write.
        smsInfo = in.readParcelable(SmsInfo.class.getClassLoader());

    }

}
