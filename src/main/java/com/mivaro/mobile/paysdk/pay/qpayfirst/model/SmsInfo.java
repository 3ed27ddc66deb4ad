/*
 * Holds the SMS result fields, namely a transaction serial number, a masked phone number for
 * display and an SMS session id, and parcels them as three strings. writeToParcel and the Parcel
 * constructor share one order, and CREATOR calls that constructor when the Android framework
 * rebuilds an instance.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsInfo implements Parcelable {

    private String paySerialNum;// '交易流水号'
    private String hidePhone;// '掩饰过的手机号，用来做页面呈现'
    /**
     * The third and last value in the Parcel.
     */
    private String smsSessionId;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, serial number, masked phone, then session id, is the order the Parcel
        // constructor reads.
        dest.writeString(paySerialNum);
        dest.writeString(hidePhone);
        dest.writeString(smsSessionId);
    }

    /**
     * CashierSendSms reads its nested SmsInfo through this CREATOR, using SmsInfo's class loader.
     */
    public static final Parcelable.Creator<SmsInfo> CREATOR = new Parcelable.Creator<SmsInfo>() {

        @Override
        public SmsInfo createFromParcel(Parcel in) {
            return new SmsInfo(in); // 创建写入对象
        }

        @Override
        public SmsInfo[] newArray(int size) {
            return new SmsInfo[size];
        }

    };

    public SmsInfo() {

    }

    /**
     * Reads the three strings directly rather than through a helper, so any change to
     * writeToParcel must be mirrored here.
     */
    public SmsInfo(Parcel in) {
        paySerialNum = in.readString();
        hidePhone = in.readString();
        smsSessionId = in.readString();
    }
}
