/*
 * Queries inBookshelfUrl for one product code and keeps the answer in a boolean field that
 * getStatus reads. The field starts false and is overwritten on every non-null reply before the
 * code is checked, so it follows the latest reply even when that reply reports failure. A
 * transport error or a null body leaves it unchanged.
 */
package com.mivaro.reader.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProductStatusTask extends SuningJsonTask {

    String productCode;

    boolean status;

    public ProductStatusTask(String productCode) {
        this.productCode = productCode;

        status = false;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.inBookshelfUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("productCode", productCode + ""));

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
        }

        // optBoolean gives false for a missing or non-boolean "data", so such replies set status
        // to false.
        status = json.optBoolean("data");

        // Only code "1" counts as success; any other code returns the reply's "msg".
        if ("1".equals(json.optString("code"))) {
            JSONObject data = json.optJSONObject("data");
            return new DefaultNetResult(true, data);
        } else {
            return new DefaultNetResult(false, json.optString("msg"));
        }
    }

    /**
     * Returns false until a reply sets it.
     */
    public boolean getStatus() {
        return status;
    }
}
