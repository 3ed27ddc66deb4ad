/*
 * Makes one network call to the passport host's ids/alipayAuth path with no request body and turns
 * the JSON reply into a result. The result succeeds, carrying the "data" object, only when
 * "status" is exactly "SUCCESS", and fails otherwise. A transport error also gives a bare failure
 * with no detail.
 */
package com.mivaro.mobile.ebuy.member.login.common.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 支付宝授权任务
 */
public final class AlipayAuthTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/alipayAuth";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        String status = jsonObject.optString("status");
        if ("SUCCESS".equals(status)) {
            // The success result's data is null when "data" is missing or is not a JSON object, so
            // a caller must check it before use.
            JSONObject data = jsonObject.optJSONObject("data");
            return new DefaultNetResult(true, data);
        }
        return new DefaultNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false);
    }
}
