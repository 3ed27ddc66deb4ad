/*
 * Requests share content with channelType fixed at "1" and shareId fixed at "act_share", and logs
 * the raw reply. When code is "1", the data field is passed on as a string in the result. The task
 * keeps no state and has no getResult, so callers read the data from the returned result itself.
 */
package com.mivaro.reader.home.task;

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

public final class ShareInfoTask extends SuningJsonTask {
    public ShareInfoTask() {
        super();
    }

    @Override public int getMethod() {
        return 0;
    }

    @Override public String getUrl() {
        return UrlConfig.shareUrl;
    }

    @Override public List<NameValuePair> getRequestBody() {
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("channelType", "1"));
        param.add(new BasicNameValuePair("shareId", "act_share"));
        return param;
    }

    @Override public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        SuningLog.d("SuningJsonTask", jo.toString());
        // Only the code is checked, and data is not required for success.
        if (!"1".equals(jo.optString("code"))) {
            return new DefaultNetResult(false, jo.optString("msg"));
        }
        // optString gives "" when data is missing, and a JSON object under data comes back as its
        // JSON text, so a success may carry empty content.
        String data = jo.optString("data");
        return new DefaultNetResult(true, data);
    }

    @Override public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }


}
