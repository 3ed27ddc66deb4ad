/*
 * Asks the server for the price of buying a run of chapters of one product, sending the product
 * code, the first chapter number and the chapter count, and maps the reply to a SimplePrice.
 * onNetResponse saves the reply's data object before checking code, and parseResult deserializes
 * that saved object with Gson. The success result carries no payload, so callers read the price
 * only through parseResult.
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
import com.mivaro.reader.home.bookstore.model.SimplePrice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 批量购买
 */
public final class ChapterBatchTask extends SuningJsonTask {
    Gson gson;
    JSONObject data;
    /**
     * Sent as given; nothing here checks that either number is positive.
     */
    int startChapterNo, chapterNum;
    String productCode;

    public ChapterBatchTask(String productCode, int startChapterNo, int chapterNum) {
        this.productCode = productCode;
        this.startChapterNo = startChapterNo;
        this.chapterNum = chapterNum;
        gson = new Gson();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return UrlConfig.queryChapterPriceUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParamter = new ArrayList<NameValuePair>();
        // String concatenation turns a null productCode into the text "null" rather than dropping
        // the parameter. Example: productCode "P1", start 5, count 10 sends productCode=P1,
        // startChapterNo=5, chapterNum=10.
        postParamter.add(new BasicNameValuePair("productCode", "" + productCode));
        postParamter.add(new BasicNameValuePair("startChapterNo", "" + startChapterNo));
        postParamter.add(new BasicNameValuePair("chapterNum", "" + chapterNum));
        return postParamter;
    }

    @Override
    public SuningNetResult onNetResponse(Object object) {
        DefaultNetResult result = null;
        JSONObject json = (JSONObject) object;
        if (json == null) {
            result = new DefaultNetResult(false);
        } else {
            // Assigned before the code check, so the field is set whenever data is an object, even
            // when code is not "1".
            data = json.optJSONObject("data");
            if (data == null) {
                result = new DefaultNetResult(false);
            } else {
                String code = json.optString("code");
                if (!"1".equals(code)) {
                    result = new DefaultNetResult(false, json.optString("msg"));
                } else {
                    result = new DefaultNetResult(true);
                }
            }
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public SimplePrice parseResult() {
        return gson.fromJson(data.toString(), SimplePrice.class);
    }
}
