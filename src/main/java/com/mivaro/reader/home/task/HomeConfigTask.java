/*
 * Loads the app's start-up configuration from UrlConfig.clientConfigUrl with an empty parameter
 * list and maps it to a ModuleConfig. onNetResponse logs the full reply, checks code before
 * looking at data, keeps only the inner data object and hands it to the result. parseResult
 * deserializes that stored object with Gson and needs a prior success.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.model.ModuleConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 启动配置信息
 */
public final class HomeConfigTask extends SuningJsonTask {
    Gson gson;
    /**
     * Inner data object; null until a reply arrives with code "1" and an object data.
     */
    JSONObject data;

    public HomeConfigTask() {
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.clientConfigUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // An empty list rather than null, so the request carries no parameters.
        List<NameValuePair> postParamter = new ArrayList<NameValuePair>();
        return postParamter;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            // Logs the complete reply text at debug level under the tag "SuningJsonTask".
            SuningLog.d("SuningJsonTask",json.toString());
            String code = json.optString("code");
            if (!"1".equals(code)) {
                result = new DefaultNetResult(false, json.optString("msg"));
            } else {
                // The order differs from BookInfoTask: a bad code fails with msg even when data is
                // missing, and only then must data be an object.
                json =json.optJSONObject("data");
                if (json==null){
                    result = new DefaultNetResult(false);
                }else {
                    data=json;
                    result = new DefaultNetResult(true, json);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false,"");
    }

    public ModuleConfig parseResult() {
        return gson.fromJson(data.toString(), ModuleConfig.class);
    }
}
