/*
 * Describes one sales activity offered with a channel: its ids, name and description, its
 * orderSaleAmount and instalmentPeriods, and the channel, pay type, provider and rcsCode it
 * belongs to. SalesInfo lists these beans, and each one crosses Parcels as its fastjson text.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * One sales activity (discount) that a channel offers.
 */
public class SalesModeBean implements Parcelable {

    private String salesId;
    private String activityCode;
    private String activityName;
    private String desc;
    /**
     * All ten fields are String, so amounts and periods stay exactly as given, and any caller
     * doing arithmetic must parse them itself.
     */
    private String orderSaleAmount;
    private String instalmentPeriods;
    private String payChannelCode;
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;

    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderSaleAmount() {
        return orderSaleAmount;
    }

    public void setOrderSaleAmount(String orderSaleAmount) {
        this.orderSaleAmount = orderSaleAmount;
    }

    public String getInstalmentPeriods() {
        return instalmentPeriods;
    }

    public void setInstalmentPeriods(String instalmentPeriods) {
        this.instalmentPeriods = instalmentPeriods;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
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

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the parcelled contents.
        return 0;
    }

    /** The bean travels as its JSON text, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written through its getter into one JSON string. By fastjson's default
        // settings a null field is left out of the text, so it reads back as null.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Parcelable requires this field, and Android looks it up by the name CREATOR when it
     * unparcels the bean.
     */
    public static final Creator<SalesModeBean> CREATOR = new Creator<SalesModeBean>() {
        @Override
        public SalesModeBean createFromParcel(Parcel source) {
            // A null string makes parseObject return null, and malformed text makes it throw
            // rather than yield an empty bean.
            return JSON.parseObject(source.readString(), SalesModeBean.class);
        }

        @Override
        public SalesModeBean[] newArray(int size) {
            // Parcelable requires this to build arrays of the right type; the array it returns
            // starts with every slot null.
            return new SalesModeBean[size];
        }
    };
}
