/*
 * Groups a channel's sales activities, the SalesModeBean list, with their total amount as text.
 * The total is stored beside the list rather than computed from it, so setting one does not update
 * the other.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.salse;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import java.util.ArrayList;

/**
 * The sales activities of a channel and their total.
 */
public class SalesInfo {

    private String totalAmount;
    private ArrayList<SalesModeBean> salesInfo;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ArrayList<SalesModeBean> getSalesInfo() {
        return salesInfo;
    }

    public void setSalesInfo(ArrayList<SalesModeBean> salesInfo) {
        this.salesInfo = salesInfo;
    }
}
