/*
 * Requests UrlConfig.newsCountUrl with no parameters and reads the reply's "data" value.
 * getDataValue exposes it as an int. Unlike a check for a data array, success here depends only on
 * a non-null reply and code "1".
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ObjectDataTask extends SuningJsonTask {
    @Override
    public final SuningNetResult onNetResponse(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        DefaultNetResult netResult;
        if (jsonObject == null) {
            netResult = new DefaultNetResult(false);
        } else if (!"1".equals(jsonObject.optString("code"))) {
            // A non-"1" code fails and carries the server's "msg" text.
            netResult = new DefaultNetResult(false, jsonObject.optString("msg"));
        } else {
            // "data" is read two ways. optJSONObject gives null when it is a number, and optInt
            // gives 0 when it is absent or not numeric. A numeric count therefore yields a success
            // result whose payload is null.
            this.data = jsonObject.optJSONObject("data");
            dataValue =jsonObject.optInt("data");
            netResult = new DefaultNetResult(Boolean.TRUE, data);
        }
        return netResult;
    }

    Gson gson;
    JSONObject data;
    /**
     * Holds 0 until a successful reply, and keeps its last value after a failed one.
     */
    int dataValue;
    public ObjectDataTask() {
        gson = new Gson();
    }

    @Override
    public final int getMethod() {
        return 0;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.newsCountUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        return new ArrayList();
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError netError) {
        // Transport errors report failure with an empty message.
        return new DefaultNetResult(false, "");
    }

    public final int getDataValue() {
        return dataValue;
    }
}
