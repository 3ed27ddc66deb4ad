/*
 * Posts a logout to the passport ids/logout endpoint with a fixed storeId and the JSON view flag,
 * and reports the outcome. Failure is reported only when the reply has success false together with
 * a non-empty errorCode; every other reply, and every network error, counts as success.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 登出h5&native系统的task
 */
public class LogoutTask extends SuningJsonTask {
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/logout";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("storeId", "10052"));
        nameValuePairs.add(new BasicNameValuePair("jsonViewType", "true"));
        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningLog.i("LogoutTask response " + json);
        boolean success = json.optBoolean("success");
        String errorCode = json.optString("errorCode");
        // A reply lacking both keys counts as logged out: success defaults to false, but the
        // errorCode check fails.
        if (!success && !TextUtils.isEmpty(errorCode)) {
            return new DefaultNetResult(false);
        }
        return new DefaultNetResult(true);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors are also treated as a successful logout, with no message.
        return new DefaultNetResult(true);
    }
}
