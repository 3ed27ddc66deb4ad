/*
 * Base for response beans. The JSON constructor hands the object to the subclass's parseJson and
 * logs any JSONException instead of rethrowing it, so a bean that fails midway keeps the fields
 * set before the failure.
 */
package com.mivaro.mobile.transfersdk.pay.common.net.response;

import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResultBean {
    public BaseResultBean() {
    }

    public BaseResultBean(final JSONObject json) {
        try {
            parseJson(json);
        } catch (JSONException e) {
            EpaLog.errorLogForClass(BaseResultBean.class, e);
        }
    }

    protected abstract void parseJson(final JSONObject json) throws JSONException;

}
