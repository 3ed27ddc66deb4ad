/*
 * Holds a single lead-type code and makes it Parcelable so it can travel between Android
 * components, including nested inside PaymentResponse. writeToParcel and readFromParcel handle
 * only that one string, so a null lead type comes back as null after the round trip.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 免密引导
 */
public class PayLeadInfo implements Parcelable{
    private String leadType;//导流类型（0:不需要；1：单点通导流；2：e宝通导流（快支付）；3：e宝通导流（授权支付）；4：指纹支付导流）

    public String getLeadType() {
        return leadType;
    }

    public void setLeadType(String leadType) {
        this.leadType = leadType;
    }
    public PayLeadInfo(){}
    public PayLeadInfo(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leadType);
    }

    /**
     * Android reads this static CREATOR field to rebuild instances; createFromParcel goes through
     * the Parcel constructor and readFromParcel.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public PayLeadInfo createFromParcel(Parcel source) {
            return new PayLeadInfo(source);
        }

        @Override
        public PayLeadInfo[] newArray(int size) {
            return new PayLeadInfo[size];
        }
    };

    private void readFromParcel(Parcel source) {
        this.leadType = source.readString();
    }
}
