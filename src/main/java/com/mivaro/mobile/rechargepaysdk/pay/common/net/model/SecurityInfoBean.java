/*
 * Carries a user's security settings, four booleans plus the jotAmount string, and makes them
 * Parcelable. Booleans are written as ints and decoded back by readFromParcel. CREATOR rebuilds an
 * object through the Parcel constructor, which delegates to readFromParcel. Fields are plain
 * mutable state set through the setters. No validation is done on any value.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfoBean implements Parcelable {
    private boolean isOpenPhonePwd;
    private boolean isOpenJotPay;
    /**免密额度*/
    private String jotAmount;
    /**免密是否开通刷脸*/
    private boolean isFaceFreePwd;
    /**是否首次设置手机开机密码*/
    private boolean isFirstSimplePwd;
    /**
     * All booleans start false and jotAmount starts null until the setters or a parcel fill them.
     */
    public SecurityInfoBean() {
        super();
    }
    
    /**
     * Used by CREATOR; the parcel must hold the five values written by writeToParcel, in that
     * order.
     */
    public SecurityInfoBean(Parcel src) {
        readFromParcel(src);
    }
    
    public boolean isIsOpenPhonePwd() {
        return isOpenPhonePwd;
    }
    public void setIsOpenPhonePwd(boolean isOpenPhonePwd) {
        this.isOpenPhonePwd = isOpenPhonePwd;
    }
    public boolean isOpenJotPay() {
        return isOpenJotPay;
    }
    public void setIsOpenJotPay(boolean isOpenJotPay) {
        this.isOpenJotPay = isOpenJotPay;
    }
    
    public boolean isFaceFreePwd() {
        return isFaceFreePwd;
    }

    public void setIsFaceFreePwd(boolean isFaceFreePwd) {
        this.isFaceFreePwd = isFaceFreePwd;
    }

    public boolean isFirstSimplePwd() {
        return isFirstSimplePwd;
    }

    public void setIsFirstSimplePwd(boolean isFirstSimplePwd) {
        this.isFirstSimplePwd = isFirstSimplePwd;
    }

    public String getJotAmount() {
        return jotAmount;
    }

    public void setJotAmount(String jotAmount) {
        this.jotAmount = jotAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans travel as ints, 1 for true and 0 for false. The sequence int, int, string, int, int must
     * match readFromParcel exactly. Only fields written here survive a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(isOpenPhonePwd?1:0);
                dest.writeInt(isOpenJotPay?1:0);
                dest.writeString(jotAmount);
                dest.writeInt(isFaceFreePwd?1:0);
                dest.writeInt(isFirstSimplePwd?1:0);
    }
    /**
     * Lets the framework rebuild this bean from a parcel and allocate typed arrays of it.
     */
    public static final Creator<SecurityInfoBean> CREATOR = new Creator<SecurityInfoBean>(){
        @Override
        public SecurityInfoBean createFromParcel(Parcel source) {
            return new SecurityInfoBean(source);
        }

        @Override
        public SecurityInfoBean[] newArray(int size) {
            return new SecurityInfoBean[size];
        }
        
    };
    /**
     * Any non-zero int decodes as true and only 0 as false. For example 1 gives true, 0 gives
     * false, and a stray 2 would also give true.
     */
    private void readFromParcel(Parcel src){
        isOpenPhonePwd = src.readInt()==0?false:true;
        isOpenJotPay = src.readInt()==0?false:true;
        jotAmount = src.readString();
        isFaceFreePwd = src.readInt()==0?false:true;
        isFirstSimplePwd = src.readInt()==0?false:true;
    }
    
}
