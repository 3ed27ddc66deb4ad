/*
 * Turns a server reply into a response code and message, accepting several key spellings. It reads
 * from the inherited result object and falls back to an empty JSONObject, so after this
 * constructor getJson is non-null; the no-argument constructor leaves all three fields null.
 */
package com.mivaro.mobile.epa.aml.network;

import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;

import org.json.JSONObject;

/**
 * 网络bean
 */
public final class AmlResponse extends NetworkBean {
    private String responseCode;
    private String responseMsg;
    private JSONObject json;

    public AmlResponse() {
    }

    public AmlResponse(JSONObject jsonObject) {
        super(jsonObject);
        if (result == null) {
            json = new JSONObject();
        } else {
            json = result;
        }
        // Any parsing exception is swallowed; fields set before it keep their values and the rest
        // stay null.
        try {
            // Code order: responseCode, then errorCode, then ResponseCode; if none is present the
            // code stays null.
            if (json.has("responseCode")) {
                responseCode = json.getString("responseCode");
            } else if (json.has("errorCode")) {
                responseCode = json.getString("errorCode");
            } else if (json.has("ResponseCode")) {
                responseCode = json.getString("ResponseCode");
            }
            // Message order: responseMsg, then errorMsg; otherwise the message stays null.
            if (json.has("responseMsg")) {
                responseMsg = json.getString("responseMsg");
            } else if (json.has("errorMsg")) {
                responseMsg = json.getString("errorMsg");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 响应码
     */
    public String getResponseCode() {
        return responseCode;
    }

    /**
     * 响应的信息
     */
    public String getResponseMsg() {
        return responseMsg;
    }

    /**
     * json格式化结果
     */
    public JSONObject getJson() {
        return json;
    }
}
