/*
 * Queries UrlConfig.isSignInUrl with no parameters and turns the boolean data field of the reply
 * into the result. parseResult does all the parsing. A reply code of "1" gives success carrying a
 * Boolean, any other code fails with the server's msg, and a null body or a network error fails.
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

import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanResultTask extends SuningJsonTask {

    public BooleanResultTask() {
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.isSignInUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public final SuningNetResult onNetResponse(Object jsonObject) {
        return parseResult((JSONObject) jsonObject);
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningNetResult result = new DefaultNetResult(false, "");
        return result;
    }

    private static SuningNetResult parseResult(JSONObject object) {
        SuningNetResult result = null;

        if (object == null) {
            result = new DefaultNetResult(false);
        } else {
            SuningLog.i("SuningJsonTask", object.toString());
            final String code = object.optString("code");
            // A missing code reads as an empty string through optString and is treated as failure.
            if (!"1".equals(code)) {
                result = new DefaultNetResult(false, object.optString("msg"));
            } else {
                // If data is missing or is not a boolean, getBoolean throws, the stack trace is
                // printed and the value stays false. The call then still reports success, carrying
                // false.
                boolean bookmark = false;
                try {
                    bookmark = object.getBoolean("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = new DefaultNetResult(true, Boolean.valueOf(bookmark));
            }
        }

        return result;
    }

}
