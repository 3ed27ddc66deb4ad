/*
 * Fetches purchase info for one chapter of a product. The request sends productCode and chapterNo,
 * onNetResponse checks the reply and keeps only its data object, and getResult maps that object to
 * a ChapterPurchaseInfo with Gson. getResult needs an earlier successful onNetResponse, because
 * response stays null until then.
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
import com.mivaro.reader.home.bookstore.model.ChapterPurchaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ChapterContentTask extends SuningJsonTask {
    Gson gson;
    /**
     * Holds only the inner "data" object of the last successful reply, not the whole envelope.
     */
    JSONObject response;
    String productCode;
    int chapterNo;

    public ChapterContentTask(String productCode, int chapterNo) {
        this.productCode = productCode;
        gson = new Gson();
        this.chapterNo = chapterNo;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.remainingChapterUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parame = new ArrayList<>();
        // Joining with "" turns a null productCode into the text "null", and chapterNo 3 is sent
        // as "3".
        parame.add(new BasicNameValuePair("productCode", productCode + ""));
        parame.add(new BasicNameValuePair("chapterNo", chapterNo + ""));
        return parame;
    }

    @Override
    public SuningNetResult onNetResponse(Object result) {
        JSONObject jo = (JSONObject) result;
        if (jo == null) {
            return new DefaultNetResult(false);
        }
        // The code is checked before data, so the server's msg reaches the caller even when data
        // is absent. A missing code reads as "" and fails.
        if (!"1".equals(jo.optString("code"))) {
            return new DefaultNetResult(false, jo.optString("msg"));
        }
        JSONObject data = jo.optJSONObject("data");
        if (data == null) {//返回data为空
            return new DefaultNetResult(false);
        }
        response = data;

        return new DefaultNetResult(true, data);
    }

    public ChapterPurchaseInfo getResult() {
        // The result is parsed from the stored data object, so ChapterPurchaseInfo matches the
        // fields inside data.
        return gson.fromJson(response.toString(), ChapterPurchaseInfo.class);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
