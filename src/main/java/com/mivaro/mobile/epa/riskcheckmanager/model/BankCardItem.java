/*
 * Models one entry of the bank-card list, built from a server JSON object or restored from a
 * Parcel. The JSON constructor fills six card fields and leaves sectionTitle and state null, while
 * the Parcel form carries all eight, so values put into those two fields after parsing survive
 * passing between screens. writeToParcel and the Parcel constructor use the same eight-string
 * order.
 */
package com.mivaro.mobile.epa.riskcheckmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One signed bank card of the user, as listed for the bank-card check; a row with a section title
 * is a list header, not a card.
 */
public final class BankCardItem implements Parcelable {
    public String bankName;
    public String cardNo;
    public String cardDesc;
    public String cardInfo;
    public String iconUrl;
    public String usableFlag;
    public String sectionTitle;
    /** "1" usable for the check, "2" not. */
    public String state;

    public BankCardItem(JSONObject object) {
        // optString yields an empty string for a missing key, so none of these six fields is null
        // after JSON parsing.
        bankName = object.optString("bankName");
        cardNo = object.optString("cardNo");
        cardDesc = object.optString("cardDesc");
        cardInfo = object.optString("cardInfo");
        iconUrl = object.optString("iconUrl");
        usableFlag = object.optString("usableFlag");
    }

    private BankCardItem(Parcel in) {
        bankName = in.readString();
        cardNo = in.readString();
        cardDesc = in.readString();
        cardInfo = in.readString();
        iconUrl = in.readString();
        usableFlag = in.readString();
        // Reading in any other order than writeToParcel writes would shift every later string into
        // the wrong field.
        sectionTitle = in.readString();
        state = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(cardNo);
        dest.writeString(cardDesc);
        dest.writeString(cardInfo);
        dest.writeString(iconUrl);
        dest.writeString(usableFlag);
        dest.writeString(sectionTitle);
        dest.writeString(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankCardItem> CREATOR = new Creator<BankCardItem>() {
        @Override
        public BankCardItem createFromParcel(Parcel in) {
            return new BankCardItem(in);
        }

        @Override
        public BankCardItem[] newArray(int size) {
            return new BankCardItem[size];
        }
    };
}
