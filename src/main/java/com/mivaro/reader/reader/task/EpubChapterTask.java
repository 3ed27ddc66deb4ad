/*
 * Downloads a book's chapter list from a URL built from the book id and a chapter index. Each
 * entry becomes a data-layer ChapterInfo appended to the list the caller passed in. When the
 * server's total is under 800, the stored chapters for the current user and book are replaced with
 * that list through ChapterManager. The success payload is the chapter total, not the list, so the
 * caller reads the chapters from its own list.
 */
package com.mivaro.reader.reader.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.ChapterListResponse;
import com.mivaro.reader.bookmanager.ChapterManager;
import com.mivaro.reader.bookmanager.UserIdProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpubChapterTask extends SuningJsonTask {

    private String bookId;
    private int chapterIndex;
    /**
     * This list belongs to the caller, and onNetResponse changes it in place.
     */
    private List<ChapterInfo> chapters;

    public EpubChapterTask(String bookId, int chapterIndex, List<ChapterInfo> chapters) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.chapters = chapters;
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        // For example, bookId "B1" with chapterIndex 2 gives bodyBaseUrl +
        // "epubChapter_B1_2_800.html".
        String paraUrl = UrlConfig.bodyBaseUrl + "epubChapter_" + bookId + "_" + chapterIndex
                + "_800.html";
        return paraUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public final SuningNetResult onNetResponse(Object object) {
        JSONObject response = (JSONObject) object;
        SuningNetResult result;
        if (response == null) {
            result = new DefaultNetResult(false);
            return result;
        }
        SuningLog.d("SuningJsonTask", response.toString());

        JSONArray data = response.optJSONArray("data");
        // A missing "data" array fails before the code is even checked.
        if (data == null) {
            result = new DefaultNetResult(false);
            return result;
        } else {
            String code = response.optString("code");
            if ("1".equals(code)) {
                Gson gson = new Gson();
                // Gson parses the whole response into ChapterListResponse, not just "data".
                ChapterListResponse chapterResponse = gson.fromJson(response.toString(), ChapterListResponse.class);
                int chapterCount = 0;
                if (chapterResponse != null && chapterResponse.getData() != null &&
                        !chapterResponse.getData().isEmpty()) {

                    // chapterCount takes the server's realCount, and stays 0 when the list is
                    // empty or did not parse.
                    chapterCount = chapterResponse.getRealCount();

                    int count = chapterResponse.getData().size();
                    for (int i = 0; i < count; i++) {
                        // Two ChapterInfo types are involved: the bookstore model parsed from
                        // JSON, and the data-layer entity that gets stored. The fully qualified
                        // name keeps them apart.
                        com.mivaro.reader.home.bookstore.model.ChapterInfo item = chapterResponse.getData().get(i);
                        ChapterInfo chapterInfo = new ChapterInfo();
                        chapterInfo.setChapterName(item.getChapterName());
                        chapterInfo.setChapterId(item.getId());
                        chapterInfo.setUserId(UserIdProvider.getInstance().getUserId());
                        chapterInfo.setChapterNo(item.getChapterNums());
                        chapterInfo.setProductCode(bookId);
                        // A freeState of 0 marks the chapter as bought, and any other value marks
                        // it as not bought.
                        chapterInfo.setBought(item.getFreeState() == 0);
                        chapters.add(chapterInfo);
                    }
                }

                // a page holding fewer than 800 chapters is stored locally
                if (chapterCount < 800) {
                    // Removing first means the following save leaves the caller's list as the
                    // stored set for this user and book. An empty response gives chapterCount 0,
                    // so this replacement still runs.
                    ChapterManager.getInstance().removeChaptersByProduct(UserIdProvider.getInstance().getUserId(), bookId);
                    ChapterManager.getInstance().saveChapters(chapters);
                }
                // The payload is the total, for example 120 for a book of 120 chapters.
                result = new DefaultNetResult(true, chapterCount);
            } else {
                result = new DefaultNetResult(false, response.optString("msg"));
            }
            return result;
        }

    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, "");
    }
}
