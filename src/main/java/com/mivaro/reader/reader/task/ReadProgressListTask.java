/*
 * Fetches reading progress for the product codes given in one request parameter, and writes each
 * returned entry to the bookshelf through BookManager2's singleton. Each entry's chapter,
 * paragraph, offset and progress arrive as strings and are parsed one by one, so a bad field
 * zeroes only that field. A success result carries no payload, and the data reaches callers
 * through the local store instead.
 */
package com.mivaro.reader.reader.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.PositionCodec;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.bookmanager.BookManager2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReadProgressListTask extends SuningJsonTask {

    /**
     * Passed unchanged as "productCodes", so the caller decides the separator format.
     */
    private String productCodes;

    public ReadProgressListTask(String productCodes) {
        this.productCodes = productCodes;
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.batchReadPosUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("productCodes", productCodes));
        return params;
    }

    @Override
    public final SuningNetResult onNetResponse(Object object) {
        JSONObject response = (JSONObject) object;
        return parseProgressList(response);
    }

    /**
     * This method is static and reads only the response it is given.
     */
    private static SuningNetResult parseProgressList(JSONObject response) {
        SuningNetResult result;
        if (response == null) {
            result = new DefaultNetResult(false);
            return result;
        }
        SuningLog.i("SuningJsonTask", response.toString());
        String code = response.optString("code");
        if ("1".equals(code)) {
            JSONArray data = response.optJSONArray("data");

            int count = data.length();
            List<Book> books = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject bookItemJson = data.optJSONObject(i);
                String procCode = bookItemJson.optString("productCode");

                // Each field is read with optString and then parsed. A missing field gives "",
                // which fails to parse, is logged, and leaves the default 0.
                int chapterNo = 0;
                try {
                    chapterNo = Integer.parseInt(bookItemJson.optString("chapterNo"));
                } catch (Exception e) {
                    SuningLog.e(null, e);
                }

                long readPos = 0;
                try {
                    // The offset is parsed as a long but narrowed to int when it is encoded below.
                    readPos = Long.parseLong(bookItemJson.optString("readPos"));
                } catch (Exception e) {
                    SuningLog.e(null, e);
                }

                int paraNo = 0;
                try {
                    paraNo = Integer.parseInt(bookItemJson.optString("paragraphNo"));
                } catch (Exception e) {
                    SuningLog.e(null, e);
                }

                float progress = 0.0f;
                try {
                    // Progress stays 0.0 when absent or not a number, while "0.35" parses to
                    // 0.35f.
                    progress = Float.parseFloat(bookItemJson.optString("progress"));
                } catch (Exception e) {
                    SuningLog.e(null, e);
                }

                // Only product code, chapter, position and progress are set on the Book handed to
                // BookManager2.
                Book book = new Book();
                book.setProductCode(procCode);
                book.setReadChapterNum(chapterNo);
                // Paragraph and offset are packed with 0 as the middle argument, the same call
                // BookshelfPageTask makes for postil positions.
                book.setReadPosition(PositionCodec.encode(paraNo, 0, (int) readPos));
                book.setReadProgress(progress);

                books.add(book);

                // 保存到书架
                BookManager2.getInstance().updateBooks(books);
            }

            result = new DefaultNetResult(true);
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
