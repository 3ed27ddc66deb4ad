package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import java.util.ArrayList;

/**
 * The coupons that the user may spend with a channel and their total.
 */
public class CouponsInfo {

    private String totalAmount;
    private ArrayList<VirtualTicketBean> couponsInfo;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ArrayList<VirtualTicketBean> getCouponsInfo() {
        return couponsInfo;
    }

    public void setCouponsInfo(ArrayList<VirtualTicketBean> couponsInfo) {
        this.couponsInfo = couponsInfo;
    }
}
