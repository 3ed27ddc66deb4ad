/*
 * Reads optional fields from a JSONObject and returns a default instead of throwing. The default
 * is an empty string or false when the object is null, the name is empty, the key is missing or
 * mapped to JSON null, or the read fails.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils2 {

    public static final String getJsonString(JSONObject obj, String name) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return "";
        }
        String value = "";
        try {
            if (!obj.isNull(name)) {
                return obj.getString(name);
            }
            return value;
        } catch (JSONException e) {
            Logger.logError(e.getMessage());
            return value;
        }
    }

    public static final boolean getJsonBoolean(JSONObject obj, String name) {
        if (obj == null || TextUtils.isEmpty(name)) {
            return false;
        }
        boolean value = false;
        try {
            if (!obj.isNull(name)) {
                value = obj.getBoolean(name);
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        return value;
    }
}
