/*
 * Holds one verification option from the risk list, read from JSON or restored from a Parcel. The
 * Parcel constructor reads code and then title, the order writeToParcel writes them, so the two
 * must change together.
 */
package com.mivaro.mobile.epa.paypwdmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One way to verify the user before the pay password is set: its scene code (e.g. "01" SMS,
 * "1000000" bank card) and its title.
 */
public final class RiskItem implements Parcelable {
    private String code;
    private String title;

    public RiskItem(JSONObject object) {
        // optString gives an empty string, not null, for a missing key, so getCode and getTitle
        // never return null for an item parsed from JSON.
        code = object.optString("code");
        title = object.optString("title");
    }

    private RiskItem(Parcel in) {
        code = in.readString();
        title = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RiskItem> CREATOR = new Creator<RiskItem>() {
        @Override
        public RiskItem createFromParcel(Parcel in) {
            return new RiskItem(in);
        }

        @Override
        public RiskItem[] newArray(int size) {
            return new RiskItem[size];
        }
    };
}
