/*
 * Holds the SMS session id, a pay serial number and the hidePhone string from an SMS check, and is
 * Parcelable so it can travel nested inside CashierSendSms. The write and read order is
 * paySerialNum, hidePhone, smsSessionId, which is not the declaration order.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：短信验证信息的Bean
 */
public class SmsInfo implements Parcelable {

    private String smsSessionId;
    private String paySerialNum;
    private String hidePhone;

    public String getSmsSessionId() {
        return smsSessionId;
    }

    public void setSmsSessionId(String smsSessionId) {
        this.smsSessionId = smsSessionId;
    }

    public String getPaySerialNum() {
        return paySerialNum;
    }

    public void setPaySerialNum(String paySerialNum) {
        this.paySerialNum = paySerialNum;
    }

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public SmsInfo() {
        super();
    }

    public static final Parcelable.Creator<SmsInfo> CREATOR = new Creator<SmsInfo>() {

        @Override
        public SmsInfo createFromParcel(Parcel source) {
            return new SmsInfo(source);
        }

        @Override
        public SmsInfo[] newArray(int size) {
            return new SmsInfo[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes. smsSessionId is declared first but read last,
     * so moving it first here alone would load it with the paySerialNum value.
     */
    public SmsInfo(Parcel in) {
        paySerialNum = in.readString();
        hidePhone = in.readString();
        smsSessionId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paySerialNum);
        dest.writeString(hidePhone);
        dest.writeString(smsSessionId);

    }

}
