/*
 * Uploads one BookMark as a postil by POSTing to the add-postil URL, with its positions, text and
 * annotation flattened into form parameters. On success the result carries the server's "data" as
 * a long.
 */
package com.mivaro.reader.reader.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.PositionCodec;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ReadRecordUploadTask extends SuningJsonTask {

    /**
     * The mark to upload, which is read only when getRequestBody runs.
     */
    private BookMark chapter;

    public ReadRecordUploadTask(BookMark chapter) {
        this.chapter = chapter;
    }

    @Override
    public final int getMethod() {
        return METHOD_POST;
    }

    @Override
    public final String getUrl() {
        // 增加批注
        return UrlConfig.addPostilUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("productCode", chapter.getProductCode()));
        params.add(new BasicNameValuePair("chapterNum", String.valueOf(chapter.getChapterNum())));
        params.add(new BasicNameValuePair("chapterTitle", chapter.getChapterName()));
        // The paragraph number is the stored position divided by 10000000000 and cast to int, so
        // 30000000125 gives 3. The offset comes from PositionCodec.getOffset.
        params.add(new BasicNameValuePair("startParagraphNo", String.valueOf((int) (chapter.getStartPos() / 10000000000L))));
        params.add(new BasicNameValuePair("startPos", String.valueOf(PositionCodec.getOffset(chapter.getStartPos()))));
        params.add(new BasicNameValuePair("endPos", String.valueOf(PositionCodec.getOffset(chapter.getEndPos()))));
        params.add(new BasicNameValuePair("endParagraphNo", String.valueOf((int) (chapter.getEndPos() / 10000000000L))));

        String content = chapter.getContent();
        // Text longer than 1000 characters is cut to its first 1000, so 1500 characters become
        // 1000.
        if (content.length() > 1000) {
            content = content.substring(0, 1000);
        }
        params.add(new BasicNameValuePair("text", content));
        params.add(new BasicNameValuePair("description", chapter.getAnnotation()));
        // Type "1" is sent when the annotation is null or empty, and "2" when there is one.
        params.add(new BasicNameValuePair("type", TextUtils.isEmpty(chapter.getAnnotation()) ? "1" : "2"));
        // The mark's release type is sent as the "publicity" value, the same field
        // BookshelfPageTask reads back into setReleaseType.
        params.add(new BasicNameValuePair("publicity", String.valueOf(chapter.getReleaseType())));
        return params;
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
        String code = response.optString("code");
        if ("1".equals(code)) {
            // optLong gives 0 when "data" is missing.
            long postilId = response.optLong("data");
            result = new DefaultNetResult(true, postilId);
        } else {
            result = new DefaultNetResult(false, response.optString("msg"));
        }
        return result;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error becomes a failure with an empty message.
        return new DefaultNetResult(false, "");
    }
}
