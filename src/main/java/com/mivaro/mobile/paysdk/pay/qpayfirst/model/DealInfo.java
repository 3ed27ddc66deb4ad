/*
 * A Parcelable pair of strings, so the agreement's name and page can travel in an Intent or
 * Bundle; CREATOR rebuilds it from a Parcel.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signing agreement of the bank a new card belongs to: its name and the page that shows it.
 */
public class DealInfo implements Parcelable {

    private String dealName;
    private String dealURL;

    public DealInfo() {
    }

    /**
     * Reads in the order writeToParcel writes, name then URL; a new field must go at the same
     * position in both, or the values shift.
     */
    protected DealInfo(Parcel in) {
        dealName = in.readString();
        dealURL = in.readString();
    }

    public String getDealName() {
        return dealName;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public String getDealURL() {
        return dealURL;
    }

    public void setDealURL(String dealURL) {
        this.dealURL = dealURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null.
        dest.writeString(dealName);
        dest.writeString(dealURL);
    }

    public static final Parcelable.Creator<DealInfo> CREATOR = new Parcelable.Creator<DealInfo>() {
        @Override
        public DealInfo createFromParcel(Parcel in) {
            return new DealInfo(in);
        }

        @Override
        public DealInfo[] newArray(int size) {
            return new DealInfo[size];
        }
    };
}
