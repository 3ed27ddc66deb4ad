/*
 * Requests one page of postil records with a GET carrying page, size and an optional product code,
 * and turns each returned item into a BookMark of the DIGEST kind. Parsed marks are appended to
 * the books list, which is both the success payload and what getBooks returns, while realCount
 * keeps the server's total. When the task was built with a product code, each mark is also written
 * locally through BookmarkManager's singleton.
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
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.bookmanager.BookmarkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookshelfPageTask extends SuningJsonTask {

    /**
     * onNetResponse appends to this list, so a task instance that parses two responses holds the
     * items of both.
     */
    private List<BookMark> books = new ArrayList<>();
    /**
     * The total the server reports in "realCount". It is 0 until a success response arrives, and
     * stays 0 if the field is missing.
     */
    private int realCount;
    private int page;
    /**
     * The page size used by the product-code constructor.
     */
    private int pageSize = 10;
    private String productCode;

    public BookshelfPageTask(String productCode, int page) {
        this.productCode = productCode;
        this.page = page;
    }

    /**
     * This constructor leaves productCode null, so the request carries no productCode and no marks
     * are saved locally.
     */
    public BookshelfPageTask(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.postilListUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // The productCode parameter is sent only when one was given. TextUtils.isEmpty treats null
        // and "" alike.
        if (!TextUtils.isEmpty(productCode)) {
            params.add(new BasicNameValuePair("productCode", productCode));
        }

        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("size", String.valueOf(pageSize)));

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
            realCount = response.optInt("realCount");
            JSONArray data = response.optJSONArray("data");

            // A missing "data" array counts as an empty page, so the success result then holds an
            // empty list.
            int count = data == null ? 0 : data.length();
            for (int i = 0; i < count; i++) {
                JSONObject bookItemJson = data.optJSONObject(i);
                BookMark bookMark = new BookMark();

                JSONObject bookSimpleDto = bookItemJson.optJSONObject("bookSimpleDto");
                // Title, author and cover come from the nested "bookSimpleDto". When it is absent,
                // those fields keep their BookMark defaults.
                if (bookSimpleDto != null) {
                    bookMark.setTitle(bookSimpleDto.optString("title"));
                    bookMark.setBookAuthor(bookSimpleDto.optString("author"));
                    bookMark.setBookCoverUrl(bookSimpleDto.optString("coverUrl"));
                }

                bookMark.setUserId(bookItemJson.optString("custno"));
                bookMark.setProductCode(bookItemJson.optString("productCode"));
                bookMark.setChapterNum(bookItemJson.optInt("chapterNum"));
                bookMark.setChapterName(bookItemJson.optString("chapterTitle"));
                bookMark.setReleaseType(bookItemJson.optInt("publicity"));
                bookMark.setOnlineId(bookItemJson.optLong("id"));
                bookMark.setContent(bookItemJson.optString("text"));
                bookMark.setAnnotation(bookItemJson.optString("description"));
                // Every parsed mark gets the ADD sync action and the DIGEST kind, whatever its
                // server fields say.
                bookMark.setActionFlag(Book.SyncAction.ADD.value);
                bookMark.setType(BookMark.Kind.DIGEST.value);
                bookMark.setState(bookItemJson.optInt("state"));
                bookMark.setUpdateTime(bookItemJson.optLong("updateTimeStamp"));

                int startPage = bookItemJson.optInt("startParagraphNo");
                int startOffset = bookItemJson.optInt("startPos");
                int endPage = bookItemJson.optInt("endParagraphNo");
                int endOffset = bookItemJson.optInt("endPos");
                // The server gives each position as a paragraph number plus a character offset,
                // and PositionCodec.encode packs each pair with 0 as its middle argument. For
                // example, paragraph 3 with offset 12 becomes encode(3, 0, 12).
                bookMark.setStartPos(PositionCodec.encode(startPage, 0, startOffset));
                bookMark.setEndPos(PositionCodec.encode(endPage, 0, endOffset));
                books.add(bookMark);

                // 保存到批注表里
                if (!TextUtils.isEmpty(productCode)) {
                    // The local write happens only for product-scoped requests, and the server id
                    // read from "id" chooses which BookmarkManager call is made.
                    if (!BookmarkManager.getInstance().hasMark(bookMark.getOnlineId())) {
                        BookmarkManager.getInstance().isSaved(bookMark);
                    } else {
                        BookmarkManager.getInstance().insertMark(bookMark);
                    }
                }
            }

            // The payload is the same list object that the books field holds.
            result = new DefaultNetResult(true, books);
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

    public final int getPage() {
        return page;
    }

    public final int getRealCount() {
        return realCount;
    }

    public final List<BookMark> getBooks() {
        return books;
    }
}
