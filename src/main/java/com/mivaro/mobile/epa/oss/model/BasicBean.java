package com.mivaro.mobile.epa.oss.model;

import org.json.JSONObject;

/**
 * A server answer: responseCode, responseMsg and its data object (the whole answer when it has
 * no "data").
 */
public class BasicBean {
    protected final JSONObject json;

    public BasicBean(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getResponseCode() {
        return json.optString("responseCode");
    }

    public String getResponseMsg() {
        return json.optString("responseMsg");
    }

    public JSONObject getJSONObjectData() {
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : json;
    }
}
