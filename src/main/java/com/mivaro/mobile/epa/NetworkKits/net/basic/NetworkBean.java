package com.mivaro.mobile.epa.NetworkKits.net.basic;

import org.json.JSONObject;

/**
 * A server answer: the JSON object the response body held.
 */
public class NetworkBean {
    public JSONObject result;

    public NetworkBean() {
    }

    public NetworkBean(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }
}
