/*
 * Holds the show-cashier answer as a tree of beans: the order, the channel list, security data,
 * accounts, single-click details, a random-sales block, and a set of flags, links and text fields.
 * Nothing here validates or derives values; readers take the parts they need through the getters.
 * To pass between screens, the whole tree becomes one fastjson string and is parsed back. Nested
 * beans and lists therefore arrive as new objects, and edits on one side never reach the other.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.RandomSalse;
import java.util.ArrayList;

/**
 * The show-cashier answer: the order, the pay channels and the account's verification state.
 */
public class CashierResponseInfoBean implements Parcelable {

    /**
     * Null unless set or present in the parsed JSON; the getter supplies no default.
     */
    private OrderInfoBean orderInfo;
    /**
     * Channels in the order received. PayChannelInfoBean.compareTo lets a sort move unusable ones
     * to the end. The getter returns this list itself, so sorting it reorders the bean's own
     * channels.
     */
    private ArrayList<PayChannelInfoBean> payModeStamp;
    private SecurityInfoBean security;
    private String simplePass;
    private String payModeKey;
    /**
     * One AccountInfoBean per account of the logged-in user. It stays null, not empty, when
     * nothing sets it.
     */
    private ArrayList<AccountInfoBean> eppAccountUserInfoList;
    private SingleClickPayInfo singleClickPayInfo;
    private SingleClickPayLeadInfo singleClickPayBackLeadInfo;
    /**
     * Primitive flag, so it is false whenever the answer leaves it out.
     */
    private boolean showResetPayPwd;
    private RandomSalse orderRandomSales;
    private String noticeList;
    private String fingerPrintToken;
    private String ifaaServerResponse;
    /**
     * Defaults to false when absent, like showResetPayPwd.
     */
    private boolean fingerprint;
    private String helpLink;
    private String bindCardDoc;
    /**
     * Another list passed by reference through its getter and setter, like payModeStamp.
     */
    private ArrayList<SalesModeBean> channelSalesModeOutCardStamp;
    private String securityTipsLink;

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
        // Replaces the list reference; nothing is copied.
        this.payModeStamp = payModeStamp;
    }

    public SecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
    }

    public String getSimplePass() {
        return simplePass;
    }

    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }

    public String getPayModeKey() {
        return payModeKey;
    }

    public void setPayModeKey(String payModeKey) {
        this.payModeKey = payModeKey;
    }

    public ArrayList<AccountInfoBean> getEppAccountUserInfoList() {
        return eppAccountUserInfoList;
    }

    public void setEppAccountUserInfoList(ArrayList<AccountInfoBean> eppAccountUserInfoList) {
        this.eppAccountUserInfoList = eppAccountUserInfoList;
    }

    public SingleClickPayInfo getSingleClickPayInfo() {
        return singleClickPayInfo;
    }

    public void setSingleClickPayInfo(SingleClickPayInfo singleClickPayInfo) {
        this.singleClickPayInfo = singleClickPayInfo;
    }

    public SingleClickPayLeadInfo getSingleClickPayBackLeadInfo() {
        return singleClickPayBackLeadInfo;
    }

    public void setSingleClickPayBackLeadInfo(SingleClickPayLeadInfo singleClickPayBackLeadInfo) {
        this.singleClickPayBackLeadInfo = singleClickPayBackLeadInfo;
    }

    public boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public void setShowResetPayPwd(boolean showResetPayPwd) {
        this.showResetPayPwd = showResetPayPwd;
    }

    public RandomSalse getOrderRandomSales() {
        return orderRandomSales;
    }

    public void setOrderRandomSales(RandomSalse orderRandomSales) {
        this.orderRandomSales = orderRandomSales;
    }

    public String getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(String noticeList) {
        this.noticeList = noticeList;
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

    public boolean isFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(boolean fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getHelpLink() {
        return helpLink;
    }

    public void setHelpLink(String helpLink) {
        this.helpLink = helpLink;
    }

    public String getBindCardDoc() {
        return bindCardDoc;
    }

    public void setBindCardDoc(String bindCardDoc) {
        this.bindCardDoc = bindCardDoc;
    }

    public ArrayList<SalesModeBean> getChannelSalesModeOutCardStamp() {
        return channelSalesModeOutCardStamp;
    }

    public void setChannelSalesModeOutCardStamp(ArrayList<SalesModeBean> channelSalesModeOutCardStamp) {
        this.channelSalesModeOutCardStamp = channelSalesModeOutCardStamp;
    }

    public String getSecurityTipsLink() {
        return securityTipsLink;
    }

    public void setSecurityTipsLink(String securityTipsLink) {
        this.securityTipsLink = securityTipsLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The bean travels as its JSON text, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the full tree, nested beans and lists included, into one string; flags is
        // ignored.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CashierResponseInfoBean> CREATOR = new Creator<CashierResponseInfoBean>() {
        @Override
        public CashierResponseInfoBean createFromParcel(Parcel source) {
            // Parses the string back into a new bean tree, rebuilding every nested bean and list
            // as new objects.
            return JSON.parseObject(source.readString(), CashierResponseInfoBean.class);
        }

        @Override
        public CashierResponseInfoBean[] newArray(int size) {
            return new CashierResponseInfoBean[size];
        }
    };
}
