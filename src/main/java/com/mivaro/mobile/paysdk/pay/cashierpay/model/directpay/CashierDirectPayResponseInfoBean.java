/*
 * Holds the cashier's direct-pay response and carries it between Android components as a
 * Parcelable. The response covers a password-free flag, a pay mode key, nested order info, the
 * reset-password, fingerprint and certificate flags, certificate serial numbers and a help link. A
 * Parcel stores no field names, so writeToParcel and readFromParcel must visit the fields in the
 * same order with matching encodings. CREATOR is how Android rebuilds an instance: it calls the
 * Parcel constructor, which fills every field through readFromParcel.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.directpay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:直接支付(收银台响应信息)
 */

public class CashierDirectPayResponseInfoBean implements Parcelable {
    /**
     * 免密支付标志
     */
    private String simplePass;
    /**
     * 支付方式key
     */
    private String payModeKey;
    /**
     * 订单信息
     */
    private DirectPayOrderInfoBean orderInfo;
    /**
     * 是否需要显示设置支付密码
     */
    private boolean showResetPayPwd;
    /**
     * 是否使用指纹验证
     */
    private boolean fingerprint;
    /**
     * 是否需要安全证书
     */
    private boolean isNeedCert;
    /**
     * 安全证书编号
     */
    private String[] cerSeirlNumberList;
    /**
     * 安全证书引导使用说明
     */
    private String helpLink;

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

    public boolean isNeedCert() {
        return isNeedCert;
    }

    public void setNeedCert(boolean needCert) {
        isNeedCert = needCert;
    }

    public DirectPayOrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(DirectPayOrderInfoBean orderInfo) {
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

    public String[] getCerSeirlNumberList() {
        return cerSeirlNumberList;
    }

    public void setCerSeirlNumberList(String[] cerSeirlNumberList) {
        this.cerSeirlNumberList = cerSeirlNumberList;
    }

    public CashierDirectPayResponseInfoBean() {
    }

    /**
     * Used by CREATOR, so the parcel must be positioned at data that writeToParcel wrote.
     */
    public CashierDirectPayResponseInfoBean(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the parcel needs no special
        // content flags.
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; reordering either side shifts every later
     * read onto the wrong value.
     */
    private void readFromParcel(Parcel source) {
        simplePass = source.readString();
        payModeKey = source.readString();
        // readParcelable rebuilds the nested order from the class name written before it and
        // returns null when null was written; the class loader lets it find
        // DirectPayOrderInfoBean.
        orderInfo = source.readParcelable(DirectPayOrderInfoBean.class.getClassLoader());
        // Booleans travel as the ints 1 or 0, and any nonzero value reads as true.
        showResetPayPwd = source.readInt() != 0;
        fingerprint = source.readInt() != 0;
        isNeedCert = source.readInt() !=0;
        // The count written just before the array sets this array's size, and readStringArray
        // throws if the array's own stored length differs. For example, three serials write 3, so
        // an array of 3 is allocated and three strings fill it. A null list arrives as an empty
        // array, not null.
        cerSeirlNumberList = new String[source.readInt()];
        source.readStringArray(cerSeirlNumberList);
        helpLink = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(simplePass);
        dest.writeString(payModeKey);
        // writeParcelable records the nested object's class name before its fields and accepts
        // null.
        dest.writeParcelable(orderInfo, flags);
        dest.writeInt(showResetPayPwd?1:0);
        dest.writeInt(fingerprint?1:0);
        dest.writeInt(isNeedCert? 1:0);
        // A null list counts as zero entries, so the reader allocates a zero-length array.
        if(null != cerSeirlNumberList){
            dest.writeInt(cerSeirlNumberList.length);
        }else {
            dest.writeInt(0);
        }
        // readFromParcel always expects an array matching the written length
        dest.writeStringArray(null != cerSeirlNumberList ? cerSeirlNumberList : new String[0]);
        // Written last, after the array, to match the final read.
        dest.writeString(helpLink);
    }

    /**
     * Static factory that Android looks up by name to recreate instances; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<CashierDirectPayResponseInfoBean> CREATOR
            = new Creator<CashierDirectPayResponseInfoBean>() {
        @Override
        public CashierDirectPayResponseInfoBean createFromParcel(Parcel source) {
            return new CashierDirectPayResponseInfoBean(source);
        }

        @Override
        public CashierDirectPayResponseInfoBean[] newArray(int size) {
            // Used when the platform unpacks an array of this type.
            return new CashierDirectPayResponseInfoBean[size];
        }
    };
}
