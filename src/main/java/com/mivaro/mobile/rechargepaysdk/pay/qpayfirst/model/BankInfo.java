/*
 * Holds one bank card option's display data and limits as plain strings, and carries it between
 * Android components through Parcelable. The Parcel constructor and writeToParcel move all eight
 * fields in one fixed order. CREATOR, which getCreator also returns, rebuilds instances from that
 * stream. Nothing is checked or converted, so each value, null included, comes back exactly as it
 * was set.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡信息
 */
public class BankInfo implements Parcelable {
    private String bankRescCode;
    private String bankRescName;
    private String cardTypeCode;
    private String cardTypeName;
    private String bankFirstLetter;
    private String bankIconUrl;
    /**
     * dayLimit and singleLimit are kept as strings, and nothing here parses them into numbers, so
     * their format is whatever the setter was given.
     */
    private String dayLimit;
    private String singleLimit;

    public String getBankRescCode() {
        return bankRescCode;
    }

    public String getBankRescName() {
        return bankRescName;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getBankFirstLetter() {
        return bankFirstLetter;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    /**
     * Static accessor for the same CREATOR instance that the framework finds by field name when
     * unparcelling.
     */
    public static Creator<BankInfo> getCreator() {
        return CREATOR;
    }

    public void setBankRescCode(String bankRescCode) {
        this.bankRescCode = bankRescCode;
    }

    public void setBankRescName(String bankRescName) {
        this.bankRescName = bankRescName;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setBankFirstLetter(String bankFirstLetter) {
        this.bankFirstLetter = bankFirstLetter;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public BankInfo() {

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later value into the wrong
     * field.
     */
    public BankInfo(Parcel in) {
        bankRescCode = in.readString();
        bankRescName = in.readString();
        cardTypeCode = in.readString();
        cardTypeName = in.readString();
        bankFirstLetter = in.readString();
        bankIconUrl = in.readString();
        dayLimit = in.readString();
        singleLimit = in.readString();
    }

    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };

    /**
     * Returns zero because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankRescCode);
        dest.writeString(bankRescName);
        dest.writeString(cardTypeCode);
        dest.writeString(cardTypeName);
        dest.writeString(bankFirstLetter);
        dest.writeString(bankIconUrl);
        dest.writeString(dayLimit);
        dest.writeString(singleLimit);
    }
}
