package com.mivaro.mobile.paysdk.kernel.network.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent of the kernel's parsed answers: the JSON body is handed to parseBody on construction.
 */
public abstract class BaseResponse2 {

    protected BaseResponse2() {
    }

    protected BaseResponse2(JSONObject json) throws JSONException {
        parseBody(json);
    }

    protected abstract void parseBody(JSONObject json) throws JSONException;
}
