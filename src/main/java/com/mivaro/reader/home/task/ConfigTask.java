/*
 * Loads the user's profile from the my-info address, with no request parameters. onNetResponse
 * keeps the reply's data object, and getResult maps it to a UserProfile. getResult can only run
 * after onNetResponse has succeeded, because response is set nowhere else.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.mine.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ConfigTask extends SuningJsonTask {
    Gson gson = new Gson();
    JSONObject response;

    public ConfigTask() {
        super();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.myInfoUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parame = new ArrayList<>();
        return parame;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        // Data is checked before code, so a reply with an error code and no data object fails
        // without passing on the server's msg.
        if (jo.optJSONObject("data") == null) {//返回data为空
            return new DefaultNetResult(false);
        }

        if (!"1".equals(jo.optString("code"))) {
            return new DefaultNetResult(false, jo.optString("msg"));
        }

        // Only the inner data object is kept, and UserProfile is parsed from it rather than from
        // the whole reply.
        response = jo.optJSONObject("data");

        return new DefaultNetResult(true, response);
    }

    public UserProfile getResult() {
        // With response still null, calling toString here throws, so callers must wait for a
        // successful response.
        return gson.fromJson(response.toString(), UserProfile.class);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

}
