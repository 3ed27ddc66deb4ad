/*
 * Carries the SMS verification details of a payment: whether the code was sent, the session id
 * used to check the entered code, the reserved phone number shown in the dialog and a serial
 * number. Implementing Parcelable lets PaymentResponse embed it with writeParcelable; its four
 * fields are written and read in the same fixed order, with the boolean stored as 1 or 0.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短信认证支付信息
 */
public class PaymentSms implements Parcelable {
    private boolean sendSmsStatus;//true:短信已发送请刷新 false:短信未发送 需再次发送
    private String smsSessionId;//用来校验验证码是否正确
    private String hidePhone;//弹出框显示的预留手机号
    private String paySerialNum;//订单号


    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getSmsSessionId() {
        return smsSessionId;
    }

    public void setSmsSessionId(String smsSessionId) {
        this.smsSessionId = smsSessionId;
    }

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public String getPaySerialNum() {
        return paySerialNum;
    }

    public void setPaySerialNum(String paySerialNum) {
        this.paySerialNum = paySerialNum;
    }

    public PaymentSms() {
    }
    public PaymentSms(Parcel in){
        this.readFromParcel(in);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // sendSmsStatus is written first and read first; a new field must be added at the same
        // position in both writeToParcel and readFromParcel, or the strings after it are read into
        // the wrong members.
        dest.writeInt(sendSmsStatus?1:0);
        dest.writeString(smsSessionId);
        dest.writeString(hidePhone);
        dest.writeString(paySerialNum);
    }

    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public PaymentSms createFromParcel(Parcel source) {
            return new PaymentSms(source);
        }

        @Override
        public PaymentSms[] newArray(int size) {
            return new PaymentSms[size];
        }
    };

    private void readFromParcel(Parcel source){
        // Only a stored 1 gives true; 0 or any other int reads as false.
        this.sendSmsStatus = source.readInt()==1;
        this.smsSessionId = source.readString();
        this.hidePhone = source.readString();
        this.paySerialNum = source.readString();
    }
}
