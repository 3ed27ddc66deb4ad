/*
 * Holds a loan order and parcels it so it can be nested inside CashierLoanResponseInfoBean. The
 * order covers the platform order ID, the discounted final amount, a list of merchant order IDs,
 * the total fee and the order type. The parcel order differs from the declaration order: ID, total
 * fee, final amount, type, then a count and the merchant IDs, and readFromParcel follows the
 * parcel order. A null merchant ID list is written as zero entries, so it reads back as an empty
 * array.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:订单信息
 */

@SuppressWarnings("WeakerAccess")
public class LoanOrderInfo implements Parcelable {
    /**
     * 支付平台订单号
     */
    private String payOrderId;
    /**
     * 优惠后的支付金额
     */
    private String finalPayAmount;
    /**
     * 商家订单号列表
     */
    private String[] merchantOrderIds;
    /**
     * 支付平台订单金额
     */
    private String totalFee;
    /**
     * 支付平台订单类型
     */
    private String orderType;

    public LoanOrderInfo() {
    }

    /**
     * Fills every field from the parcel via readFromParcel; used by CREATOR.
     */
    public LoanOrderInfo(Parcel source) {
        readFromParcel(source);
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String[] getMerchantOrderIds() {
        return merchantOrderIds;
    }

    public void setMerchantOrderIds(String[] merchantOrderIds) {
        this.merchantOrderIds = merchantOrderIds;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The count and the array must stay adjacent, because the reader uses the count to size the
     * array it hands to readStringArray.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payOrderId);
        dest.writeString(totalFee);
        dest.writeString(finalPayAmount);
        dest.writeString(orderType);
        // For example, {"A","B"} writes 2 here, and writeStringArray then stores its own length 2
        // and both strings.
        if (null != merchantOrderIds) {
            dest.writeInt(merchantOrderIds.length);
        } else {
            dest.writeInt(0);
        }
        // readFromParcel always expects an array matching the written length
        dest.writeStringArray(null != merchantOrderIds ? merchantOrderIds : new String[0]);
    }

    /**
     * Reads in parcel order, not declaration order, so totalFee comes second.
     */
    private void readFromParcel(Parcel source) {
        payOrderId = source.readString();
        totalFee = source.readString();
        finalPayAmount = source.readString();
        orderType = source.readString();
        // Allocates an array from the extra count; readStringArray throws if the stored array
        // length differs, so both values must describe the same array, as writeToParcel ensures.
        merchantOrderIds = new String[source.readInt()];
        source.readStringArray(merchantOrderIds);
    }

    /**
     * The factory that readParcelable uses inside CashierLoanResponseInfoBean to recreate the
     * order.
     */
    public static final Creator<LoanOrderInfo> CREATOR
            = new Creator<LoanOrderInfo>() {
        @Override
        public LoanOrderInfo createFromParcel(Parcel source) {
            return new LoanOrderInfo(source);
        }

        @Override
        public LoanOrderInfo[] newArray(int size) {
            return new LoanOrderInfo[size];
        }
    };
}
