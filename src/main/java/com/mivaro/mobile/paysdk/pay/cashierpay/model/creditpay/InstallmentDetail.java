/*
 * Carries what a credit channel offers for paying the order in instalments: the list of
 * InstallmentItem plans, a warning text, and two flags, able and canInstalment. The two flags are
 * stored and set independently of each other.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay;

import java.util.ArrayList;

/**
 * The installment plans that a credit channel offers for the order.
 */
public class InstallmentDetail {

    /**
     * Null until it is set; nothing here turns a missing list into an empty one.
     */
    private ArrayList<InstallmentItem> instalmentInfos;
    private String warning;
    private boolean able;
    private boolean canInstalment;

    public ArrayList<InstallmentItem> getInstalmentInfos() {
        return instalmentInfos;
    }

    public void setInstalmentInfos(ArrayList<InstallmentItem> instalmentInfos) {
        this.instalmentInfos = instalmentInfos;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }

    public boolean isCanInstalment() {
        return canInstalment;
    }

    public void setCanInstalment(boolean canInstalment) {
        this.canInstalment = canInstalment;
    }
}
