/*
 * Gathers what a card-bin lookup returns about a card, such as its bank, its pay channel and type
 * codes, a DealInfo and a list of BankSignInfo entries, and makes it Parcelable so it can be
 * handed between components. writeToParcel and readFromParcel must walk the same thirteen values
 * in the same order: the list first, then ten strings, then the boolean as an int, then the
 * DealInfo. The Parcel constructor delegates to readFromParcel, and CREATOR calls that
 * constructor.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.model;

import com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * description：银行卡Bin检测实体
 */
public class CardBinCheck implements Parcelable {
    /**
     * Stays an ArrayList because readFromParcel assigns it straight from Parcel.readArrayList,
     * which returns that type.
     */
    protected ArrayList<BankSignInfo> bankPropertyInfoList;
    private String bankName;
    private String bankNameAbbr;
    private String cardTypeCn;
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;
    private String bankIconUrl;
    private String cardType;
    private String payChannelCode;
    private String bankPhoneLink;
    private DealInfo dealInfo;
    private boolean isReadOnly;

    public DealInfo getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(DealInfo dealInfo) {
        this.dealInfo = dealInfo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNameAbbr() {
        return bankNameAbbr;
    }

    public void setBankNameAbbr(String bankNameAbbr) {
        this.bankNameAbbr = bankNameAbbr;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getCardTypeCn() {
        return cardTypeCn;
    }

    public void setCardTypeCn(String cardTypeCn) {
        this.cardTypeCn = cardTypeCn;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object and
     * in any parcel written from it later. It is null if it was never set.
     */
    public List<BankSignInfo> getBankPropertyInfoList() {
        return bankPropertyInfoList;
    }

    public void setBankPropertyInfoList(ArrayList<BankSignInfo> bankPropertyInfoList) {
        this.bankPropertyInfoList = bankPropertyInfoList;
    }

    public boolean getIsReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    /**
     * Has the same effect as setIsReadOnly, because both assign the one isReadOnly field.
     */
    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getBankPhoneLink() {
        return bankPhoneLink;
    }

    public void setBankPhoneLink(String bankPhoneLink) {
        this.bankPhoneLink = bankPhoneLink;
    }

    public CardBinCheck() {
        super();
    }

    public CardBinCheck(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CardBinCheck> CREATOR = new Parcelable.Creator<CardBinCheck>() {
        public CardBinCheck createFromParcel(Parcel in) {
            return new CardBinCheck(in);
        }

        public CardBinCheck[] newArray(int size) {
            return new CardBinCheck[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element together with its type, and readArrayList needs a class
        // loader that can find BankSignInfo to turn those entries back into objects.
        dest.writeList(bankPropertyInfoList);
        dest.writeString(bankName);
        dest.writeString(bankNameAbbr);
        dest.writeString(cardTypeCn);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        dest.writeString(bankIconUrl);
        dest.writeString(cardType);
        dest.writeString(payChannelCode);
        dest.writeString(bankPhoneLink);
        // The flag travels as an int: true writes 1 and false writes 0. readFromParcel maps only 1
        // back to true.
        dest.writeInt(this.isReadOnly ? 1 : 0);
        // Written last, so it must also be read last. A null dealInfo is written as a null marker
        // and read back as null.
        dest.writeParcelable(this.dealInfo, flags);
    }

    private void readFromParcel(Parcel in) {
        bankPropertyInfoList = in.readArrayList(BankSignInfo.class.getClassLoader());
        bankName = in.readString();
        bankNameAbbr = in.readString();
        cardTypeCn = in.readString();
        payTypeCode = in.readString();
        providerCode = in.readString();
        rcsCode = in.readString();
        bankIconUrl = in.readString();
        cardType = in.readString();
        payChannelCode = in.readString();
        bankPhoneLink = in.readString();
        isReadOnly = in.readInt() == 1;
        dealInfo = in.readParcelable(DealInfo.class.getClassLoader());
    }

}
