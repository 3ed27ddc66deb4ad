/*
 * Reads optional fields from org.json objects with fallback defaults, and builds "name":value text
 * fragments without braces for splicing into larger JSON strings. Read errors are logged and
 * become the default instead of being thrown.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	public static final String getStringOrEmpty(JSONObject jsonObj, String name) {
		// A null object or empty name returns "" without reading; a missing key or a JSON null
		// also gives "" through the isNull check.
		if (jsonObj == null || TextUtils.isEmpty(name)) {
			return "";
		}
		String ret = "";

		try {
			if (!jsonObj.isNull(name)) {
				ret = jsonObj.getString(name);
			} 
		} catch (JSONException e) {
		    LogHelper.error(e.getMessage());
		}

		return ret;
	}

	public static final boolean getBooleanOrFalse(JSONObject jsonObj,
			String name) {
		if (jsonObj == null || TextUtils.isEmpty(name)) {
			return false;
		}
		boolean ret = false;

		try {
			if (!jsonObj.isNull(name)) {
				ret = jsonObj.getBoolean(name);
			}
		} catch (Exception e) {
		    LogHelper.error(e.getMessage());
		} 
		return ret;
	}
	
	/**
	 * For (map, "extra") the result is "extra":{...} as fastjson serializes it; the field name is
	 * inserted without escaping.
	 */
	public static StringBuilder mapToJsonField(Map<String, Object> object, String jsonField) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + jsonField + "\":" + JSON.toJSONString(object));
		return sb;
	}
	
	public static StringBuilder objectToJsonField(Object object, String jsonField) {
		StringBuilder sb = new StringBuilder();
		sb.append("\"" + jsonField + "\":" + JSON.toJSONString(object));
		return sb;
	}
	
	public static StringBuilder rawToJsonField(String object, String jsonField) {
		StringBuilder sb = new StringBuilder();
		// The value text goes in verbatim, so rawToJsonField("100", "amount") gives "amount":100,
		// and the caller must pass valid JSON.
		sb.append("\"" + jsonField + "\":" + object);
		return sb;
	}
}
