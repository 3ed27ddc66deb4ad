/*
 * Holds one sales-mode entry as seven strings: an amount, an activity name and code, and channel,
 * pay type, provider and rcs codes. It implements Parcelable so instances can travel in Android
 * Bundles and Intents. writeToParcel flattens the fields, and CREATOR rebuilds an object through
 * the Parcel constructor, which hands off to readFromParcel. A parcel stores values by position,
 * not by name, so the write and read orders must stay identical.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesModeBean implements Parcelable {
    private String salesAmount;
    /**
     * 描述
     */
    private String activityName;
    private String payChannelCode;
    
    private String payTypeCode;
    private String providerCode;
    
    private String rcsCode;
    
    private String activityCode;
    
    
    public String getRcsCode() {
        return rcsCode;
    }
    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }
    public String getPayChannelCode() {
        return payChannelCode;
    }
    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }
    public String getPayTypeCode() {
        return payTypeCode;
    }
    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }
    public String getProviderCode() {
        return providerCode;
    }
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }
    
    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public SalesModeBean() {
    }
    public String getActivityName() {
        return activityName;
    }
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
    public String getSalesAmount() {
        return salesAmount;
    }
    public void setSalesAmount(String salesAmount) {
        this.salesAmount = salesAmount;
    }
    public String getActivityCode() {
        return activityCode;
    }
    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }
    /**
     * Reached through CREATOR; the parcel must be positioned at data written by writeToParcel of
     * this class.
     */
    public SalesModeBean(Parcel src){
        readFromParcel(src);
    }
    
    public static final Creator<SalesModeBean> CREATOR = new Creator<SalesModeBean>() {
        @Override
        public SalesModeBean createFromParcel(Parcel src) {
            return new SalesModeBean(src);
        }

        @Override
        public SalesModeBean[] newArray(int size) {
            return new SalesModeBean[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order of seven strings. A new field must be added at the same position here and in
        // readFromParcel, or every later field shifts onto the wrong member.
        dest.writeString(salesAmount);
        dest.writeString(activityName);
        dest.writeString(payChannelCode);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        dest.writeString(activityCode);
    }
    
    /**
     * Reads back in exactly the write order, so salesAmount comes first and activityCode last.
     */
    private void readFromParcel(Parcel src) {
        salesAmount = src.readString();
        activityName = src.readString();
        payChannelCode = src.readString();
        payTypeCode = src.readString();
        providerCode = src.readString();
        rcsCode = src.readString();
        activityCode = src.readString();
    }
}
