/*
 * Wraps a cashier server reply. parseBody copies each known top-level key into a field, decrypts
 * the responseData or data payload into a JSONObject, and pulls login hints from description. A
 * key that is absent leaves its field at null or false, so a null getter result is not an error by
 * itself. The raw JSON is kept so request listeners can build their own beans from it. Attachment
 * and extraInfo are free slots that callers fill after parsing, as ResetPwdRequest does with its
 * parsed security bean.
 */
package com.mivaro.mobile.paysdk.kernel.network.response;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.JsonUtils2;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二次封装请求返回结果
 *
 */
public class CashierResponse extends BaseResponse2 {

    // 请求的错误码
    private String errorCode;
    // 响应码,用于判断错误信息,0000表示成功
    private String responseCode;
    /**
     * Server text that goes with responseCode, passed through truncateAtSeparator when parsed.
     */
    private String responseMsg;
    // 功能成功或失败标识
    private boolean success;
    // 信息体数据
    private JSONObject responseData;
    // http返回
    private JSONObject rawJson;
    // 返回的提示信息
    private String message;
    //附加数据
    private Object extraInfo;
    //业务信息
    private Object attachment;
    //用于保存volley异常的一些额外错误信息
    private VolleyError volleyError;
    //登陆相关的信息
    private String helpLink;// 帮助跳转地址
    private boolean loginButtonSwitch;// 登陆按钮开关
    private JSONObject description;//登陆相关的描叙信息

    private static final String TAG = CashierResponse.class.getSimpleName();

    public final VolleyError getVolleyError() {
        return this.volleyError;
    }

    public final void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public CashierResponse(JSONObject json) throws JSONException {
        super(json);
    }

    public CashierResponse() {
        super();
    }

    public final String getHelpLink() {
        return helpLink;
    }

    public final boolean isLoginButtonSwitch() {
        return loginButtonSwitch;
    }

    @Override
    protected final void parseBody(JSONObject json) throws JSONException {
        // Stored before any other step, so getRawJson returns the full reply even if a later step
        // throws.
        this.rawJson = json;
        if (json.has("errorCode")) {
            this.errorCode = JsonUtils2.getJsonString(json, "errorCode");
        }
        if (json.has("message")) {
            this.message = CommonUtils.truncateAtSeparator(JsonUtils2.getJsonString(json, "message"));
        }
        if (json.has("success")) {
            this.success = JsonUtils2.getJsonBoolean(json, "success");
        }
        if (json.has("responseCode")) {
            this.responseCode = JsonUtils2.getJsonString(json, "responseCode");
        }
        if (json.has("responseMsg")) {
            this.responseMsg = CommonUtils.truncateAtSeparator(JsonUtils2.getJsonString(json, "responseMsg"));
        }

        // Either key first sets an empty object, so getResponseData is null only when the reply
        // has neither key, and is an empty object when both values are JSON null or empty text.
        if (json.has("responseData") || json.has("data")) {
            this.responseData = new JSONObject();
            if (!json.isNull("responseData") || !json.isNull("data")) {
                try {
                    String responseContent = JsonUtils2.getJsonString(json, "responseData");
                    if (!TextUtils.isEmpty(responseContent)) {
                        String decryptedResponseContent = AesCipher.decrypt(responseContent);
                        Logger.logDebug("CashierBean responseData", decryptedResponseContent);
                        this.responseData = new JSONObject(decryptedResponseContent);
                    }
                    // Parsed after responseData, so when both keys carry text the object from data
                    // replaces the one from responseData.
                    String dataContent = JsonUtils2.getJsonString(json, "data");
                    if (!TextUtils.isEmpty(dataContent)) {
                        String decryptedResponseContent = AesCipher.decrypt(dataContent);
                        Logger.logDebug("CashierBean data", decryptedResponseContent);
                        this.responseData = new JSONObject(decryptedResponseContent);
                    }
                } catch (JSONException e) {
                    // Reached when a payload decrypts to text that is not a JSON object. The
                    // exception is rethrown so parsing stops there, and fields set above keep
                    // their values.
                    Logger.logError(TAG, "json error");
                    throw new JSONException(e.getMessage());
                }
            }
        }

        // 登陆相关信息
        if (json.has("description") && !json.isNull("description")) {
            // getJSONObject throws when description is not an object. helpLink and
            // loginButtonSwitch are read only from here, so without description they stay null and
            // false.
            this.description = json.getJSONObject("description");
            if (description.has("helpLink")) {
                helpLink = description.getString("helpLink");
            }
            if (description.has("loginButtonSwitch")) {
                loginButtonSwitch = description.getBoolean("loginButtonSwitch");
            }
        } else {
            // An empty object rather than null when description is missing or JSON null.
            description = new JSONObject();
        }
    }

    public final String getResponseCode() {
        return this.responseCode;
    }

    public final String getResponseMsg() {
        return this.responseMsg;
    }

    public final JSONObject getResponseData() {
        return this.responseData;
    }

    public final Object getAttachment() {
        return this.attachment;
    }

    public final void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public final String getMessage() {
        return this.message;
    }

    public final Object getExtraInfo() {
        return this.extraInfo;
    }

    public final void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final JSONObject getRawJson() {
        return this.rawJson;
    }
}
