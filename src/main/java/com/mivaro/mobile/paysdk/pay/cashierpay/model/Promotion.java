/*
 * Holds the promotions of one pay channel: coupons with their total, sales activities, coupons
 * tied to instalment counts, and random discounts. To pass it between Android components,
 * writeToParcel writes the whole object as a single fastjson string and CREATOR parses it back.
 * This lets the nested CouponsInfo and SalesInfo travel inside that text, even though neither is
 * Parcelable itself.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.RandomSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.SalesInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.CouponsInfo;
import java.util.ArrayList;

/**
 * The promotions of a pay channel: coupons, sales activities and random discounts.
 */
public class Promotion implements Parcelable {

    private CouponsInfo eppCouponsInfo;
    private SalesInfo eppSalesInfoV2;
    /**
     * Has no initializer, so it stays null until a setter or the JSON parse fills it, and nothing
     * here replaces a missing list with an empty one.
     */
    private ArrayList<CoupondsSalse> couponInfos;
    private RandomSalse channelRandomSales;
    /**
     * Its accessors are isHasOrderRandomSales and setHasOrderRandomSales, and fastjson takes the
     * JSON property name from accessor names, so renaming either changes the key in the parcel
     * text.
     */
    private boolean hasOrderRandomSales;

    public CouponsInfo getEppCouponsInfo() {
        return eppCouponsInfo;
    }

    public void setEppCouponsInfo(CouponsInfo eppCouponsInfo) {
        this.eppCouponsInfo = eppCouponsInfo;
    }

    public SalesInfo getEppSalesInfoV2() {
        return eppSalesInfoV2;
    }

    public void setEppSalesInfoV2(SalesInfo eppSalesInfoV2) {
        this.eppSalesInfoV2 = eppSalesInfoV2;
    }

    public ArrayList<CoupondsSalse> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(ArrayList<CoupondsSalse> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public RandomSalse getChannelRandomSales() {
        return channelRandomSales;
    }

    public void setChannelRandomSales(RandomSalse channelRandomSales) {
        this.channelRandomSales = channelRandomSales;
    }

    public boolean isHasOrderRandomSales() {
        return hasOrderRandomSales;
    }

    public void setHasOrderRandomSales(boolean hasOrderRandomSales) {
        this.hasOrderRandomSales = hasOrderRandomSales;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors; only one string is written.
        return 0;
    }

    /** The bean travels as its JSON text, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            // Reads back the one string that writeToParcel wrote and fills the fields through the
            // public setters. A null string yields a null Promotion.
            return JSON.parseObject(source.readString(), Promotion.class);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
