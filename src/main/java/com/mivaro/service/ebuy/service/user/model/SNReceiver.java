/*
 * Holds one delivery receiver: an address number, name, phone, street text, a jurst code, default
 * and self-pick flags and a structured SNAddress. Its JSON form is the single exchange format:
 * getSNReceiver builds an instance from a string or an object, toJSONString writes it back with
 * the same keys, and the Parcel form is just that JSON string, so a parcel round trip goes through
 * both.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址: a member's receiver with its address, kept and restored in JSON form (also in a Parcel, as the
 * address dialog's arguments carry it).
 */
public class SNReceiver implements Parcelable {
    private String addressNo = "";
    private String receiverName = "";
    private String receiverPhone = "";
    private String addressContent = "";
    private String jurstCode = "";
    private boolean defaultReceiver;
    private boolean selfPick;
    private SNAddress address;

    /**
     * @return the receiver of the JSON form, or null when the text is no receiver
     */
    public static SNReceiver getSNReceiver(String json) {
        // Null or empty text gives null rather than an empty receiver.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return getSNReceiver(new JSONObject(json));
        } catch (JSONException e) {
            // Malformed JSON is logged and gives null, so callers must check for null.
            SuningLog.e("SNReceiver", e);
            return null;
        }
    }

    public static SNReceiver getSNReceiver(JSONObject json) {
        SNReceiver receiver = new SNReceiver();
        // optString and optBoolean fill missing keys with "" and false, so a partial object still
        // builds a receiver.
        receiver.addressNo = json.optString("addressNo");
        receiver.receiverName = json.optString("receiverName");
        receiver.receiverPhone = json.optString("receiverPhone");
        receiver.addressContent = json.optString("addressContent");
        receiver.jurstCode = json.optString("jurstCode");
        receiver.defaultReceiver = json.optBoolean("defaultReceiver");
        receiver.selfPick = json.optBoolean("selfPick");
        receiver.address = SNAddress.fromJSON(json.optJSONObject("address"));
        return receiver;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("addressNo", addressNo);
            json.put("receiverName", receiverName);
            json.put("receiverPhone", receiverPhone);
            json.put("addressContent", addressContent);
            json.put("jurstCode", jurstCode);
            json.put("defaultReceiver", defaultReceiver);
            json.put("selfPick", selfPick);
            // A null address is written as an empty object, so the "address" key is always
            // present.
            json.put("address", address == null ? new JSONObject() : address.toJSON());
        } catch (JSONException e) {
            SuningLog.e("SNReceiver", e);
            // On failure the text is "", which getSNReceiver(String) turns into null, so a
            // receiver that cannot be written comes out of a Parcel as null.
            return "";
        }
        return json.toString();
    }

    /** whether it can't be used: no number, no address or no city */
    public boolean isIllegal() {
        // Unusable when the address number is empty or the structured address is absent or reports
        // itself empty.
        return TextUtils.isEmpty(addressNo) || address == null || address.isEmpty();
    }

    public String getAddressNo() {
        return addressNo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getAddressContent() {
        return addressContent;
    }

    public SNAddress getAddress() {
        return address;
    }

    /** province, city, district, town and the street address in one line */
    public String getTotalAddress() {
        if (address == null) {
            // Without a structured address only the street text is returned.
            return addressContent;
        }
        // Parts are joined with no separator, e.g. "A省", "B市", "C区", "D镇" and "5号" give
        // "A省B市C区D镇5号".
        return address.getProvinceName() + address.getCityName() + address.getDistrictName() + address.getTownName()
                + addressContent;
    }

    public String getJurstCode() {
        return jurstCode;
    }

    public void updateJurstCode(String jurstCode) {
        this.jurstCode = jurstCode;
    }

    public boolean isDefaultReceiver() {
        return defaultReceiver;
    }

    public boolean isSelfPick() {
        return selfPick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole receiver travels as one string, and createFromParcel reads exactly one string
        // back, so the two must stay in step.
        dest.writeString(toJSONString());
    }

    public static final Creator<SNReceiver> CREATOR = new Creator<SNReceiver>() {
        @Override
        public SNReceiver createFromParcel(Parcel source) {
            return getSNReceiver(source.readString());
        }

        @Override
        public SNReceiver[] newArray(int size) {
            return new SNReceiver[size];
        }
    };
}
