package com.mivaro.mobile.ucwv.ui.title;

import org.json.JSONObject;

/**
 * The title a page asks for (JSON: "title").
 */
public class TitleInfo {
    public final String title;

    public TitleInfo(JSONObject param) {
        this.title = param == null ? "" : param.optString("title");
    }
}
