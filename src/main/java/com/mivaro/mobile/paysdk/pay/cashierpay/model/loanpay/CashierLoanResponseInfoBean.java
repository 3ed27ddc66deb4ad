/*
 * Holds the cashier's installment-loan response and parcels it. The response covers a
 * password-free flag, a pay mode key, a list of pay accounts, nested loan order info, the
 * reset-password and fingerprint flags, a fingerprint server response and token, and a
 * security-check object. writeToParcel and readFromParcel walk the same nine-value sequence. The
 * account list goes through writeList and readArrayList, while the order and security objects use
 * writeParcelable and readParcelable, each read with its own class's loader. A null list or nested
 * object is written as null and comes back as null.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SecurityInfoBean;

import java.util.ArrayList;

/**
 * Description:金融分期支付(收银台响应信息)
 */

public class CashierLoanResponseInfoBean implements Parcelable {
    /**
     * 免密标志
     */
    private String simplePass;
    /**
     * 支付方式KEY
     */
    private String payModeKey;
    /**
     * 支付账号列表
     */
    private ArrayList<AccountInfoBean> eppAccountUserInfoList;
    /**
     * 订单信息
     */
    private LoanOrderInfo orderInfo;
    /**
     * 是否设置支付密码
     */
    private boolean showResetPayPwd;
    /**
     * 是否使用指纹验证
     */
    private boolean fingerprint;
    /**
     * 指纹识别
     */
    private String ifaaServerResponse;
    /**
     * 指纹token
     */
    private String fingerPrintToken;
    /**
     * 安全校验
     */
    private SecurityInfoBean security;

    public LoanOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(LoanOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getPayModeKey() {
        return payModeKey;
    }

    public void setPayModeKey(String payModeKey) {
        this.payModeKey = payModeKey;
    }

    public boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public void setShowResetPayPwd(boolean showResetPayPwd) {
        this.showResetPayPwd = showResetPayPwd;
    }

    public String getSimplePass() {
        return simplePass;
    }

    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }

    public boolean isFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(boolean fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getFingerPrintToken() {
        return fingerPrintToken;
    }

    public void setFingerPrintToken(String fingerPrintToken) {
        this.fingerPrintToken = fingerPrintToken;
    }

    public String getIfaaServerResponse() {
        return ifaaServerResponse;
    }

    public void setIfaaServerResponse(String ifaaServerResponse) {
        this.ifaaServerResponse = ifaaServerResponse;
    }

    public ArrayList<AccountInfoBean> getEppAccountUserInfoList() {
        return eppAccountUserInfoList;
    }

    public void setEppAccountUserInfoList(ArrayList<AccountInfoBean> eppAccountUserInfoList) {
        this.eppAccountUserInfoList = eppAccountUserInfoList;
    }

    public SecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
    }

    public CashierLoanResponseInfoBean() {
    }

    /**
     * Used by CREATOR; every field comes from readFromParcel.
     */
    public CashierLoanResponseInfoBean(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the contract with readFromParcel: two strings, the list, the
     * order, two flags, two strings, then security.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(simplePass);
        dest.writeString(payModeKey);
        // writeList writes each element with writeValue, so every element must be a type
        // writeValue can marshal, or the write throws.
        dest.writeList(eppAccountUserInfoList);
        dest.writeParcelable(orderInfo, flags);
        dest.writeInt(showResetPayPwd ? 1 : 0);
        dest.writeInt(fingerprint ? 1 : 0);
        dest.writeString(ifaaServerResponse);
        dest.writeString(fingerPrintToken);
        // Written last, and readFromParcel reads it last.
        dest.writeParcelable(security, flags);
    }

    /**
     * Must follow writeToParcel's sequence exactly, because a Parcel holds no field names.
     */
    private void readFromParcel(Parcel source) {
        simplePass = source.readString();
        payModeKey = source.readString();
        // readArrayList returns an untyped list that is assigned without a check; the
        // AccountInfoBean class loader lets it rebuild the elements, and it returns null if a null
        // list was written.
        eppAccountUserInfoList = source.readArrayList(AccountInfoBean.class.getClassLoader());
        orderInfo = source.readParcelable(LoanOrderInfo.class.getClassLoader());
        // Flags are written as 1 or 0, and any nonzero value reads as true.
        showResetPayPwd = (source.readInt() != 0);
        fingerprint = (source.readInt() != 0);
        ifaaServerResponse = source.readString();
        fingerPrintToken = source.readString();
        // Returns null when null was written; the SecurityInfoBean loader is needed to resolve the
        // class name stored in the parcel.
        security = source.readParcelable(SecurityInfoBean.class.getClassLoader());
    }

    /**
     * Android's entry point for rebuilding this response; it delegates to the Parcel constructor.
     */
    public static final Creator<CashierLoanResponseInfoBean> CREATOR
            = new Creator<CashierLoanResponseInfoBean>() {
        @Override
        public CashierLoanResponseInfoBean createFromParcel(Parcel source) {
            return new CashierLoanResponseInfoBean(source);
        }

        @Override
        public CashierLoanResponseInfoBean[] newArray(int size) {
            return new CashierLoanResponseInfoBean[size];
        }
    };
}
