/*
 * Sends a user's comment on a product to the comment endpoint and reports whether the server
 * accepted it. The constructor stores the product code, star value and text, and getRequestBody
 * sends them as three name-value pairs. onNetResponse then reads code, data and msg from the JSON
 * reply. On failure the server's msg is passed on to the caller. Any network error collapses into
 * a failure with an empty message.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CommentSubmitTask extends SuningJsonTask {

    String productCode;

    String star;

    String content;

    Gson gson;

    /**
     * The argument order is product code, content, star, which differs from the field order and
     * the order of the body pairs.
     */
    public CommentSubmitTask(String productCode, String content, String star) {
        this.gson = new Gson();
        this.content = content;
        this.star = star;
        this.productCode = productCode;
    }

    @Override
    public int getMethod() {
        // Method code 1, the same value DeviceRegisterTask uses; the other tasks here use 0.
        return 1;
    }

    @Override
    public String getUrl() {
        return UrlConfig.addCommentUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Pairs are added in this order: productCode, star, content. Each value is passed through
        // as given.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("productCode", productCode));
        list.add(new BasicNameValuePair("star", star));
        list.add(new BasicNameValuePair("content", content));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject obj = (JSONObject) result;
        DefaultNetResult res;
        if (obj == null) {
            res = new DefaultNetResult(false);
        } else {
            // optString returns the data field as text, so a numeric or object data value still
            // arrives as a string.
            String data = obj.optString("data");
            if (data == null) {
                // On failure the result is built from the server's msg string alone, so the caller
                // can show the server's reason.
                res = new DefaultNetResult(obj.optString("msg"));
            } else {
                if (!("1".equals(obj.optString("code")))) {
                    res = new DefaultNetResult(obj.optString("msg"));
                } else {
                    // Success requires code to be exactly the string "1". The result then carries
                    // the data text.
                    res = new DefaultNetResult(true, data);
                }
            }
        }
        return res;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
