/*
 * Requests batch price data for several product codes from batchPriceXgUrl and maps a successful
 * reply onto PriceListResponse. Every non-null reply is written to the debug log before any check.
 * A reply passes only with a "data" array and code "1". The whole body is then stored for
 * getProductSummary, which parses it with Gson and must run after that success.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.model.PriceListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProductSummaryTask extends SuningJsonTask {

    JSONObject response;

    String productCodes;

    Gson gson;

    public ProductSummaryTask(String productCodes) {
        this.productCodes = productCodes;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.batchPriceXgUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("productCodes", productCodes + ""));

        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(Object jsonData) {
        JSONObject json = (JSONObject) jsonData;

        if (json == null)
            return new DefaultNetResult(false);

        // Logs the full body under the base task's simple class name, the same tag that
        // ShareInfoTask2 uses.
        SuningLog.d(SuningJsonTask.class.getSimpleName(), json.toString());
        // The checks run in order: a missing array fails with no message, then a code other than
        // "1" fails and carries "msg".
        if (json.optJSONArray("data") == null)
            return new DefaultNetResult(false);
        else if (!"1".equals(json.optString("code")))
            return new DefaultNetResult(false, json.optString("msg"));

        JSONObject data = json.optJSONObject("data");
        // Reached only when both checks pass, so a failed reply never overwrites an earlier stored
        // body.
        response = json;

        return new DefaultNetResult(true, data);
    }

    /**
     * Maps the whole stored body with Gson; response is null until a reply has succeeded.
     */
    public PriceListResponse getProductSummary() {
        return gson.fromJson(response.toString(), PriceListResponse.class);
    }
}
