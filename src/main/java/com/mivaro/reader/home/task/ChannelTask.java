/*
 * Requests the home-page channel list from UrlConfig.queryActivityUrl, optionally narrowed by a
 * channel id, and maps a successful reply to a BannerListResponse. onNetResponse accepts the reply
 * only when data is a JSON array and code is "1", then keeps the entire reply object in a field.
 * parseResult deserializes that field with Gson, so it must follow a successful response.
 */
package com.mivaro.reader.home.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.BannerListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页频道列表
 */
public final class ChannelTask extends SuningJsonTask {
    /**
     * Whole reply envelope, including code and msg, so BannerListResponse is mapped from the top
     * level.
     */
    JSONObject data;
    Gson gson;
    String channelId;


    public ChannelTask(String channelId) {
        this.channelId=channelId;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.queryActivityUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParamter = new ArrayList<NameValuePair>();
        // A null or empty channelId sends no parameter at all rather than an empty one, leaving
        // the list empty.
        if (!TextUtils.isEmpty(channelId)){
            postParamter.add(new BasicNameValuePair("channelId", "" + channelId));
        }
        return postParamter;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            JSONArray array = json.optJSONArray("data");
            // Data must be an array here; an object or a missing key fails before the code is even
            // checked.
            if (array == null) {
                result = new DefaultNetResult(false);
            } else {
                String code = json.optString("code");
                if (!"1".equals(code)) {
                    result = new DefaultNetResult(false, json.optString("msg"));
                } else {
                    data = json;
                    result = new DefaultNetResult(true, data);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false,"");
    }

    public BannerListResponse parseResult() {
        return gson.fromJson(data.toString(), BannerListResponse.class);
    }
}
