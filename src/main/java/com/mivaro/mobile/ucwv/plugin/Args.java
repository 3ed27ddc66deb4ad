package com.mivaro.mobile.ucwv.plugin;

import org.json.JSONArray;

/**
 * The arguments of a plugin call, as the page passed them.
 */
public class Args {
    private final JSONArray args;

    public Args(JSONArray args) {
        this.args = args == null ? new JSONArray() : args;
    }

    public int length() {
        return args.length();
    }

    public String optString(int index) {
        return args.optString(index);
    }

    public JSONArray toJSONArray() {
        return args;
    }
}
