/*
 * Sends a productCodes string as a GET parameter to UrlConfig.batchJoinBookshelfUrl and turns the
 * JSON reply into a pass/fail result with no data. A reply code of "1" means success. Any other
 * code fails with the server's msg, a null body fails with no message, and a network error fails
 * with an empty message.
 */
package com.mivaro.reader.bookshelf.task;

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

public final class BookDetailTask extends SuningJsonTask {

    private String productCodes;

    public BookDetailTask(String productCodes) {
        this.productCodes = productCodes;
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.batchJoinBookshelfUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productCodes", productCodes));
        return params;
    }

    /**
     * The reply is logged in full before its code is read. optString returns an empty string when
     * code is absent, and that also counts as failure.
     */
    @Override
    public final SuningNetResult onNetResponse(Object jsonObject) {
        SuningNetResult result = null;
        JSONObject object = (JSONObject) jsonObject;

        if (object == null) {
            result = new DefaultNetResult(false);
        } else {
            SuningLog.i("SuningJsonTask", object.toString());
            final String code = object.optString("code");
            if (!"1".equals(code)) {
                result = new DefaultNetResult(false, object.optString("msg"));
            } else {
                result = new DefaultNetResult(true);
            }
        }

        return result;

    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error object is dropped, so callers only see a failure with an empty message.
        SuningNetResult result = new DefaultNetResult(false, "");
        return result;
    }

}
