/*
 * Posts the login account as logonName to the member API. An answer with code "0" and a data
 * object is parsed with UserInfo.fromJSON into the result. Any other answer becomes a -1 failure
 * carrying msg.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询会员信息: the logged-in member's base info; the result's data is a {@link UserInfo}.
 */
public class QueryUserInfoTask extends SuningJsonTask {
    private final String mLoginAccount;

    public QueryUserInfoTask(String loginAccount) {
        mLoginAccount = loginAccount;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "api/member/queryMemberBaseInfo.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("logonName", mLoginAccount));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // The data object is required even when code is "0", because fromJSON would otherwise be
        // handed null.
        if (!"0".equals(json.optString("code")) || data == null) {
            return new DefaultNetResult(-1, json.optString("msg"));
        }
        return new DefaultNetResult(true, UserInfo.fromJSON(data));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error keeps its status code, distinct from the -1 that server refusals get.
        return new DefaultNetResult(error.statusCode, error.getMessage());
    }
}
