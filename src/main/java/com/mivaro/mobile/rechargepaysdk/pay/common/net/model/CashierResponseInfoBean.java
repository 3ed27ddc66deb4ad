/*
 * Holds the show-cashier answer as plain properties, each with a getter and a setter. It crosses
 * activity boundaries as a single JSON string: writeToParcel serializes the whole bean with
 * fastjson, and CREATOR parses that string back into a new bean. The mapping runs through the bean
 * accessors, so a field added without both a getter and a setter is not carried through a parcel.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;

import java.util.ArrayList;

/**
 * The recharge show-cashier answer: the order, the pay channels, the accounts, the security
 * switches, the sales modes and the notices.
 */
public class CashierResponseInfoBean implements Parcelable {
    private OrderInfoBean orderInfo;
    /**
     * Typed as this package's PayChannelInfoBean subclass, so fastjson rebuilds the list entries
     * as that subclass when a parcel is read back.
     */
    private ArrayList<PayChannelInfoBean> payModeStamp;
    private ArrayList<AccountInfoBean> eppAccountUserInfoList;
    private SecurityInfoBean security;
    private ArrayList<SalesModeBean> salesModeStamp;
    private boolean showResetPayPwd;
    private boolean fingerprint;
    private String fingerPrintToken;
    private String ifaaServerResponse;
    private String helpLink;
    private String securityTipsLink;
    private String notice;
    private String noticeList;

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public ArrayList<PayChannelInfoBean> getPayModeStamp() {
        return payModeStamp;
    }

    public void setPayModeStamp(ArrayList<PayChannelInfoBean> payModeStamp) {
        this.payModeStamp = payModeStamp;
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

    public ArrayList<SalesModeBean> getSalesModeStamp() {
        return salesModeStamp;
    }

    public void setSalesModeStamp(ArrayList<SalesModeBean> salesModeStamp) {
        this.salesModeStamp = salesModeStamp;
    }

    public boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public void setShowResetPayPwd(boolean showResetPayPwd) {
        this.showResetPayPwd = showResetPayPwd;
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

    public String getHelpLink() {
        return helpLink;
    }

    public void setHelpLink(String helpLink) {
        this.helpLink = helpLink;
    }

    public String getSecurityTipsLink() {
        return securityTipsLink;
    }

    public void setSecurityTipsLink(String securityTipsLink) {
        this.securityTipsLink = securityTipsLink;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(String noticeList) {
        this.noticeList = noticeList;
    }

    @Override
    public int describeContents() {
        // Only one string is written and no file descriptors, so there are no special contents to
        // report.
        return 0;
    }

    /** The bean travels as its JSON text, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single string is the whole parcel. createFromParcel must read exactly one string
        // back, and the flags are not used.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Android finds this field by its name, so it must stay public, static and named CREATOR.
     */
    public static final Creator<CashierResponseInfoBean> CREATOR = new Creator<CashierResponseInfoBean>() {
        @Override
        public CashierResponseInfoBean createFromParcel(Parcel source) {
            // Parses the string from writeToParcel into a fresh bean through its setters. The
            // lists and nested beans come back as new objects, not the ones that were written.
            return JSON.parseObject(source.readString(), CashierResponseInfoBean.class);
        }

        @Override
        public CashierResponseInfoBean[] newArray(int size) {
            // Used when reading arrays of the bean; every slot starts as null.
            return new CashierResponseInfoBean[size];
        }
    };
}
