/*
 * Holds payment-security settings (several switches, a channel code, an amount string and a list
 * of certificate serial numbers) and lets Android pass them between components as a Parcelable. A
 * Parcel stores values by position only, so writeToParcel and readFromParcel must keep the same
 * field order. Booleans travel as ints, 1 for true and 0 for false.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfoBean implements Parcelable {
    private boolean isOpenPhonePwd;
    private boolean isReqPaymentPwd;
    private boolean isOpenJotPay;
    private boolean isFirstSimplePwd;
    private String channelCode;
    private boolean isFaceFreePwd;
    private boolean isNeedCert;
    //证书序列列表
    private String[] cerSeirlNumberList;
    private String jotAmount;

    public SecurityInfoBean() {
    }

    /**
     * Used by CREATOR; reads the fields in exactly the order writeToParcel wrote them.
     */
    public SecurityInfoBean(Parcel in) {
        readFromParcel(in);
    }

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

    /**
     * The Android framework looks up this field by the name CREATOR to rebuild instances from a
     * Parcel; newArray only allocates an empty array of the requested size.
     */
    public static final Creator<SecurityInfoBean> CREATOR = new Creator<SecurityInfoBean>() {
        @Override
        public SecurityInfoBean createFromParcel(Parcel in) {
            return new SecurityInfoBean(in);
        }

        @Override
        public SecurityInfoBean[] newArray(int i) {
            return new SecurityInfoBean[i];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOpenPhonePwd ? 1 : 0);
        dest.writeInt(isReqPaymentPwd ? 1 : 0);
        dest.writeInt(this.isOpenJotPay ? 1 : 0);
        dest.writeInt(this.isFirstSimplePwd ? 1 : 0);
        dest.writeString(channelCode);
        dest.writeString(jotAmount);
        dest.writeInt(this.isFaceFreePwd ? 1 : 0);
        dest.writeInt(this.isNeedCert ? 1 : 0);
        // This length is written ahead of writeStringArray, which writes its own count as well;
        // readFromParcel must consume this extra int first to stay aligned.
        if (cerSeirlNumberList != null) {
            dest.writeInt(cerSeirlNumberList.length);
        } else {
            dest.writeInt(0);
        }
        dest.writeStringArray(cerSeirlNumberList);
    }

    private void readFromParcel(Parcel in) {
        this.isOpenPhonePwd = in.readInt() != 0;
        this.isReqPaymentPwd = in.readInt() != 0;
        this.isOpenJotPay = in.readInt() != 0;
        this.isFirstSimplePwd = in.readInt() != 0;
        channelCode = in.readString();
        jotAmount = in.readString();
        this.isFaceFreePwd = in.readInt() != 0;
        this.isNeedCert = in.readInt() != 0;
        // Reads the extra length written before the array; it is only used when createStringArray
        // returns null.
        int length = in.readInt();
        cerSeirlNumberList = in.createStringArray();
        // A null list is written as 0 and then -1, so createStringArray returns null and the list
        // comes back as new String[0], not null; a three-element list is read back directly as its
        // three strings.
        if (cerSeirlNumberList == null) {
            cerSeirlNumberList = new String[length];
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
}
