/*
 * Holds SMS verification details as three strings, a session id, a phone string and a pay serial
 * number. It is Parcelable so it can be nested inside CashierSendSms.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短信验证相关信息
 */
public class SmsInfo implements Parcelable {
    // 验证短信操作使用的smsSessionId
    private String smsSessionId;
    // 预留手机号
    private String hidePhone;
    // 支付流水号
    private String paySerialNum;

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

    }

    /**
     * Fields are read as paySerialNum, hidePhone, smsSessionId. That is the write order in
     * writeToParcel and the reverse of the declaration order, so keep the two methods in step.
     */
    public SmsInfo(Parcel in) {
        paySerialNum = in.readString();
        hidePhone = in.readString();
        smsSessionId = in.readString();
    }

    public static final Creator<SmsInfo> CREATOR = new Creator<SmsInfo>() {
        @Override
        public SmsInfo createFromParcel(Parcel in) {
            return new SmsInfo(in);
        }

        @Override
        public SmsInfo[] newArray(int size) {
            return new SmsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the three may be null; writeString records the null and readString returns null
        // on the other side.
        dest.writeString(paySerialNum);
        dest.writeString(hidePhone);
        dest.writeString(smsSessionId);
    }
}
