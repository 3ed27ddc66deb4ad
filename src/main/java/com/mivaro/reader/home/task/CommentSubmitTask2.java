/*
 * Sends an existing comment's id, new text and star rating to UrlConfig.modifyCommentUrl, and on
 * success returns the reply's data as a string. All three values go out as given, in the order
 * commentId, star, content. Failure results are built from the server's msg alone rather than from
 * a false flag, as in PagedBookListTask2.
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
 * 发表评论
 */
public final class CommentSubmitTask2 extends SuningJsonTask {
    /**
     * Star rating kept as text and sent without any range check.
     */
    String star;
    String content;
    String commentId;

    /**
     * @param commentId commentId
     * @param content   评论内容 content
     * @param star      星级 star
     */
    public CommentSubmitTask2(String commentId, String content, String star) {
        this.content = content;
        this.star = star;
        this.commentId = commentId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.modifyCommentUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParamter = new ArrayList<NameValuePair>();
        postParamter.add(new BasicNameValuePair("commentId", commentId));
        postParamter.add(new BasicNameValuePair("star", star));
        postParamter.add(new BasicNameValuePair("content", content));
        return postParamter;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            // optString yields an empty string, not null, when data is missing; with code "1" the
            // success result then carries "".
            String data = json.optString("data");
            if (data == null) {
                result = new DefaultNetResult(json.optString("msg"));
            } else {
                String code = json.optString("code");
                if (!"1".equals(code)) {
                    // Built from msg only, through the single-string constructor.
                    result = new DefaultNetResult(json.optString("msg"));
                } else {
                    result = new DefaultNetResult(true, data);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false,"");
    }
}
