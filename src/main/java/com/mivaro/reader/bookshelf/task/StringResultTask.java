/*
 * Calls UrlConfig.signInUrl with no parameters and returns the data field of the reply as a
 * string. A reply code of "1" gives success carrying that string, which is empty if data is
 * absent. Other codes fail carrying the code itself instead of msg, and a null body or a network
 * error fails.
 */
package com.mivaro.reader.bookshelf.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.List;

import org.json.JSONObject;

public final class StringResultTask extends SuningJsonTask {

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.signInUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public final SuningNetResult onNetResponse(Object jsonObject) {
        SuningNetResult result = null;
        JSONObject object = (JSONObject) jsonObject;

        if (object == null) {
            result = new DefaultNetResult(false);
        } else {
            SuningLog.i("SuningJsonTask", object.toString());
            final String code = object.optString("code");
            if (!"1".equals(code)) {
                // Callers get the raw code as the failure message, not the server's msg text.
                result = new DefaultNetResult(false, object.optString("code"));
            } else {
                // optString turns a non-string data value into text, so a number 5 becomes "5".
                String token = object.optString("data");
                result = new DefaultNetResult(true, token);
            }
        }

        return result;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningNetResult result = new DefaultNetResult(false, "");
        return result;
    }

}
