/*
 * Carries the state of a fast-pay SMS check and parcels it. The state is whether the code was
 * sent, a signature, the masked phone number, the sign time, a unique ID string and the SMS type.
 * The boolean goes first as an int, followed by the five strings in declaration order, and
 * readFromParcel must keep that exact sequence. CREATOR uses the raw Creator type, so its methods
 * return FastPaymentSms through covariant return types rather than a type parameter.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:快捷支付短信验证对象
 */

public class FastPaymentSms implements Parcelable {
    /**
     * 是否已发送短信验证码
     */
    private boolean sendSmsStatus;
    /**
     * 签名
     */
    private String signature;
    /**
     * 已隐藏的手机号
     */
    private String hidePhone;
    /**
     * 签约时间
     */
    private String signTime;
    /**
     * 唯一标识
     */
    private String uuidStr;
    /**
     * 短信类型
     */
    private String smsType;

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public FastPaymentSms() {
    }

    /**
     * Fills every field from the parcel, which must be positioned at data written by
     * writeToParcel.
     */
    public FastPaymentSms(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false.
        dest.writeInt(sendSmsStatus ? 1 : 0);
        dest.writeString(this.signature);
        dest.writeString(this.hidePhone);
        dest.writeString(this.signTime);
        dest.writeString(this.uuidStr);
        dest.writeString(this.smsType);

    }

    /**
     * Called only from the Parcel constructor; it consumes one int and then five strings in write
     * order.
     */
    private void readFromParcel(Parcel source) {
        // Only 1 reads as true; the writer emits only 0 or 1, so the two agree, but a stored 2
        // would read as false.
        this.sendSmsStatus = source.readInt() == 1;
        this.signature = source.readString();
        this.hidePhone = source.readString();
        this.signTime = source.readString();
        this.uuidStr = source.readString();
        this.smsType = source.readString();

    }

    /**
     * With the raw Creator, callers get a FastPaymentSms at runtime but no compile-time element
     * type.
     */
    public static final Creator CREATOR = new Creator() {
        public FastPaymentSms createFromParcel(Parcel source) {
            return new FastPaymentSms(source);
        }

        public FastPaymentSms[] newArray(int size) {
            return new FastPaymentSms[size];
        }
    };
}
