/*
 * Describes one element of a bank signing form by kind, key, validation rule and default value,
 * all as strings, and passes it through a Parcel in that same four-field order.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BankSignInfo implements Parcelable{

    private String elementKind;
    private String elementKey;
    private String validateRule;
    private String defultVale;

    public void setElementKind(String elementKind) {
        this.elementKind = elementKind;
    }

    public void setElementKey(String elementKey) {
        this.elementKey = elementKey;
    }

    public void setValidateRule(String validateRule) {
        this.validateRule = validateRule;
    }

    public void setDefultVale(String defultVale) {
        this.defultVale = defultVale;
    }

    public String getElementKind() {
        return elementKind;
    }

    public String getElementKey() {
        return elementKey;
    }

    public String getValidateRule() {
        return validateRule;
    }

    public String getDefultVale() {
        return defultVale;
    }

    public BankSignInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to go in at the same
     * position on both sides.
     */
    public BankSignInfo(Parcel parcel) {
        elementKind=parcel.readString();
        elementKey=parcel.readString();
        validateRule=parcel.readString();
        defultVale=parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(elementKind);
        dest.writeString(elementKey);
        dest.writeString(validateRule);
        dest.writeString(defultVale);
    }

    /**
     * Android finds this static field by name when unmarshalling, so it must stay public static
     * final and named CREATOR.
     */
    public static final Creator<BankSignInfo> CREATOR = new Creator<BankSignInfo>() {
        @Override
        public final BankSignInfo createFromParcel(Parcel in) {
            return new BankSignInfo(in);
        }

        @Override
        public final BankSignInfo[] newArray(int i) {
            return new BankSignInfo[i];
        }
    };
}
