/*
 * Fetches the details of one activity by its id and turns a successful reply into an
 * ActivityResponse. The base JSON task takes the URL and the single activityId parameter from this
 * class, then passes the parsed body to onNetResponse or a transport failure to
 * onNetErrorResponse. A reply counts as success only when its code is the string "1" and it
 * carries a "data" object. In that case the whole body is kept in response, which getActivity
 * later parses with Gson.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.ActivityResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取活动的详细信息接口
 */
public final class ActivityTask extends SuningJsonTask {

    /**
     * Set only when a reply passes both checks in onNetResponse, and null until then; getActivity
     * reads it.
     */
    JSONObject response;

    String activityId;

    Gson gson;

    public ActivityTask(String activityId) {
        this.activityId = activityId;

        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.activityDetailUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("activityId", activityId));

        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(Object jsonData) {
        JSONObject json = (JSONObject) jsonData;

        if (json == null) {
            return new DefaultNetResult(false);
        } else if ("1".equals(json.optString("code"))) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return new DefaultNetResult(false);
            } else {
                // The whole body is stored, not just the data object, because getActivity maps the
                // full reply.
                response = json;
                return new DefaultNetResult(true, data);
            }
        } else {
            return new DefaultNetResult(false, json.optString("msg"));
        }
    }

    /**
     * Parses the full stored body with Gson, so it must follow a successful onNetResponse that has
     * set response.
     */
    public ActivityResponse getActivity() {
        return gson.fromJson(response.toString(), ActivityResponse.class);
    }
}
