/*
 * Holds the result of a card-bin check in Parcelable form, so it can be passed between Android
 * components: bank identity and display text, pay routing codes, sales and promotion objects,
 * amounts, deal info and installment options. Values come in through the setters or the Parcel
 * constructor and go out through the getters or writeToParcel. writeToParcel and readFromParcel
 * walk the same 22 values in the same order, and that shared order is the only layout the Parcel
 * has. The Parcel constructor therefore needs data produced by writeToParcel, and CREATOR is how
 * the framework reaches that constructor.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.RandomSalse;

import java.util.ArrayList;
import java.util.List;

public class CardBinCheck implements Parcelable {

    /**
     * Written with writeList and read back through BankSignInfo's class loader; it can be null,
     * and then it comes back null.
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
    private boolean readOnly;
    private String bankCardTips;
    private SalesModeBean channelSalesModeStamp;
    private RandomSalse channelRandomSales;
    private Promotion promotion;
    /**
     * The amounts are kept as strings and passed through unchanged; no arithmetic is done on them
     * here.
     */
    private String finalPayAmount;
    private String totalFee;
    private String bankPhoneLink;
    /**
     * This flag is independent of the promotion field, so setting one never updates the other.
     */
    private boolean hasPromotion;
    private DealInfo dealInfo;

    /**
     * 是否支持快充分期
     */
    private boolean supportQuickPayInstallment;

    /**
     * Parcelled last, so it is the final value read in readFromParcel.
     */
    private ArrayList<InstallmentItem> installmentInfos;

    public DealInfo getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(DealInfo dealInfo) {
        this.dealInfo = dealInfo;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public RandomSalse getChannelRandomSales() {
        return channelRandomSales;
    }

    public void setChannelRandomSales(RandomSalse channelRandomSales) {
        this.channelRandomSales = channelRandomSales;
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
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * object and what writeToParcel writes.
     */
    public List<BankSignInfo> getBankPropertyInfoList() {
        return bankPropertyInfoList;
    }

    /**
     * Takes an ArrayList because the field is one and readFromParcel fills it with readArrayList.
     */
    public void setBankPropertyInfoList(ArrayList<BankSignInfo> bankPropertyInfoList) {
        this.bankPropertyInfoList = bankPropertyInfoList;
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

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getBankPhoneLink() {
        return bankPhoneLink;
    }

    public void setBankPhoneLink(String bankPhoneLink) {
        this.bankPhoneLink = bankPhoneLink;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public CardBinCheck() {
    }

    /**
     * Fills every field from a Parcel laid out by writeToParcel; any other layout shifts every
     * value after the first mismatch.
     */
    public CardBinCheck(Parcel in) {
        readFromParcel(in); // 从Parcel中获取已写入的属性值
    }


    @Override
    public int describeContents() {
        // Zero means none of the parcelled contents carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order below is fixed: readFromParcel must read the same types in the same
        // sequence. Inserting a field in one method but not the other makes every later read take
        // the wrong value.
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
        // Booleans go out as ints, 1 for true and 0 for false, because the reads compare the int
        // with 1.
        dest.writeInt(readOnly ? 1 : 0);
        dest.writeString(bankCardTips);
        // writeParcelable also writes the object's class name, so nulls are allowed here; a null
        // writes a marker that readParcelable turns back into null.
        dest.writeParcelable(channelSalesModeStamp, flags);
        dest.writeParcelable(channelRandomSales, flags);
        dest.writeParcelable(promotion, flags);
        dest.writeString(finalPayAmount);
        dest.writeString(totalFee);
        dest.writeString(bankPhoneLink);
        dest.writeInt(hasPromotion ? 1 : 0);
        dest.writeParcelable(dealInfo, flags);
        dest.writeInt(supportQuickPayInstallment ? 1 : 0);
        // New fields belong after this line and after the matching read at the end of
        // readFromParcel, so the two orders stay aligned.
        dest.writeList(installmentInfos);

    }

    private void readFromParcel(Parcel in) {
        // The class loader is passed so that the BankSignInfo elements can be rebuilt; a null list
        // written by writeList reads back as null.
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
        // Any int other than 1 reads as false, so the 1 or 0 written for readOnly maps back
        // exactly.
        readOnly = in.readInt() == 1;
        bankCardTips = in.readString();
        // Each nested object is read with its own class's loader, in the order writeToParcel wrote
        // them: sales mode, random sales, then promotion.
        channelSalesModeStamp = in.readParcelable(SalesModeBean.class.getClassLoader());
        channelRandomSales = in.readParcelable(RandomSalse.class.getClassLoader());
        promotion = in.readParcelable(Promotion.class.getClassLoader());
        finalPayAmount = in.readString();
        totalFee = in.readString();
        bankPhoneLink = in.readString();
        hasPromotion = in.readInt() == 1;
        // Follows hasPromotion and comes before supportQuickPayInstallment, as in writeToParcel.
        dealInfo = in.readParcelable(DealInfo.class.getClassLoader());
        supportQuickPayInstallment = in.readInt() == 1;
        installmentInfos = in.readArrayList(InstallmentItem.class.getClassLoader());

    }

    /**
     * The Android framework looks up this static field by name to rebuild instances, so its name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<CardBinCheck> CREATOR = new Parcelable.Creator<CardBinCheck>() {

        @Override
        public CardBinCheck createFromParcel(Parcel in) {
            return new CardBinCheck(in); // 创建写入对象
        }

        @Override
        public CardBinCheck[] newArray(int size) {
            // The array's slots start as null; the framework fills them.
            return new CardBinCheck[size];
        }

    };

    public String getBankCardTips() {
        return bankCardTips;
    }

    public void setBankCardTips(String bankCardTips) {
        this.bankCardTips = bankCardTips;
    }

    /**
     * readOnly is the eleventh value in the Parcel, written as an int.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public SalesModeBean getChannelSalesModeStamp() {
        return channelSalesModeStamp;
    }

    public void setChannelSalesModeStamp(SalesModeBean channelSalesModeStamp) {
        this.channelSalesModeStamp = channelSalesModeStamp;
    }

    public boolean isSupportQuickPayInstallment() {
        return supportQuickPayInstallment;
    }

    public void setSupportQuickPayInstallment(boolean supportQuickPayInstallment) {
        this.supportQuickPayInstallment = supportQuickPayInstallment;
    }

    /**
     * Like the bank list, this returns the stored list itself, so changes a caller makes are
     * shared with this object.
     */
    public ArrayList<InstallmentItem> getInstallmentInfos() {
        return installmentInfos;
    }

    public void setInstallmentInfos(ArrayList<InstallmentItem> installmentInfos) {
        this.installmentInfos = installmentInfos;
    }
}
