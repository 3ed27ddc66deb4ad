/*
 * Builds the GET query for one catalogue page, then turns the JSON reply into AudioChapter objects
 * that become the result's data, recording their count for getResultCount. A reply whose code is
 * not "1" fails with the server's msg, and a network error fails with an empty message. setFree
 * only affects lock states if it is called before the response is parsed.
 */
package com.mivaro.reader.audio.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.audio.model.AudioChapter;
import com.mivaro.reader.base.config.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频目录: one page (800 chapters) of an audio book's catalogue; the result's data is the page's
 * chapters, getResultCount() how many came (a full page means more may follow).
 */
public final class AudioCatalogRequest extends SuningJsonTask {

    public static final int PAGE_SIZE = 800;

    private final String productCode;
    private final int pageIndex;
    /**
     * Set only by a successful parse; it stays 0 after a failure or before any response arrives.
     */
    private int resultCount;
    /** a free book: every chapter is open */
    private boolean free;

    public AudioCatalogRequest(String productCode, int pageIndex) {
        this.productCode = productCode;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return UrlConfig.audioBaseUrl + "chapterList.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productCode", productCode));
        params.add(new BasicNameValuePair("pageNo", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(PAGE_SIZE)));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(Object original) {
        JSONObject jsonObject = (JSONObject) original;
        // Covers both a null body and any code other than "1"; with a null body the failure
        // message is the empty string.
        if (jsonObject == null || !"1".equals(jsonObject.optString("code"))) {
            return new DefaultNetResult(false, jsonObject == null ? "" : jsonObject.optString("msg"));
        }
        List<AudioChapter> chapters = new ArrayList<AudioChapter>();
        JSONArray array = jsonObject.optJSONArray("data");
        // A missing data array gives an empty list that still counts as success, with resultCount
        // 0; entries that are not objects are skipped and not counted.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AudioChapter chapter = new AudioChapter();
            chapter.setId(item.optInt("id"));
            // chapterId falls back to the item's id when the field is absent, e.g. {"id":12} gives
            // chapterId 12, while {"id":12,"chapterId":30} gives 30.
            chapter.setChapterId(item.optInt("chapterId", item.optInt("id")));
            chapter.setChapterNo(item.optInt("chapterNo"));
            chapter.setName(item.optString("name"));
            chapter.setUrl(item.optString("url"));
            chapter.setQualities(item.optString("qualities"));
            chapter.setDuration(item.optInt("duration"));
            // For a free book the server's lockState is ignored and every chapter is stored as
            // open (0).
            chapter.setLockState(free ? 0 : item.optInt("lockState"));
            chapters.add(chapter);
        }
        resultCount = chapters.size();
        return new DefaultNetResult(true, chapters);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getResultCount() {
        return resultCount;
    }
}
