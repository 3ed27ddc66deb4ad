/*
 * Carries the order fields of the cashier answer as raw text, with getters and setters and no
 * parsing. Any amount arithmetic has to convert the strings first. It crosses a Parcel as one
 * fastjson string, which CREATOR parses back into a new bean.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * The order that the cashier pays (amounts in fen, as text).
 */
public class OrderInfoBean implements Parcelable {

    private String payOrderId;
    private String orderType;
    /**
     * The array can hold several merchant order ids. The getter and setter pass it by reference,
     * so writing into the returned array changes the bean.
     */
    private String[] merchantOrderIds;
    private String merchantNo;
    /**
     * Kept as text in fen: for example, "1999" is 19.99 yuan. Parse before comparing, because text
     * order puts "1999" before "200".
     */
    private String finalPayAmount;
    /**
     * Separate from finalPayAmount; the bean keeps both as received and never relates them.
     */
    private String totalFee;
    private String outOrderNo;
    private String overseasProtocol;
    private String supportPayChannel;
    private String foreignCurrency;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String[] getMerchantOrderIds() {
        return merchantOrderIds;
    }

    public void setMerchantOrderIds(String[] merchantOrderIds) {
        this.merchantOrderIds = merchantOrderIds;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public String getOverseasProtocol() {
        return overseasProtocol;
    }

    public void setOverseasProtocol(String overseasProtocol) {
        this.overseasProtocol = overseasProtocol;
    }

    public String getSupportPayChannel() {
        return supportPayChannel;
    }

    public void setSupportPayChannel(String supportPayChannel) {
        this.supportPayChannel = supportPayChannel;
    }

    public String getForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency(String foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The bean travels as its JSON text, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole bean, array included, as one string; flags is ignored.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<OrderInfoBean> CREATOR = new Creator<OrderInfoBean>() {
        @Override
        public OrderInfoBean createFromParcel(Parcel source) {
            // Parses that string into a new bean, so merchantOrderIds is a new array on this side.
            return JSON.parseObject(source.readString(), OrderInfoBean.class);
        }

        @Override
        public OrderInfoBean[] newArray(int size) {
            return new OrderInfoBean[size];
        }
    };
}
