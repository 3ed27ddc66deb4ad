/*
 * Reads string and boolean values from org.json objects with empty or false defaults, and builds
 * single "key":value JSON fragments in new StringBuilders, using fastjson for values that are not
 * raw JSON.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    public static final String getJsonString(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // isNull is true for a missing key as well as JSON null, so both give an empty string.
            return jsonObject.isNull(key) ? "" : jsonObject.getString(key);
        } catch (JSONException e) {
            EpaLog.errorLog(e.getMessage());
            return "";
        }
    }

    public static final boolean getJsonBoolean(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            // Missing or null keys give false; a value that cannot be read as a boolean throws, is
            // logged and also gives false.
            return !jsonObject.isNull(key) ? jsonObject.getBoolean(key) : false;
        } catch (Exception e) {
            EpaLog.errorLog(e.getMessage());
            return false;
        }
    }

    public static StringBuilder toJsonEntry(Map<String, Object> map, String key) {
        // No braces are added: a map holding a=1 under key k yields "k":{"a":1}.
        return new StringBuilder().append("\"" + key + "\":" + JSON.toJSONString(map));
    }

    /**
     * A String value selects the raw overload below instead, so strings reach fastjson quoting
     * only through an Object-typed reference.
     */
    public static StringBuilder toJsonEntry(Object value, String key) {
        return new StringBuilder().append("\"" + key + "\":" + JSON.toJSONString(value));
    }

    /**
     * The value goes in unquoted, so rawJson must already be JSON text. No overload escapes the key.
     */
    public static StringBuilder toJsonEntry(String rawJson, String key) {
        return new StringBuilder().append("\"" + key + "\":" + rawJson);
    }
}
