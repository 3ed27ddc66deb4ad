/*
 * Holds the data of an SMS send in the cashier flow, in Parcelable form: pay order id, SMS type,
 * quick-auth id, quick-pay scene, a message count and a nested SmsInfo. writeToParcel and
 * readFromParcel use one shared order, five strings and then the SmsInfo, and CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierSendSms implements Parcelable {

    private String payOrderId;
    private String smsType;
    private String quickAuthId;
    private String quickPayScene;
    /**
     * The count is held as a string and is not parsed here.
     */
    private String msgCount;
    private SmsInfo smsInfo;// '发送短信返回的信息'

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
     * Expects a Parcel written by writeToParcel; the five strings must come first, followed by the
     * SmsInfo.
     */
    public CashierSendSms(Parcel in) {
        readFromParcel(in); // 从Parcel中获取已写入的属性值
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel exactly; swapping two strings here swaps their
        // values on the other side without any error.
        dest.writeString(payOrderId);
        dest.writeString(smsType);
        dest.writeString(quickAuthId);
        dest.writeString(quickPayScene);
        dest.writeString(msgCount);
        // SmsInfo goes last and may be null, in which case readParcelable returns null.
        dest.writeParcelable(smsInfo, flags);
    }

    private void readFromParcel(Parcel in) {
        payOrderId = in.readString();
        smsType = in.readString();
        quickAuthId = in.readString();
        quickPayScene = in.readString();
        msgCount = in.readString();
        // SmsInfo's class loader is passed so that the nested object can be found and rebuilt
        // through its own CREATOR.
        smsInfo = in.readParcelable(SmsInfo.class.getClassLoader());
    }

    /**
     * The Android framework finds this static field by name when it unparcels a CashierSendSms.
     */
    public static final Parcelable.Creator<CashierSendSms> CREATOR = new Parcelable.Creator<CashierSendSms>() {

        @Override
        public CashierSendSms createFromParcel(Parcel in) {
            return new CashierSendSms(in); // 创建写入对象
        }

        @Override
        public CashierSendSms[] newArray(int size) {
            return new CashierSendSms[size];
        }

    };
}
