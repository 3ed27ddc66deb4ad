/*
 * Builds one answer from the service's JSON. The code, message and success fields are read
 * directly, the payload is decrypted and parsed into its own JSON object, and a help link is taken
 * from an optional description object. The request code that parsed the payload later stores its
 * bean with setResponseData, or stores the transport error with setError when no answer came.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the recharge service: its code and message, the decrypted responseData (or data)
 * as JSON, the bean the request parsed from it, and the transport error when there is no answer.
 */
public class CashierBean {
    private String responseCode;
    private String responseMsg;
    private String message;
    private boolean success;
    private String errorHelpLink;
    private JSONObject jsonObject;
    private Object responseData;
    private VolleyError error;

    public CashierBean() {
    }

    public CashierBean(JSONObject json) throws JSONException {
        responseCode = JsonUtil.getStringOrEmpty(json, "responseCode");
        responseMsg = JsonUtil.getStringOrEmpty(json, "responseMsg");
        message = JsonUtil.getStringOrEmpty(json, "message");
        success = JsonUtil.getBooleanOrFalse(json, "success");
        // jsonObject stays null when neither key exists. When a key exists but every value is
        // empty, it is an empty object, not null.
        if (json.has("responseData") || json.has("data")) {
            jsonObject = new JSONObject();
            // responseData is tried before data, and the first non-empty value is decrypted and
            // parsed. A parse failure throws JSONException out of the constructor, and no bean is
            // made.
            for (String key : new String[]{"responseData", "data"}) {
                String content = JsonUtil.getStringOrEmpty(json, key);
                if (!TextUtils.isEmpty(content)) {
                    jsonObject = new JSONObject(AesCipher.decrypt(content));
                    break;
                }
            }
        }
        // errorHelpLink stays null when there is no description object.
        JSONObject description = json.optJSONObject("description");
        if (description != null) {
            errorHelpLink = JsonUtil.getStringOrEmpty(description, "helpLink");
        }
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorHelpLink() {
        return errorHelpLink;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public VolleyError getError() {
        return error;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }
}
