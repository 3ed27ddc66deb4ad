package com.mivaro.mobile.epa.oss.model;

import org.json.JSONObject;

/**
 * One signed upload target: where to PUT the file and the headers the signature needs.
 */
public class UploadUrlBean {
    public String url;
    public String fileName;
    public String outTime;
    public String token;
    public String currentTime;

    public UploadUrlBean(JSONObject json) {
        url = json.optString("url");
        fileName = json.optString("fileName");
        outTime = json.optString("outTime");
        token = json.optString("token");
        currentTime = json.optString("currentTime");
    }
}
