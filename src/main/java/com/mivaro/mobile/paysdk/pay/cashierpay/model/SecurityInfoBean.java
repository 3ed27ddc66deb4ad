/*
 * Holds payment security flags (pay password, SMS pay, jot pay, password-free pay, certificate
 * rules, SMS code), a channel code, a jot pay amount and a masked phone, and moves them between
 * Android components as a Parcelable. Plain getters and setters fill and read the fields, and
 * updateCerSeirlNumberList grows the certificate list one entry at a time. writeToParcel and
 * readFromParcel must keep the exact same field order, because a Parcel is read back purely by
 * position. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class SecurityInfoBean implements Parcelable {

    private boolean isReqPaymentPwd;//验证是否有支付密码

    private boolean isOpenPhonePwd;//验证是否开通短信支付服务

    private String channelCode;//支付通道渠道号

    private boolean isOpenJotPay;//是否显示任性付

    private String jotAmount; //任性付金额

    private boolean isFirstSimplePwd;//是否首次设置任性付

    private boolean isFaceFreePwd;//是否开通免密支付

    private boolean isNeedCert;

    /**
     * Stays null until the first append or setter call, and a null list is carried through the
     * parcel as a -1 marker.
     */
    private String[] cerSeirlNumberList;

    private boolean isAllNeedCert;//证件类型不限制

    private boolean needSms;//快捷支付需要短信验证码
    private String hidePhone;//脱敏手机号

    public boolean isIsReqPaymentPwd() {
        return isReqPaymentPwd;
    }

    public void setIsReqPaymentPwd(boolean isReqPaymentPwd) {
        this.isReqPaymentPwd = isReqPaymentPwd;
    }

    public boolean isIsOpenPhonePwd() {
        return isOpenPhonePwd;
    }

    public void setIsOpenPhonePwd(boolean isOpenPhonePwd) {
        this.isOpenPhonePwd = isOpenPhonePwd;
    }

    public String[] getCerSeirlNumberList() {
        return cerSeirlNumberList;
    }

    public void setCerSeirlNumberList(String[] cerSeirlNumberList) {
        this.cerSeirlNumberList = cerSeirlNumberList;
    }

    public boolean isAllNeedCert() {
        return isAllNeedCert;
    }

    public void setIsAllNeedCert(boolean isAllNeedCert) {
        this.isAllNeedCert = isAllNeedCert;
    }

    /**
     * Leaves every flag false and every string and the list null.
     */
    public SecurityInfoBean() {

    }

    /**
     * Appends by copying into an array one slot longer, so a list of 2 becomes 3 with the new
     * value at index 2; a null list starts as a one-element array. Each call makes a new array, so
     * a caller holding the old array reference won't see the addition. The value is stored as
     * given, null included.
     */
    public void updateCerSeirlNumberList(String numberList) {
        if (cerSeirlNumberList != null) {
            final int N = cerSeirlNumberList.length;
            cerSeirlNumberList = Arrays.copyOf(cerSeirlNumberList, N + 1);
            cerSeirlNumberList[N] = numberList;
        } else {
            cerSeirlNumberList = new String[1];
            cerSeirlNumberList[0] = numberList;
        }
    }

    /**
     * Used by CREATOR; fills the fields in the order writeToParcel wrote them.
     */
    public SecurityInfoBean(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format, and readFromParcel reads the same fields in the
        // same sequence, so adding, removing or moving a field must be done in both methods
        // together. Booleans go out as 1 or 0 ints.
        dest.writeInt(isOpenPhonePwd ? 1 : 0);
        dest.writeInt(isReqPaymentPwd ? 1 : 0);
        dest.writeInt(isOpenJotPay ? 1 : 0);
        dest.writeInt(isFirstSimplePwd ? 1 : 0);
        dest.writeString(channelCode);
        dest.writeString(jotAmount);
        dest.writeInt(isFaceFreePwd ? 1 : 0);
        dest.writeInt(isNeedCert ? 1 : 0);
        dest.writeInt(isAllNeedCert ? 1 : 0);
        dest.writeInt(needSms?1:0);
        dest.writeString(hidePhone);
        // The explicit length, or -1 for null, lets the reader tell a null array from an empty one
        // and size the array before readStringArray fills it.
        if (cerSeirlNumberList != null) {
            dest.writeInt(cerSeirlNumberList.length);
            dest.writeStringArray(cerSeirlNumberList);
        } else {
            dest.writeInt(-1);
        }
    }

    private void readFromParcel(Parcel in) {
        // Any non-zero int is read as true, which matches the 1/0 written.
        isOpenPhonePwd = in.readInt() == 0 ? false : true;
        isReqPaymentPwd = in.readInt() == 0 ? false : true;
        isOpenJotPay = in.readInt() == 0 ? false : true;
        isFirstSimplePwd = in.readInt() == 0 ? false : true;
        channelCode = in.readString();
        jotAmount = in.readString();
        isFaceFreePwd = in.readInt() == 0 ? false : true;
        isNeedCert = in.readInt() == 0 ? false : true;
        isAllNeedCert = in.readInt() == 0 ? false : true;
        needSms = in.readInt() == 0 ? false : true;
        hidePhone = in.readString();
        // A -1 means the list was null when written, and the field is then left untouched, which
        // is null for an instance built by the Parcel constructor. Otherwise an array of N slots
        // is allocated and readStringArray copies the strings into it, so N must equal the length
        // writeStringArray recorded.
        final int N = in.readInt();
        if (N != -1) {
            cerSeirlNumberList = new String[N];
            in.readStringArray(cerSeirlNumberList);
        }
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public boolean isIsOpenJotPay() {
        return isOpenJotPay;
    }

    public void setIsOpenJotPay(boolean isOpenJotPay) {
        this.isOpenJotPay = isOpenJotPay;
    }

    public String getJotAmount() {
        return jotAmount;
    }

    public void setJotAmount(String jotAmount) {
        this.jotAmount = jotAmount;
    }

    public boolean isIsFirstSimplePwd() {
        return isFirstSimplePwd;
    }

    public void setIsFirstSimplePwd(boolean isFirstSimplePwd) {
        this.isFirstSimplePwd = isFirstSimplePwd;
    }

    public boolean isIsFaceFreePwd() {
        return isFaceFreePwd;
    }

    public void setIsFaceFreePwd(boolean isFaceFreePwd) {
        this.isFaceFreePwd = isFaceFreePwd;
    }

    public boolean isNeedCert() {
        return isNeedCert;
    }

    public void setIsNeedCert(boolean isNeedCert) {
        this.isNeedCert = isNeedCert;
    }

    /**
     * newArray only allocates an array of nulls; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<SecurityInfoBean> CREATOR = new Creator<SecurityInfoBean>() {
        @Override
        public SecurityInfoBean createFromParcel(Parcel source) {
            return new SecurityInfoBean(source);
        }

        @Override
        public SecurityInfoBean[] newArray(int size) {
            return new SecurityInfoBean[size];
        }
    };

    public boolean isNeedSms() {
        return needSms;
    }

    public void setNeedSms(boolean needSms) {
        this.needSms = needSms;
    }

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }
}
