/*
 * Sends a login-status sync request to the fetchStatus endpoint with method code 0 and an empty
 * parameter list. Any parsed reply counts as success with no data, because the body is only
 * logged; only a network error yields a failure, which carries its message.
 */
package com.mivaro.service.ebuy.service.user.task;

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
 * 用户登录状态同步
 */
public class FetchLoginStatusTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.M_SUNING_COM + "mts-web/wapdata/private/fetchStatus.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return new ArrayList<NameValuePair>();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningLog.i("FetchLoginStatusTask response "+json);
        // The reply's content is never inspected, so an error reported inside the JSON still
        // counts as success.
        return new DefaultNetResult(true,null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(error.getMessage());
    }

}
