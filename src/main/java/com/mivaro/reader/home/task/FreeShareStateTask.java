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
 * 该书籍是否有分享免费读活动
 */
public final class FreeShareStateTask extends SuningJsonTask {
    String productCode;
    boolean shareActive;

    public FreeShareStateTask(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.isShareProductUrl;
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
        shareActive = json.optBoolean("data");
        return new DefaultNetResult(true, shareActive);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public boolean isShareActive() {
        return shareActive;
    }
}
