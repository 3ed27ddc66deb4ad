/*
 * Holds a direct-pay order's platform order ID, total fee and discounted final amount as strings.
 * It is parcelled so that CashierDirectPayResponseInfoBean can nest it with writeParcelable. The
 * three strings always travel in this order: ID, total fee, final amount.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.directpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:订单信息
 */

public class DirectPayOrderInfoBean implements Parcelable {
    /**
     * 支付平台订单号
     */
    private String payOrderId;

    /**
     * 支付平台订单金额
     */
    private String totalFee;
    /**
     * 优惠后的支付金额
     */
    private String finalPayAmount;

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public DirectPayOrderInfoBean() {
    }

    public DirectPayOrderInfoBean(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror writeToParcel's order; a string written as null is read back as null.
     */
    private void readFromParcel(Parcel source) {
        payOrderId = source.readString();
        totalFee = source.readString();
        finalPayAmount = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString marks null values distinctly, so unset fields survive the round trip as null
        // rather than as empty strings.
        dest.writeString(payOrderId);
        dest.writeString(totalFee);
        dest.writeString(finalPayAmount);

    }

    /**
     * The factory that readParcelable uses to recreate the nested order; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<DirectPayOrderInfoBean> CREATOR
            = new Creator<DirectPayOrderInfoBean>() {
        @Override
        public DirectPayOrderInfoBean createFromParcel(Parcel source) {
            return new DirectPayOrderInfoBean(source);
        }

        @Override
        public DirectPayOrderInfoBean[] newArray(int size) {
            return new DirectPayOrderInfoBean[size];
        }
    };
}
