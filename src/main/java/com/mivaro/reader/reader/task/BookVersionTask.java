/*
 * Sends a GET with the product code, device id and version as parameters to a fixed URL, and on
 * success returns the string in the response's "data" field. The base class builds the request
 * from getMethod, getUrl and getRequestBody and hands the parsed JSON to onNetResponse.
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

public final class BookVersionTask extends SuningJsonTask {

    private String productCode;
    private String deviceId;
    private String version;

    /**
     * In this constructor version comes before deviceId, while the request lists deviceId before
     * version.
     */
    public BookVersionTask(String productCode, String version, String deviceId) {
        this.productCode = productCode;
        this.version = version;
        this.deviceId = deviceId;
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.keypairsUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("productCode", productCode));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("version", version));
        return params;
    }

    @Override
    public final SuningNetResult onNetResponse(Object object) {
        JSONObject response = (JSONObject) object;
        SuningNetResult result;
        if (response == null) {
            // A null response gives a failure with no payload.
            result = new DefaultNetResult(false);
            return result;
        }
        SuningLog.i("SuningJsonTask", response.toString());
        String code = response.optString("code");

        // Only code "1" succeeds, and any other code returns the server's "msg".
        if ("1".equals(code)) {
            // optString yields "" when "data" is absent, so a success can carry an empty string.
            String keypairsUrl = response.optString("data");
            result = new DefaultNetResult(true, keypairsUrl);
        } else {
            result = new DefaultNetResult(false, response.optString("msg"));
        }

        return result;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Unlike the other failure paths here, a network error passes the error's own message to
        // the caller.
        return new DefaultNetResult(false, error.getMessage());
    }
}
