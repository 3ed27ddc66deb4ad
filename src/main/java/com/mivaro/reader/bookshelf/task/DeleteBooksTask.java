/*
 * Asks the server to remove books from the shelf and, once the server confirms, removes the same
 * books from local storage. The productCodes string is sent unchanged to
 * UrlConfig.batchRemoveBookshelfUrl. Only a reply code of "1" triggers the local delete, so a
 * failed or unreachable request leaves local books in place. Other codes fail with the server's
 * msg, and a null body or a network error fails with no message.
 */
package com.mivaro.reader.bookshelf.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class DeleteBooksTask extends SuningJsonTask {

    private String productCodes;

    public DeleteBooksTask(String productCodes) {
        this.productCodes = productCodes;
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.batchRemoveBookshelfUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productCodes", productCodes));
        return params;
    }

    @Override
    public final SuningNetResult onNetResponse(Object jsonObject) {
        SuningNetResult result = null;
        JSONObject object = (JSONObject) jsonObject;

        if (object == null) {
            result = new DefaultNetResult(false);
        } else {
            SuningLog.i("SuningJsonTask", object.toString());
            final String code = object.optString("code");
            if (!"1".equals(code)) {
                result = new DefaultNetResult(false, object.optString("msg"));
            } else {
                List<Book> bookList = new ArrayList<Book>();
                // The string sent to the server is split on commas to find local books: "A1,B2"
                // looks up A1 and B2 for the current user. Codes are not trimmed, so "A1, B2"
                // looks up " B2".
                String[] productCodeArray = productCodes.split(",");
                String userId = UserIdProvider.getInstance().getUserId();
                for (int i = 0; i < productCodeArray.length; i++) {
                    Book book = BookManager2.getInstance().findBook(
                            userId, productCodeArray[i]);
                    // Codes with no local book for this user are skipped. Only books that exist
                    // reach deleteBooks, which removes them in one batch.
                    if (book != null) {
                        bookList.add(book);
                    }
                }
                BookManager2.getInstance().deleteBooks(bookList);
                result = new DefaultNetResult(true);
            }
        }

        return result;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningNetResult result = new DefaultNetResult(false, "");
        return result;
    }

}
