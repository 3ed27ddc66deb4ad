/*
 * Pulls the user's shelf from the server and makes the local book store match it. On a reply code
 * of "1", onNetResponse walks the data array. Entries with no local book become new Book records
 * built from the reply, entries already stored get their chapter fields updated, and every code
 * seen is collected. Local books whose codes were not seen are then deleted. When the reply has no
 * data array, all local books of the user are deleted. All local changes happen while the reply is
 * parsed, before the result reaches the caller.
 */
package com.mivaro.reader.bookshelf.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.data.entity.BookDecrypt;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.ResourceManager;
import com.mivaro.reader.bookmanager.UserIdProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShelfSyncTask extends SuningJsonTask {

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        return UrlConfig.myBookshelfUrl;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", "1"));
        // Only one page of up to 1000 entries is requested. Local books not listed in that page
        // are treated as removed by the sweep below.
        params.add(new BasicNameValuePair("size", "1000"));
        return params;
    }

    @Override
    public final SuningNetResult onNetResponse(Object jsonObject) {
        SuningNetResult result = null;
        JSONObject object = (JSONObject) jsonObject;

        if (object == null) {
            result = new DefaultNetResult(false);
        } else {
            // 响应中含有内容密钥，不写入日志
            final String code = object.optString("code");
            if (!"1".equals(code)) {
                result = new DefaultNetResult(false, object.optString("msg"));
            } else {
                String userId = UserIdProvider.getInstance().getUserId();
                // The local list is read before any books are added, so books created in the loop
                // are not part of the deletion sweep; they appear in the remote list anyway.
                List<Book> localProductCodeList
                        = BookManager2.getInstance().getBookListByUser(
                        UserIdProvider.getInstance().getUserId());
                List<String> remoteProductCodeList = new ArrayList<String>();

                JSONArray array = object.optJSONArray("data");
                if (array != null) {
                    final int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject arrayObj = array.optJSONObject(i);
                        if (arrayObj != null) {

                            // A missing productCode reads as an empty string and is still recorded
                            // and looked up.
                            String productCode = arrayObj.optString("productCode");

                            remoteProductCodeList.add(productCode);

                            //用productCode在本地查，如果没有就添加本地书籍
                            //本地书籍存在，更新本地实体
                            if (BookManager2.getInstance().findBook(userId, productCode) == null) {

                                Book book = new Book();
                                book.setUserId(userId);
                                book.setProductCode(productCode);
                                book.setTitle(arrayObj.optString("title"));
                                book.setAuthor(arrayObj.optString("author"));
                                //到这里的都是同步添加的书
                                book.setActionFlag(Book.SyncAction.ADD.value);
                                // The server's kind is kept as netType and mapped to a local
                                // format below. A kind other than the three handled skips
                                // setBookType.
                                int bookType = arrayObj.optInt("bookType");
                                book.setNetType(bookType);
                                if (bookType == Book.BookKind.PUBLISH.value) {
                                    int buyState = arrayObj.optInt("buyState");
                                    // Publish-kind books with buyState 0 become EPUB, and any
                                    // other buyState becomes SUE.
                                    book.setBookType((buyState == 0)
                                            ? Book.Format.EPUB.value : Book.Format.SUE.value);
                                } else if (bookType == Book.BookKind.NETWORK.value) {

                                    int dataSource = arrayObj.optInt("dataSource");
                                    // Network-kind books from the OLD source become ONLINE and may
                                    // carry decryption data. Other sources become SU.
                                    if (dataSource == Book.Freshness.OLD.value) {
                                        book.setBookType(Book.Format.ONLINE.value);

                                        String encryptionMethod = arrayObj.optString("encryptionMethod");
                                        String contentKey = arrayObj.optString("contentKey");
                                        // The key record is saved only when both encryptionMethod
                                        // and contentKey are non-empty. It stores them through
                                        // setKa and setCk, keyed by productCode and the current
                                        // user.
                                        if (!TextUtils.isEmpty(encryptionMethod)
                                                && !TextUtils.isEmpty(contentKey)) {
                                            BookDecrypt bookDecrypt = new BookDecrypt();
                                            bookDecrypt.setKa(encryptionMethod);
                                            bookDecrypt.setCk(contentKey);
                                            bookDecrypt.setProductCode(productCode);
                                            bookDecrypt.setUserId(
                                                    UserIdProvider.getInstance().getUserId());
                                            ResourceManager.getInstance().saveResource(bookDecrypt);
                                        }
                                    } else {
                                        book.setBookType(Book.Format.SU.value);
                                    }
                                } else if (bookType == Book.BookKind.AUDIO.value) {
                                    book.setBookType(Book.Format.AUDIO.value);
                                }

                                book.setProductCode(productCode);
                                book.setCoverUrl(arrayObj.optString("imageUrl"));
                                book.setLastFreeChapterNo(arrayObj.optInt("lastFreeChapter"));
                                book.setChaptersNumber(arrayObj.optInt("chapterNums"));
                                // dataSource is read again here, so network books keep the same
                                // value that chose their format above.
                                book.setBookSource(arrayObj.optInt("dataSource"));
                                book.setLatestChapterNo(arrayObj.optInt("latestChapterNo"));

                                BookManager2.getInstance().saveOnlineBook(book, false);
                            } else {
                                // Existing books keep their stored title, author and format. Only
                                // the three chapter fields from the reply are passed on, and
                                // updateBookState is keyed by productCode alone, without the user
                                // id used in findBook.
                                int chapterNums = arrayObj.optInt("chapterNums");
                                int lastFreeChapter = arrayObj.optInt("lastFreeChapter");
                                int latestChapterNo
                                        = arrayObj.optInt("latestChapterNo");
                                BookManager2.getInstance().updateBookState(productCode,
                                        chapterNums, lastFreeChapter, latestChapterNo);
                            }
                        }
                    }
                    //同步删除用户书架上已经被删除的书籍
                    final int localCount = localProductCodeList != null
                            ? localProductCodeList.size() : 0;
                    for (int i = 0; i < localCount; i++) {
                        String itemProductCode
                                = localProductCodeList.get(i).getProductCode();
                        // contains scans the whole list, so the sweep makes up to local-count
                        // times remote-count comparisons: 200 local and 300 remote books mean up
                        // to 60000 string checks.
                        if (!remoteProductCodeList.contains(itemProductCode)) {
                            Book book
                                    = BookManager2.getInstance().findBook(
                                    userId, itemProductCode);
                            BookManager2.getInstance().deleteBook(book);
                        }
                    }
                } else {
                    // Missing or non-array data is treated as an empty shelf, so every local book
                    // of the user is removed. An empty array skips the loop, and the sweep then
                    // deletes them all too.
                    BookManager2.getInstance().deleteBooks(localProductCodeList);
                }
                result = new DefaultNetResult(true);
            }
        }

        return result;

    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error changes nothing locally.
        SuningNetResult result = new DefaultNetResult(false, "");
        return result;
    }

}
