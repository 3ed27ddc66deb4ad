package com.mivaro.mobile.epa.advancedauth.bean;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer of the advanced real-name services. Subclasses read their own keys in
 * setProperties, which the constructor calls.
 */
public class BasicBean {
    private String responseCode;
    private String responseMsg;
    private JSONObject data;

    /** An answer made on the device, e.g. "5015" when the session is gone. */
    public BasicBean() {
        data = new JSONObject();
    }

    public BasicBean(JSONObject jsonObject) {
        data = jsonObject == null ? new JSONObject() : jsonObject;
        try {
            setProperties(data);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public void setProperties(JSONObject jsonObject) throws JSONException {
        responseCode = jsonObject.optString("responseCode");
        responseMsg = jsonObject.optString("responseMsg");
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    /** The answer's "data" object, or the whole answer when it has none. */
    public JSONObject getJSONObjectData() {
        JSONObject inner = data.optJSONObject("data");
        return inner != null ? inner : data;
    }
}
