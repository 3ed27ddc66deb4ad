/*
 * Sends one product code and reduces the reply to a pass or fail result with no payload. Both
 * callbacks build a bare DefaultNetResult, so the success flag is all a caller receives.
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

/**
 * Yes/no check against isCommentedUrl (has the user commented on the book). The answer is the success flag itself, with no payload.
 */
public final class ProductFlagTask extends SuningJsonTask {

    String productCode;

    public ProductFlagTask(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.isCommentedUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // Concatenating with "" turns a null code into the text "null" and does not drop the
        // parameter.
        params.add(new BasicNameValuePair("productCode", productCode + ""));

        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport failure also yields false, here with an empty message, so by the flag alone
        // it looks like a "no".
        return new DefaultNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(Object jsonData) {
        JSONObject json = (JSONObject) jsonData;

        if (json == null)
            return new DefaultNetResult(false);

        // optBoolean returns false when "data" is missing or is not a boolean, so a malformed
        // reply reads as "no". The code field is not checked, and a false result carries no
        // message.
        if (json.optBoolean("data"))
            return new DefaultNetResult(true);
        else
            return new DefaultNetResult(false);
    }
}
