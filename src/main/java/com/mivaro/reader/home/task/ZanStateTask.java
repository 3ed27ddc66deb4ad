package com.mivaro.reader.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 当前用户是否已点赞该书籍
 */
public final class ZanStateTask extends SuningJsonTask {
    String productCode;
    boolean zanned;

    public ZanStateTask(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.isLikeUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("productCode", productCode + ""));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(Object jsonData) {
        JSONObject json = (JSONObject) jsonData;
        if (json == null) {
            return new DefaultNetResult(false);
        }
        if (!"1".equals(json.optString("code"))) {
            return new DefaultNetResult(false, json.optString("msg"));
        }
        zanned = json.optBoolean("data");
        return new DefaultNetResult(true, zanned);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public boolean isZanned() {
        return zanned;
    }
}
