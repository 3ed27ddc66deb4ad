package com.mivaro.mobile.epa.oss.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONObject;

/**
 * The upload-target answer: its "data" text is encrypted with the request's one-time key.
 */
public class OssBean {
    private JSONObject data = new JSONObject();

    public OssBean(String key, JSONObject json) {
        try {
            data = new JSONObject(EpaEncrypt.decrypt(key, json.getString("data")));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public JSONObject getJSONObjectData() {
        return data;
    }
}
