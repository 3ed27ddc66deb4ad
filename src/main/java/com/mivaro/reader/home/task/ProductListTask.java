/*
 * Sends a batch of product codes in one request to batchBookCntUrl and maps a successful reply
 * onto LikeListResponse. The codes travel as a single string parameter, in whatever form the
 * caller joined them. Success needs a "data" array and code "1". The whole body is then stored,
 * and the array alone becomes the result payload. getProductList parses the stored body and
 * depends on that earlier success.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.LikeListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductListTask extends SuningJsonTask {

    JSONObject response;

    /**
     * One string holding every requested code, passed through unchanged.
     */
    String productCodes;

    Gson gson;

    public ProductListTask(String productCodes) {
        this.productCodes = productCodes;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.batchBookCntUrl;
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

        if (json == null) {
            return new DefaultNetResult(false);
        } else if (json.optJSONArray("data") == null) {
            return new DefaultNetResult(false);
        } else if ("1".equals(json.optString("code"))) {
            JSONArray data = json.optJSONArray("data");
            // Stored only when both checks pass, so response still holds the last good reply after
            // a later failure.
            response = json;
            return new DefaultNetResult(true, data);
        } else {
            return new DefaultNetResult(false, json.optString("msg"));
        }
    }

    /**
     * Parses the stored body with Gson; response is null until a reply has succeeded.
     */
    public LikeListResponse getProductList() {
        return gson.fromJson(response.toString(), LikeListResponse.class);
    }
}
