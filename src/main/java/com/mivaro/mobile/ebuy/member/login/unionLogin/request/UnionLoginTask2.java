/*
 * Sends a union login request that carries an authorization code and a provider name, and turns
 * the JSON reply into a success or failure result. The base task calls getMethod, getUrl and
 * getRequestBody to build the request. It then passes the parsed reply to onNetResponse, or a
 * network error to onNetErrorResponse. Besides the fixed remember-me and client flags, the body
 * can carry the device's coordinates and always carries a service URL for the member base-info
 * query, chosen by environment.
 */
package com.mivaro.mobile.ebuy.member.login.unionLogin.request;

import com.mivaro.mobile.ebuy.member.login.LoginContext;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联合登录请求任务
 */
public final class UnionLoginTask2 extends SuningJsonTask {

    private String code;
    private String oauthProvider;

    @Override
    public final SuningNetResult onNetResponse(Object userData) {
        // The base task is expected to hand over the reply already parsed as a JSONObject; any
        // other payload type fails this cast with a ClassCastException.
        return parseResponse((JSONObject) userData);
    }

    public UnionLoginTask2(String code, String oauthProvider) {
        this.code = code;
        this.oauthProvider = oauthProvider;
    }

    @Override
    public final int getMethod() {
        return 1;
    }

    @Override
    public final String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("oauth_provider", oauthProvider));// 联合登录展示平台
        parameters.add(new BasicNameValuePair("code", code));
        parameters.add(new BasicNameValuePair("viewType", "json"));
        parameters.add(new BasicNameValuePair("rememberMe", "true"));// 记住密码
        parameters.add(new BasicNameValuePair("rememberMeType", "app"));
        parameters.add(new BasicNameValuePair("client", "app"));

        // Coordinates are sent only when a location service is registered, in the form
        // "longitude,latitude" (for example "118.7,32.0").
        if (LoginContext.getInstance().getLocationService() != null) {
            String lotAndLat = LoginContext.getInstance().getLocationService().getLongitude() + ","
                    + LoginContext.getInstance().getLocationService().getLatitude();
            parameters.add(new BasicNameValuePair("lotAndLat", lotAndLat));
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The service value is the auth host plus "asc/auth?targetUrl=" followed by the base-info
        // API URL, appended without encoding. Only the path differs by environment: "sit" adds the
        // "msi-web/" prefix.
        stringBuilder.append(SuningUrl.AQ_SUNING_COM).append("asc/auth?targetUrl=");
        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            stringBuilder.append(SuningUrl.MY_API_SUNING_COM);
            stringBuilder.append("msi-web/api/member/queryMemberBaseInfo.do");
        } else {
            stringBuilder.append(SuningUrl.MY_API_SUNING_COM);
            stringBuilder.append("api/member/queryMemberBaseInfo.do");
        }
        parameters.add(new BasicNameValuePair("service", stringBuilder.toString()));
        return parameters;
    }

    /**
     * Any one of three signals counts as success: res_code 0, success true, or code "1" with
     * data[0].status "1". For example {"code":"1","data":[{"status":"1"}]} succeeds even though
     * res_code defaults to -1. A failed result carries the whole reply so the caller can read its
     * fields.
     */
    private SuningNetResult parseResponse(JSONObject jsonObj) {
        boolean sucs = false;
        int resCode = jsonObj.optInt("res_code", -1);
        boolean success = jsonObj.optBoolean("success", false);
        String newCreatePassword = "-1";
        String resultCode = jsonObj.optString("code", "-1");
        if ("1".equals(resultCode)) {
            try {
                JSONArray dataArray = jsonObj.optJSONArray("data");
                JSONObject dataJsonObj = dataArray.getJSONObject(0);
                // If the data array is empty, getJSONObject(0) throws a JSONException, which is
                // logged below; status then stays "-1" and does not trigger success.
                newCreatePassword = dataJsonObj.optString("status");
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }

        if (0 == resCode || success || "1".equals(newCreatePassword)) {
            sucs = true;
        }
        return sucs ? new DefaultNetResult(true) : new DefaultNetResult(false, jsonObj);
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Only the error's message is passed on, so the caller cannot tell a network failure apart
        // by payload.
        return new DefaultNetResult(error.getMessage());

    }

}
