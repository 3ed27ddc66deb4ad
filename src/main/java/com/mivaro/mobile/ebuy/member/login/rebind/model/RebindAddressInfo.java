package com.mivaro.mobile.ebuy.member.login.rebind.model;

import org.json.JSONObject;

/**
 * Names of a province, city and district, as app/cityMapById-&lt;codes&gt;.html gives them.
 */
public class RebindAddressInfo {

    private String province;
    private String city;
    private String district;

    /** Absent levels are "". */
    public RebindAddressInfo(JSONObject json) {
        province = json.optString("province");
        city = json.optString("city");
        district = json.optString("district");
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
