/*
 * Describes one credit-pay installment option: fees, amounts, number of installments, repay date,
 * rate, coupons and an attached Promotion, all held as strings or nested objects filled by
 * setters. It is Parcelable: writeToParcel and the Parcel constructor walk the same seventeen
 * fields in the same order, nesting the coupon list and the Promotion so both are rebuilt from the
 * same parcel. Amounts and fees are kept as strings with no parsing here, so any arithmetic or
 * formatting happens in callers.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;

import java.util.ArrayList;

public class InstallmentItem implements Parcelable {
    private String finalTotalFee;//罚息总金额(实际利率)

    private String eachWareAmount;//每笔交易费 ，管理费

    private String finalAmount;//最终支付金额

    private String instalments;//分期数

    private String totalFee;//（不带0.0）

    private String eachWareFee;//总交易费

    private String repayDate;//还款日

    /**
     * Defaults to false and is not among the parcelled fields, so an instance rebuilt through
     * CREATOR always has it false, whatever it held before writing.
     */
    private boolean isSalseType = false;//是否有优惠券优惠

    private ArrayList<CoupondsSalse> couponInfos;//优惠券

    private String finalEachWareFee;// （实际每笔交易费）

    private Promotion promotion;// 优惠信息

    private String finalPayAmount;//大订单使用，实际结算支付金额

    private String authCode; //是否有授信
    private String rate; //利率

    private String payTypeCode;
    private String rcsCode;
    private String installmentName;
    /**
     * Separate from the promotion field; it is parcelled as its own 1/0 int, and nothing here
     * derives it from whether promotion is set.
     */
    private boolean hasPromotion;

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

    public String getFinalTotalFee() {
        return finalTotalFee;
    }

    public void setFinalTotalFee(String finalTotalFee) {
        this.finalTotalFee = finalTotalFee;
    }


    public ArrayList<CoupondsSalse> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(ArrayList<CoupondsSalse> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public String getFinalEachWareFee() {
        return finalEachWareFee;
    }

    public void setFinalEachWareFee(String finalEachWareFee) {
        this.finalEachWareFee = finalEachWareFee;
    }

    public boolean isSalseType() {
        return isSalseType;
    }

    public void setIsSalseType(boolean isSalseType) {
        this.isSalseType = isSalseType;
    }

    public String getInstalments() {
        return instalments;
    }

    public void setInstalments(String instalments) {
        this.instalments = instalments;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getEachWareFee() {
        return eachWareFee;
    }

    public void setEachWareFee(String eachWareFee) {
        this.eachWareFee = eachWareFee;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getEachWareAmount() {
        return eachWareAmount;
    }

    public void setEachWareAmount(String eachWareAmount) {
        this.eachWareAmount = eachWareAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public InstallmentItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so any change to one method must be matched in the other.
     */
    public InstallmentItem(Parcel in) {
        finalTotalFee = in.readString();
        eachWareAmount = in.readString();
        finalAmount = in.readString();
        instalments = in.readString();
        totalFee = in.readString();
        eachWareFee = in.readString();
        repayDate = in.readString();
        authCode = in.readString();
        rate = in.readString();
        // readArrayList needs a class loader that can find CoupondsSalse to rebuild the list
        // elements; a list written as null comes back null.
        couponInfos = in.readArrayList(CoupondsSalse.class.getClassLoader());
        finalEachWareFee = in.readString();
        // The nested Promotion follows the same pattern: a null written gives null back.
        promotion = in.readParcelable(Promotion.class.getClassLoader());
        finalPayAmount = in.readString();
        payTypeCode = in.readString();
        rcsCode = in.readString();
        installmentName = in.readString();
        // Only 1 counts as true, which matches the 1/0 that writeToParcel emits.
        hasPromotion = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order defines the parcel layout that the Parcel constructor reads; authCode
        // and rate sit between repayDate and the coupon list, not next to their declarations.
        dest.writeString(finalTotalFee);
        dest.writeString(eachWareAmount);
        dest.writeString(finalAmount);
        dest.writeString(instalments);
        dest.writeString(totalFee);
        dest.writeString(eachWareFee);
        dest.writeString(repayDate);
        dest.writeString(authCode);
        dest.writeString(rate);
        // writeList writes each coupon as a value inside this same parcel. The flags are passed on
        // to the nested Promotion's own writeToParcel.
        dest.writeList(couponInfos);
        dest.writeString(finalEachWareFee);
        dest.writeParcelable(promotion, flags);
        dest.writeString(finalPayAmount);
        dest.writeString(payTypeCode);
        dest.writeString(rcsCode);
        dest.writeString(installmentName);
        dest.writeInt(hasPromotion ? 1 : 0);
    }

    /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static final Creator<InstallmentItem> CREATOR = new Creator<InstallmentItem>() {
        // Delegates to the Parcel constructor; newArray only allocates an array of nulls for
        // Android's array unparcelling.
        public InstallmentItem createFromParcel(Parcel pc) {
            return new InstallmentItem(pc);
        }

        public InstallmentItem[] newArray(int size) {
            return new InstallmentItem[size];
        }
    };

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getInstallmentName() {
        return installmentName;
    }

    public void setInstallmentName(String installmentName) {
        this.installmentName = installmentName;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }
}
