/*
 * Holds verification status values read from a server JSON object as strings. The object is handed
 * to the base class constructor, and setProperties first lets the base class handle it, then
 * copies four status keys into public fields. A key absent from the object leaves its field as it
 * was, null by default.
 */
package com.mivaro.mobile.epa.advancedauth.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：实名认证状态实体类
 */
public final class AdvancedAuthStatusBean extends BasicBean {
    public String ocrStatus;
    public String realityStatus;
    public String authLevel;
    public String isExistsAdvanced;

    public AdvancedAuthStatusBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public final void setProperties(JSONObject jsonObject) throws JSONException {
        super.setProperties(jsonObject);
        // Each key is read only when present; a present value that getString cannot return as a
        // string throws JSONException, which setProperties passes on to its caller.
        if (jsonObject.has("ocrStatus"))
            ocrStatus = jsonObject.getString("ocrStatus");
        if (jsonObject.has("realityStatus"))
            realityStatus = jsonObject.getString("realityStatus");
        if (jsonObject.has("authLevel"))
            authLevel = jsonObject.getString("authLevel");
        if (jsonObject.has("isExistsAdvanced"))
            isExistsAdvanced = jsonObject.getString("isExistsAdvanced");
    }

}
