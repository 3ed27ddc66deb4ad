/*
 * Describes one signing element as four strings: a kind, a key, a validation rule and a default
 * value. It is Parcelable so that lists of it, such as the one CardBinCheck carries, can be passed
 * between components. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签约信息
 */
public class BankSignInfo implements Parcelable {
    private String elementKind;
    private String elementKey;
    /**
     * Stored as an opaque string; nothing in this class applies or checks the rule.
     */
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
     * The order must stay elementKind, elementKey, validateRule, defultVale to match
     * writeToParcel. A null field is written, and read back, as null.
     */
    public BankSignInfo(Parcel in) {
        elementKind = in.readString();
        elementKey = in.readString();
        validateRule = in.readString();
        defultVale = in.readString();
    }

    public static final Creator<BankSignInfo> CREATOR = new Creator<BankSignInfo>() {
        @Override
        public BankSignInfo createFromParcel(Parcel in) {
            return new BankSignInfo(in);
        }

        @Override
        public BankSignInfo[] newArray(int size) {
            return new BankSignInfo[size];
        }
    };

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
}
