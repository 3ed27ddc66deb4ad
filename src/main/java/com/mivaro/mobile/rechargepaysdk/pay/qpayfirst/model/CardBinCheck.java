/*
 * Holds the result of looking up a card number: bank names, card type, payment routing codes, an
 * icon link, a service phone, a read-only flag, a list of BankSignInfo elements and an attached
 * DealInfo. It is Parcelable so the whole result can travel between components. writeToParcel and
 * readFromParcel share one fixed field order, which differs from the declaration order, and the
 * Parcel constructor delegates to readFromParcel.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据卡号识别卡名字返回信息
 */
public class CardBinCheck implements Parcelable {
    /**
     * Declared as ArrayList because both the setter and readArrayList supply one. The getter
     * returns this same instance typed as List, so changes a caller makes to it show up in this
     * object.
     */
    protected ArrayList<BankSignInfo> bankPropertyInfoList;
    // 银行名全称
    private String bankName;
    // 银行简称
    private String bankNameAbbr;
    // 银行支付方式说明
    private String cardTypeCn;
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;

    private String cardType;
    private String payChannelCode;
    // 银行小图标链接
    private String bankIconUrl;

    /**
     * Crosses the parcel as an int, 1 for true and 0 for false, because it is written with
     * writeInt.
     */
    private boolean isReadOnly;

    // 客服电话
    private String bankPhoneLink;

    /**
     * DealInfo comes from another package. It must implement Parcelable, because writeToParcel
     * passes it to writeParcelable.
     */
    public DealInfo getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(DealInfo dealInfo) {
        this.dealInfo = dealInfo;
    }

    private DealInfo dealInfo;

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

    public List<BankSignInfo> getBankPropertyInfoList() {
        return bankPropertyInfoList;
    }

    public void setBankPropertyInfoList(ArrayList<BankSignInfo> bankPropertyInfoList) {
        this.bankPropertyInfoList = bankPropertyInfoList;
    }

    /**
     * getIsReadOnly, setIsReadOnly and setReadOnly all reach the same isReadOnly field, so the two
     * setters are interchangeable.
     */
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

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public String getBankPhoneLink() {
        return bankPhoneLink;
    }

    public void setBankPhoneLink(String bankPhoneLink) {
        this.bankPhoneLink = bankPhoneLink;
    }

    public CardBinCheck() {

    }

    public CardBinCheck(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CardBinCheck> CREATOR = new Creator<CardBinCheck>() {
        @Override
        public CardBinCheck createFromParcel(Parcel in) {
            return new CardBinCheck(in);
        }

        @Override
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
        // A null list is written as a null marker and comes back as null. Each element is written
        // as a Parcelable value.
        dest.writeList(bankPropertyInfoList);
        dest.writeString(bankName);
        dest.writeString(bankNameAbbr);
        dest.writeString(cardTypeCn);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        // bankIconUrl is written before cardType and payChannelCode, unlike the field
        // declarations. readFromParcel mirrors this order, so the two methods must change
        // together.
        dest.writeString(bankIconUrl);
        dest.writeString(cardType);
        dest.writeString(payChannelCode);
        dest.writeString(bankPhoneLink);
        dest.writeInt(isReadOnly ? 1 : 0);
        // The flags are passed on so the nested DealInfo sees the same write context. A null
        // dealInfo is read back as null.
        dest.writeParcelable(dealInfo, flags);
    }

    private void readFromParcel(Parcel src) {
        // BankSignInfo's class loader is needed so the elements can be resolved when read. The
        // result is a raw ArrayList assigned to the typed field.
        bankPropertyInfoList = src.readArrayList(BankSignInfo.class.getClassLoader());
        bankName = src.readString();
        bankNameAbbr = src.readString();
        cardTypeCn = src.readString();
        payTypeCode = src.readString();
        providerCode = src.readString();
        rcsCode = src.readString();
        bankIconUrl = src.readString();
        cardType = src.readString();
        payChannelCode = src.readString();
        bankPhoneLink = src.readString();
        isReadOnly = src.readInt() == 1;
        dealInfo = src.readParcelable(DealInfo.class.getClassLoader());
    }
}
