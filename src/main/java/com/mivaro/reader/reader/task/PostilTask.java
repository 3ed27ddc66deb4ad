/*
 * Posts one postil id to the delete URL. The response becomes either a success carrying the "data"
 * value as a long, or a failure carrying "msg".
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

public final class PostilTask extends SuningJsonTask {

    private long postilId;

    public PostilTask(long postilId) {
        this.postilId = postilId;
    }

    @Override
    public final int getMethod() {
        return METHOD_POST;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.delPostilUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // The id is sent as decimal text, so 42 becomes "42".
        params.add(new BasicNameValuePair("postilId", String.valueOf(postilId)));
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
        // Only code "1" succeeds.
        if ("1".equals(code)) {
            // This local shadows the postilId field. It holds the server's "data", or 0 when that
            // is absent.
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
