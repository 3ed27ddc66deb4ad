/*
 * Posts a string of postil ids to the batch-delete URL and reports success or failure from the
 * response code. On success the result carries the "data" field read as a long.
 */
package com.mivaro.reader.reader.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PostilBatchTask extends SuningJsonTask {

    /**
     * The string is sent as given, so the caller decides how several ids are laid out inside it.
     */
    private String postilIds;

    public PostilBatchTask(String postilIds) {
        this.postilIds = postilIds;
    }

    @Override
    public final int getMethod() {
        return METHOD_POST;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.batchDelPostilUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("postilIds", String.valueOf(postilIds)));
        return params;
    }

    @Override
    public final SuningNetResult onNetResponse(Object object) {
        JSONObject response = (JSONObject) object;
        SuningNetResult result;
        if (response == null) {
            result = new DefaultNetResult(false);
            return result;
        }
        SuningLog.d("SuningJsonTask", response.toString());
        String code = response.optString("code");
        // Only code "1" succeeds, and any other code returns the server's "msg".
        if ("1".equals(code)) {
            // optLong yields 0 when "data" is missing.
            long postilId = response.optLong("data");
            result = new DefaultNetResult(true, postilId);
        } else {
            result = new DefaultNetResult(false, response.optString("msg"));
        }
        return result;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error becomes a failure with an empty message.
        return new DefaultNetResult(false, "");
    }
}
