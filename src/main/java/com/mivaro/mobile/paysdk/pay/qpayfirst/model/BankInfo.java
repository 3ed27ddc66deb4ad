/*
 * Holds one bank card-type entry, including its icon URL and single and daily limits kept as
 * strings, and carries it across Android Parcel boundaries. Fields are written and read in one
 * fixed order: bank code, bank name, card type code and name, first letter, icon URL, day limit,
 * single limit.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfo implements Parcelable{

    private String bankRescCode;
    private String bankRescName;
    private String cardTypeCode;
    private String cardTypeName;
    private String bankFirstLetter;
    private String bankIconUrl;
    /**
     * Stored and parceled as text; nothing here parses it.
     */
    private String singleLimit;
    private String dayLimit;

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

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
     * Returns the same object as CREATOR.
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

    /**
     * Leaves every field null until a setter runs.
     */
    public BankInfo() {
    }

    /**
     * Must read in the order writeToParcel writes; dayLimit comes before singleLimit although the
     * fields are declared the other way round, and changing only one side would swap the two
     * limits.
     */
    public BankInfo(Parcel parcel) {
        bankRescCode = parcel.readString();
        bankRescName = parcel.readString();
        cardTypeCode = parcel.readString();
        cardTypeName = parcel.readString();
        bankFirstLetter = parcel.readString();
        bankIconUrl = parcel.readString();
        dayLimit=parcel.readString();
        singleLimit=parcel.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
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

    /**
     * Android looks up this static field by name when unmarshalling, so it must stay public static
     * final and named CREATOR.
     */
    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public final BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public final BankInfo[] newArray(int i) {
            return new BankInfo[i];
        }
    };
}
