/*
 * Holds the loan payment SMS state, which is whether the code was sent and the masked phone
 * number. It is parcelled as an int flag followed by one string and read back in the same order.
 * LoanPaymentResponse nests it through writeParcelable.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:金融分期支付短信信息
 */

public class LoanPaymentSms implements Parcelable {
    /**
     * 是否已发送短信验证码
     */
    private boolean sendSmsStatus;
    /**
     * 已隐藏的手机号
     */
    private String hidePhone;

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

    public LoanPaymentSms() {
    }

    public LoanPaymentSms(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false, before the string, as readFromParcel expects.
        dest.writeInt(sendSmsStatus ? 1 : 0);
        dest.writeString(this.hidePhone);

    }

    private void readFromParcel(Parcel source) {
        // Only 1 reads as true; the writer emits only 0 or 1.
        this.sendSmsStatus = source.readInt() == 1;
        this.hidePhone = source.readString();

    }

    /**
     * A raw Creator: it returns LoanPaymentSms and LoanPaymentSms[] through covariant return
     * types, without a type parameter.
     */
    public static final Creator CREATOR = new Creator() {
        public LoanPaymentSms createFromParcel(Parcel source) {
            return new LoanPaymentSms(source);
        }

        public LoanPaymentSms[] newArray(int size) {
            return new LoanPaymentSms[size];
        }
    };
}
