/*
 * Describes the result of a payment request: an order id, whether an SMS step is needed, and
 * strings for the SMS type, a uuid, a signature and a sign time. It also holds nested PaymentSms
 * details. The whole object is Parcelable. The nested smsInfo is written with writeParcelable and
 * read back with PaymentSms's class loader. writeToParcel and readFromParcel must keep the same
 * seven-step order.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentResponse implements Parcelable {
    private String payOrderId;
    private boolean needSms;
    private String smsType;
    private String uuidStr;
    private String signature;
    /**
     * Nested object. It is parcelled as a whole Parcelable, so its own write/read order also
     * shapes this object's parcel data.
     */
    private PaymentSms smsInfo;
    private String signTime;
    
    
    public PaymentResponse() {
    }
    
    public PaymentResponse(Parcel src) {
        readFromParcel(src);
    }
    
    public String getPayOrderId() {
        return payOrderId;
    }
    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
    public boolean isNeedSms() {
        return needSms;
    }
    public void setNeedSms(boolean needSms) {
        this.needSms = needSms;
    }
    public String getSmsType() {
        return smsType;
    }
    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public String getUuidStr() {
        return uuidStr;
    }
    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }
    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public PaymentSms getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(PaymentSms smsInfo) {
        this.smsInfo = smsInfo;
    }
    
    

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: string, int, string, string, string, parcelable, string. readFromParcel must match it
     * value for value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
        // Booleans have no direct write here, so needSms is stored as 1 or 0.
        dest.writeInt(needSms ? 1 : 0);
        dest.writeString(smsType);
        dest.writeString(uuidStr);
        dest.writeString(signature);
        // Writes the nested object's class name before its contents, so the reader can recreate
        // the right type; a null smsInfo is written as null.
        dest.writeParcelable(smsInfo, flags);
        dest.writeString(signTime);
    }
    
    private void readFromParcel(Parcel src) {
        payOrderId = src.readString();
        // Only 1 decodes to true. Since writeToParcel writes only 1 or 0, a round trip keeps the
        // value.
        needSms = src.readInt() == 1 ? true : false;
        smsType = src.readString();
        uuidStr = src.readString();
        signature = src.readString();
        // Class loader of PaymentSms is passed so the class named in the parcel can be resolved
        // when the object is rebuilt.
        smsInfo = src.readParcelable(PaymentSms.class.getClassLoader());
        signTime = src.readString();
    }
    
    /**
     * Raw Creator type. createFromParcel still returns a PaymentResponse through the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PaymentResponse createFromParcel(Parcel src) {
            return new PaymentResponse(src);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }
}
