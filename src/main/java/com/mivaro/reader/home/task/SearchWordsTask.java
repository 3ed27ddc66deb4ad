/*
 * Fetches keyword suggestions by building a URL path from the customer number and the encoded
 * keyword. It sends no body parameters and accepts any reply with a words array, mapping it to a
 * KeywordGroup. getKeyword returns the keyword the task was built with, so a reply can be matched
 * to its input.
 */
package com.mivaro.reader.home.task;

import android.net.Uri;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.search.model.KeywordGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SearchWordsTask extends SuningJsonTask {
    Gson gson = new Gson();
    String keyword;
    JSONObject response;

    public SearchWordsTask(String keyword) {
       this.keyword = keyword;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // The keyword goes into the path percent-encoded; a null keyword becomes the text
        // "null". For keyword "abc" the path ends in "-abc-8-0_0-.json".
        return UrlConfig.historyDsUrl + SuningApplication.getInstance2().custNum + "-" + Uri.encode(keyword) + "-8-0_0-.json";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parame = new ArrayList<>();

        return parame;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        // Success depends only on a words array being present. No code field is read.
        if (jo.optJSONArray("words") == null) {//返回words为空
            return new DefaultNetResult(false);
        }

        // The whole reply is kept, so KeywordGroup is parsed from the top-level fields.
        response = jo;

        return new DefaultNetResult(true, response);
    }

    public KeywordGroup getResult() {
        // This needs response to have been set by a successful onNetResponse, otherwise toString
        // on null throws.
        return gson.fromJson(response.toString(), KeywordGroup.class);
    }


    public String getKeyword() {
        return keyword;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
