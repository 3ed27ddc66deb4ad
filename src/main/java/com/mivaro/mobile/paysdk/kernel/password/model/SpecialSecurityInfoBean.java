/*
 * Pairs a simplePass string with a nested SecurityInfoBean and parcels both, so the pair can
 * travel as an Intent extra, as the password-set screen's result does. The nested bean is written
 * with writeParcelable and read back with SecurityInfoBean's class loader, and a null security
 * round-trips as null.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.kernel.helper.Logger;

public class SpecialSecurityInfoBean implements Parcelable {
    private String simplePass;
    private SecurityInfoBean security;

    public SpecialSecurityInfoBean() {
    }

    public SpecialSecurityInfoBean(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SpecialSecurityInfoBean> CREATOR = new Creator<SpecialSecurityInfoBean>() {
        @Override
        public SpecialSecurityInfoBean createFromParcel(Parcel in) {
            return new SpecialSecurityInfoBean(in);
        }

        @Override
        public SpecialSecurityInfoBean[] newArray(int i) {
            return new SpecialSecurityInfoBean[i];
        }
    };

    public SecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
        // Logs the new value at error level on every call, including null.
        Logger.logError("--------", String.valueOf(security));

    }

    public String getSimplePass() {
        return simplePass;
    }

    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(simplePass);
        parcel.writeParcelable(security, i);
    }

    private void readFromParcel(Parcel source) {
        simplePass = source.readString();
        // Must follow the read of simplePass to mirror writeToParcel's order.
        security = source.readParcelable(SecurityInfoBean.class.getClassLoader());
    }
}
