/*
 * Parses the server's risk-list reply into two flags and an ordered list of RiskItem, and carries
 * it between screens as a Parcelable. writeToParcel and the private Parcel constructor must keep
 * the same order: the two flag bytes, then the typed list.
 */
package com.mivaro.mobile.epa.paypwdmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The verification methods the server offers for setting or resetting the pay password.
 * noRisk: the password may be set without any check.
 */
public final class RiskCheckListResult implements Parcelable {
    public boolean noRisk;
    public boolean isMultiRisk;
    /**
     * Starts empty, so a reply without riskList gives an empty list, not null; the Parcel
     * constructor fills this same list.
     */
    public ArrayList<RiskItem> items = new ArrayList<>();

    public RiskCheckListResult(JSONObject object) {
        noRisk = object.optBoolean("noRisk");
        JSONArray list = object.optJSONArray("riskList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                items.add(new RiskItem(list.optJSONObject(i)));
            }
        }
        isMultiRisk = object.optBoolean("isMultiRisk");
    }

    private RiskCheckListResult(Parcel in) {
        // Each flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        noRisk = in.readByte() != 0;
        isMultiRisk = in.readByte() != 0;
        in.readTypedList(items, RiskItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (noRisk ? 1 : 0));
        dest.writeByte((byte) (isMultiRisk ? 1 : 0));
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RiskCheckListResult> CREATOR = new Creator<RiskCheckListResult>() {
        @Override
        public RiskCheckListResult createFromParcel(Parcel in) {
            return new RiskCheckListResult(in);
        }

        @Override
        public RiskCheckListResult[] newArray(int size) {
            return new RiskCheckListResult[size];
        }
    };
}
