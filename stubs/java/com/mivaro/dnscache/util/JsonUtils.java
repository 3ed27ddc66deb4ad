/* Stand-in for the HTTP-DNS SDK's JSON helper (com.mivaro.dnscache core, served by no registry). toJson goes through
 * Gson; parseList reads a JSON array of objects into maps, with arrays of strings as String[]. */
package com.mivaro.dnscache.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    public static List<Map<String, Object>> parseList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = obj.get(key);
                if (value instanceof JSONArray) {
                    JSONArray items = (JSONArray) value;
                    String[] strings = new String[items.length()];
                    for (int j = 0; j < strings.length; j++) {
                        strings[j] = items.getString(j);
                    }
                    value = strings;
                }
                map.put(key, value);
            }
            list.add(map);
        }
        return list;
    }
}
