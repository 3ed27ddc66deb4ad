/*
 * Base for models built from a JSON object: the JSONObject constructor passes it to the subclass's
 * setProperties and logs any JSONException instead of rethrowing, so a failed parse yields a
 * partly filled object.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import com.mivaro.mobile.paysdk.kernel.helper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicModel {

    public BasicModel() {
    }

    public BasicModel(JSONObject jsonObj) {
        try {
            setProperties(jsonObj);
        } catch (JSONException e) {
            Logger.logError(BasicModel.class, e);
        }
    }

    // 根据字段取值
    protected String getJsonString(JSONObject jsonObj, String field) throws JSONException {
        // An absent field gives an empty string rather than an exception.
        return jsonObj.has(field) ? jsonObj.getString(field) : "";
    }

    // 子类实现本类方法解析返回的json对象赋值给相应的类变量字段
    protected abstract void setProperties(JSONObject jsonObj) throws JSONException;
}
