/*
 * Sends a product code to UrlConfig.joinBookshelfUrl and interprets the reply. When the reply has
 * code "1" and its "data" string equals the code that was sent, the task sets matched and reports
 * success with no payload. Any other successful reply reports success with "data" as an object.
 * isMatched is meaningful only after onNetResponse has run.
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

public final class ProductCheckTask extends SuningJsonTask  {
    String productCode;
    boolean matched;

    @Override
    public final SuningNetResult onNetResponse(Object postEntity) {
        JSONObject jsonObject = (JSONObject)postEntity;
        DefaultNetResult netResult;
        if (jsonObject == null) {
            netResult = new DefaultNetResult(false);
        } else if (!"1".equals(jsonObject.optString("code"))) {
            netResult = new DefaultNetResult(false, jsonObject.optString("msg"));
        } else if (jsonObject.optString("data").equals(this.productCode)) {
            matched = true;
            netResult = new DefaultNetResult(true);
        } else {
            // When "data" is a non-matching string, optJSONObject returns null, so this success
            // payload can be null.
            JSONObject data = jsonObject.optJSONObject("data");
            netResult = new DefaultNetResult(true, data);
        }
        return netResult;
    }

    public ProductCheckTask(String productCode) {
        this.productCode = productCode;
        // matched is set only to true and never cleared, so a reused task keeps reporting a match.
        matched = false;
    }

    @Override
    public final int getMethod() {
        return 0;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.joinBookshelfUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List pairs = new ArrayList<>();
        // String concatenation turns a null productCode into the text "null".
        pairs.add(new BasicNameValuePair("productCode", "" + this.productCode));
        return pairs;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError netError) {
        return new DefaultNetResult(false, "");
    }

    public final boolean isMatched() {
        return this.matched;
    }
}
