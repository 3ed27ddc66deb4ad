/*
 * Holds one parsed server reply. It covers status fields under either the
 * errorCode/message/success or the responseCode/responseMsg names, an AES-decrypted payload
 * object, and an optional description with a help link. parseJson fills these once, from the
 * BaseResultBean constructor; error and extra are left for callers to set afterwards.
 */
package com.mivaro.mobile.transfersdk.pay.common.net.response;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.transfersdk.pay.common.util.CertUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.JsonUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络返回集合
 *
 */
public class ResultBean extends BaseResultBean {

    private static final String TAG = ResultBean.class.getSimpleName();
    /**
     * None of these fields has an initialiser. parseJson runs inside the superclass constructor,
     * before subclass field initialisers, so an initialiser such as "= null" would overwrite the
     * parsed value.
     */
    private VolleyError error;

    private String responseCode;
    private String responseMsg;

    /**
     * Null when neither payload key exists; otherwise it starts as an empty object and is replaced
     * by the decrypted payload.
     */
    private JSONObject responseData;

    private Object extra;

    private String errorCode;
    private String message;
    private boolean success;
    private JSONObject description;
    private String helpLink;

    public ResultBean() {
    }

    public ResultBean(final JSONObject jsonObject) {
        super(jsonObject);
    }

    public final VolleyError getError() {
        return error;
    }

    public final void setError(final VolleyError error) {
        this.error = error;
    }

    public final String getHelpLink() {
        return helpLink;
    }

    @Override
    protected final void parseJson(JSONObject jsonObject) throws JSONException {
        // Each key is read only when present, so an absent key leaves its field at the Java
        // default of null or false.
        if (jsonObject.has("errorCode")) {
            errorCode = JsonUtil.getJsonString(jsonObject, "errorCode");
        }
        if (jsonObject.has("message")) {
            message = CertUtil.truncateAtDelimiter(JsonUtil.getJsonString(jsonObject, "message"));
        }
        if (jsonObject.has("success")) {
            success = JsonUtil.getJsonBoolean(jsonObject, "success");
        }
        if (jsonObject.has("responseCode")) {
            responseCode = JsonUtil.getJsonString(jsonObject, "responseCode");
        }
        if (jsonObject.has("responseMsg")) {
            responseMsg = CertUtil.truncateAtDelimiter(JsonUtil.getJsonString(jsonObject, "responseMsg"));
        }
        if (jsonObject.has("responseData") || jsonObject.has("data")) {
            responseData = new JSONObject();
            if (!jsonObject.isNull("responseData") || !jsonObject.isNull("data")) {
                try {
                    // Both keys are tried in turn, so when both hold text, the decrypted "data"
                    // payload replaces the "responseData" one.
                    String responseDataObject = JsonUtil.getJsonString(jsonObject, "responseData");
                    if (!TextUtils.isEmpty(responseDataObject)) {
                        // 解密后的内容不写入日志
                        responseDataObject = AesCipher.decrypt(responseDataObject);
                        responseData = new JSONObject(responseDataObject);
                    }
                    String dataObject = JsonUtil.getJsonString(jsonObject, "data");
                    if (!TextUtils.isEmpty(dataObject)) {
                        dataObject = AesCipher.decrypt(dataObject);
                        responseData = new JSONObject(dataObject);
                    }

                } catch (JSONException e) {
                    EpaLog.errorLogWithTag(TAG, "json error");
                    throw new JSONException(e.getMessage());
                }
            }
        }
        // A missing or JSON-null description becomes an empty object, so description is non-null
        // after a complete parse.
        if (jsonObject.has("description") && !jsonObject.isNull("description")) {
            description = jsonObject.getJSONObject("description");
            if (description.has("helpLink")) {
                helpLink = description.getString("helpLink");
            }
        } else {
            description = new JSONObject();
        }
    }

    public final String getResponseCode() {
        return responseCode;
    }

    public final String getResponseMsg() {
        return responseMsg;
    }

    public final JSONObject getResponseData() {
        return responseData;
    }

    public final Object getExtra() {
        return extra;
    }

    public final void setExtra(final Object extra) {
        this.extra = extra;
    }

    public final String getMessage() {
        return message;
    }


    public final boolean isSuccess() {
        return success;
    }
}
