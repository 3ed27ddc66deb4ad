/*
 * Sends a single comment id to the URL held in UrlConfig.deleteCommentUrl and reports whether the
 * server answered with code "1". No reply data is kept; the result is only success or failure,
 * with the server's msg on failure.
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

public final class CommentLikeTask extends SuningJsonTask {
    /**
     * Passed unchanged; a null id is still added as a parameter value.
     */
    String commentId;

    /**
     * @param commentId 评论id commentId
     */
    public CommentLikeTask(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.deleteCommentUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParamter = new ArrayList<NameValuePair>();
        postParamter.add(new BasicNameValuePair("commentId", commentId));
        return postParamter;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            // No data field is required here, unlike most tasks in this package; code alone
            // decides the outcome.
            String code = json.optString("code");
            if (!"1".equals(code)) {
                result = new DefaultNetResult(false, json.optString("msg"));
            } else {
                result = new DefaultNetResult(true);
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Any transport error becomes a plain failure with an empty message; the error itself is
        // not inspected.
        return new DefaultNetResult(false,"");
    }

}
