/*
 * Describes one coupon the user may spend: its number and name, three amount texts, whether it is
 * a channel coupon, and the channel, pay type, provider and rcsCode it belongs to. CouponsInfo
 * lists these beans, and each one crosses Parcels as its fastjson text.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * A virtual ticket (coupon) that the user may spend on the order.
 */
public class VirtualTicketBean implements Parcelable {

    private String couponNum;
    private String couponName;
    /**
     * amount, balance and showAmount are three separate texts. None is derived from another here,
     * so setting one leaves the others unchanged.
     */
    private String amount;
    private String balance;
    private String showAmount;
    /**
     * Its accessors are isIsChannelCoupon and setIsChannelCoupon, and fastjson names the JSON
     * property from them. If the two stop naming the same key, the flag comes back false after
     * parcelling.
     */
    private boolean isChannelCoupon;
    /**
     * These four codes tie the coupon to a channel in the same way that SalesModeBean's fields of
     * the same names do for a sales activity.
     */
    private String payChannelCode;
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getShowAmount() {
        return showAmount;
    }

    public void setShowAmount(String showAmount) {
        this.showAmount = showAmount;
    }

    public boolean isIsChannelCoupon() {
        return isChannelCoupon;
    }

    public void setIsChannelCoupon(boolean isChannelCoupon) {
        this.isChannelCoupon = isChannelCoupon;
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
        // Null fields are left out of the text and read back as null; the boolean is always
        // written.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<VirtualTicketBean> CREATOR = new Creator<VirtualTicketBean>() {
        @Override
        public VirtualTicketBean createFromParcel(Parcel source) {
            // parseObject on a null string returns null.
            return JSON.parseObject(source.readString(), VirtualTicketBean.class);
        }

        @Override
        public VirtualTicketBean[] newArray(int size) {
            return new VirtualTicketBean[size];
        }
    };
}
