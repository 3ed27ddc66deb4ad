/*
 * Holds the SMS details of a payment: a send-status flag, an SMS session id, a phone string and a
 * pay serial number. It is Parcelable so it can be nested inside PaymentResponse. writeToParcel
 * and readFromParcel use the same four-step order.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentSms implements Parcelable {
    private boolean sendSmsStatus;
    private String smsSessionId;
    private String hidePhone;
    private String paySerialNum;
    
    
    public PaymentSms() {
    }

    /**
     * Called from CREATOR, including when PaymentResponse reads its nested smsInfo.
     */
    public PaymentSms(Parcel src) {
        readFromParcel(src);
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is int, string, string, string; the flag is stored as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sendSmsStatus ? 1 : 0);
        dest.writeString(smsSessionId);
        dest.writeString(hidePhone);
        dest.writeString(paySerialNum);
    }
    
    /**
     * Reads in the same order as writeToParcel. Only 1 decodes to true, which matches the 1/0
     * written for sendSmsStatus.
     */
    private void readFromParcel(Parcel src) {
        sendSmsStatus = src.readInt() == 1 ? true : false;
        smsSessionId = src.readString();
        hidePhone = src.readString();
        paySerialNum = src.readString();
    }
    
    /**
     * Raw Creator; readParcelable in PaymentResponse relies on this public static CREATOR field to
     * rebuild the object.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PaymentSms createFromParcel(Parcel src) {
            return new PaymentSms(src);
        }

        @Override
        public PaymentSms[] newArray(int size) {
            return new PaymentSms[size];
        }
    };

    public String getPaySerialNum() {
        return paySerialNum;
    }

    public void setPaySerialNum(String paySerialNum) {
        this.paySerialNum = paySerialNum;
    }
}
