package com.mivaro.mobile.paysdk.pay.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Builds the members of the JSON bodies that the net helpers join with ",": each method gives
 * one {@code "key":value} pair.
 */
public class JsonUtils {

    /** {@code "key":"value"}, the value escaped as a JSON string (null gives null). */
    public static String buildJsonParamByStrObject(Object value, String key) {
        return JSON.toJSONString(key) + ":" + JSON.toJSONString(value == null ? null : String.valueOf(value));
    }

    /** {@code "key":{...}} with the map as a JSON object. */
    public static String buildJsonParamByMapObject(Map<String, ?> map, String key) {
        return JSON.toJSONString(key) + ":" + JSON.toJSONString(map);
    }

    /** {@code "key":value} where value already is JSON text (an object or array). */
    public static String buildJsonParamByStr(String json, String key) {
        return JSON.toJSONString(key) + ":" + json;
    }
}
