/*
 * Holds an immutable pick-up store of a district, read from JSON with its code, name, address,
 * telephone and an expiry time kept as given.
 */
package com.mivaro.service.ebuy.service.location.model;

import org.json.JSONObject;

/**
 * 门店 of a district (pick-up point).
 */
public class Store {
    private final String code;
    private final String name;
    private final String address;
    private final String telephone;
    private final District district;
    private final long expiredTime;

    /** Reads storeCode, storeName, address and telephone; a null JSON gives an empty store. */
    public Store(District district, JSONObject json, long expiredTime) {
        // Substituting an empty object means each optString below returns "" instead of throwing
        // on a null JSON.
        JSONObject data = json == null ? new JSONObject() : json;
        this.code = data.optString("storeCode");
        this.name = data.optString("storeName");
        this.address = data.optString("address");
        this.telephone = data.optString("telephone");
        // The district is kept exactly as passed; nothing here checks it for null.
        this.district = district;
        this.expiredTime = expiredTime;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public District getDistrict() {
        return district;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
