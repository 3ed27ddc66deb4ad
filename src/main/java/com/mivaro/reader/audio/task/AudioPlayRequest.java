/*
 * Requests one chapter's play address, sending productCode and chapterId as GET parameters, and
 * returns the address string as the result data. The failure message depends on the cause: the
 * server's code for a refused reply, and the empty string for a missing body or a network error.
 */
package com.mivaro.reader.audio.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放地址: the play address of one chapter (result data); a chapter the user may not hear
 * fails with the server's code (e.g. "book.download.nopermission").
 */
public final class AudioPlayRequest extends SuningJsonTask {

    private final String productCode;
    private final int chapterId;

    public AudioPlayRequest(String productCode, int chapterId) {
        this.productCode = productCode;
        this.chapterId = chapterId;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return UrlConfig.audioBaseUrl + "private/playUrl.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productCode", productCode));
        params.add(new BasicNameValuePair("chapterId", String.valueOf(chapterId)));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(Object original) {
        JSONObject jsonObject = (JSONObject) original;
        if (jsonObject == null) {
            return new DefaultNetResult(false, "");
        }
        // The failure message here is the code field itself, not msg, so callers can compare it
        // against codes such as the no-permission one.
        if (!"1".equals(jsonObject.optString("code"))) {
            return new DefaultNetResult(false, jsonObject.optString("code"));
        }
        JSONObject data = jsonObject.optJSONObject("data");
        // A success without a data object, or without a url in it, still succeeds and yields an
        // empty address string.
        return new DefaultNetResult(true, data == null ? "" : data.optString("url"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
