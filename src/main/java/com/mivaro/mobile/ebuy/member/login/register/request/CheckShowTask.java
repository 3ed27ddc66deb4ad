/*
 * Queries the check-show endpoint without request parameters and reduces the JSON reply to a
 * boolean result. The result is true only when the "ret" object carries a code equal to COMPLETE,
 * ignoring case, and false otherwise. Transport errors become a result carrying the error's
 * message.
 */
package com.mivaro.mobile.ebuy.member.login.register.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 调用 checkshow 接口检查是否展示
 */
public final class CheckShowTask extends SuningJsonTask {
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/checkshow.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No body parameters are sent for this request.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(error.getMessage());
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        // A reply without a "ret" object gives false rather than throwing; the cast assumes the
        // reply object is a JSONObject.
        JSONObject jsonObject = ((JSONObject) object).optJSONObject("ret");
        if (jsonObject == null) {
            return new DefaultNetResult(false);
        } else {
            String code = jsonObject.optString("code");
            // optString returns an empty string for a missing code, so an absent code also ends in
            // false.
            if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {
                return new DefaultNetResult(true);
            } else {
                return new DefaultNetResult(false);
            }
        }
    }
}
