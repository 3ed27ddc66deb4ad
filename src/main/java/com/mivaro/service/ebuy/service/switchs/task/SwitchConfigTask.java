/*
 * Asks the server, by GET, for the configuration of one switch named at construction and turns the
 * reply into a result whose data is the reply's "data" object. getMethod, getUrl and
 * getRequestBody describe the request; onNetResponse and onNetErrorResponse turn the reply into a
 * result.
 */
package com.mivaro.service.ebuy.service.switchs.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关配置查询: the configuration (a JSON object) of one named switch; the result's data is that object.
 */
public class SwitchConfigTask extends SuningJsonTask {
    private final String mSwitchName;

    public SwitchConfigTask(String switchName) {
        mSwitchName = switchName;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/switch/switchConfig.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The switch name is the only parameter, sent under "name".
        params.add(new BasicNameValuePair("name", mSwitchName));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // A reply without a "data" key, or whose "data" is not a JSON object, becomes a failure
        // with no data.
        return data == null ? new BasicNetResult(false) : new BasicNetResult(true, data);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A failure at the network level keeps its status code and message.
        return new BasicNetResult(error.statusCode, error.getMessage());
    }
}
