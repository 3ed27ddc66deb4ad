/*
 * Carries one HTTP request's measurements (URL, timing, answer code, payload size, parse time)
 * alongside device state such as free memory, network type and signal, filled in by setters and
 * then turned into one JSON object by getLogJSONString. getLogType reports TYPE_HTTP, which is
 * what a CustomLog.Filter compares against its logType, and the module id comes from the base
 * class.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP性能日志: one request's URL, timing, size, answer code and the device's state.
 */
public class CustomHttpLog extends CustomLog {
    /**
     * Numeric fields that are never set are written as 0, since nothing here gives them another
     * start value.
     */
    private long availableMemory;
    private String networkType;
    private int signalStrength;
    private String logTime;
    private String description;
    private String httpUrl;
    private long requestTime;
    private int responseCode;
    private long resDataSize;
    private long jsonParseTime;
    private String cookie;
    private String protocol;

    @Override
    public int getLogType() {
        return TYPE_HTTP;
    }

    @Override
    public String getLogJSONString() {
        // Each key spells its field's name, plus moduleId from the base class, so renaming a key
        // changes the stored format.
        JSONObject json = new JSONObject();
        try {
            json.put("moduleId", getModuleId());
            json.put("availableMemory", availableMemory);
            json.put("networkType", networkType);
            json.put("signalStrength", signalStrength);
            json.put("logTime", logTime);
            json.put("description", description);
            json.put("httpUrl", httpUrl);
            json.put("requestTime", requestTime);
            json.put("responseCode", responseCode);
            json.put("resDataSize", resDataSize);
            json.put("jsonParseTime", jsonParseTime);
            json.put("cookie", cookie);
            json.put("protocol", protocol);
        } catch (JSONException e) {
            // Any JSONException drops the whole object and yields "{}" rather than a partly filled
            // one.
            return "{}";
        }
        return json.toString();
    }

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResDataSize(long resDataSize) {
        this.resDataSize = resDataSize;
    }

    public void setJsonParseTime(long jsonParseTime) {
        this.jsonParseTime = jsonParseTime;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
