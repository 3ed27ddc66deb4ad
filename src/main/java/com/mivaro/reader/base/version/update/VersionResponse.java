/*
 * Wraps a version reply by building PackInfo from the same top-level JSON object; packInfo stays
 * null when that object is null.
 */
package com.mivaro.reader.base.version.update;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户端应用下发信息响应对象
 */
public final class VersionResponse {

    private PackInfo packInfo;

    public VersionResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            packInfo = new PackInfo(jsonObject);
            final JSONArray pluginfo = jsonObject.optJSONArray("pluginfo");
            if (pluginfo != null) {
                pluginfo.length();
            }
        }
    }

    public final PackInfo getPackInfo() {
        return packInfo;
    }
}
