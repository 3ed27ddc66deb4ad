/*
 * Requests the download address for a book or chapter and returns it as the result's string data,
 * with a file size read back through getFileSize. The book's format chooses the endpoint in getUrl
 * and decides whether getRequestBody adds chapterNo. It also decides which data field
 * onNetResponse reads the URL from. fileSize is filled only while a successful reply is parsed, so
 * it reads 0 before that and when the reply carries no size.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class DownloadUrlTask extends SuningJsonTask {

    private String productCode;
    private int bookType;
    private long chapterNo;
    /**
     * Written by onNetResponse and read through getFileSize.
     */
    int fileSize;

    public DownloadUrlTask(String productCode, int bookType, long chapterNo) {
        this.productCode = productCode;
        this.bookType = bookType;
        this.chapterNo = chapterNo;
    }

    @Override
    public final int getMethod() {
        return METHOD_GET;
    }

    @Override
    public final String getUrl() {
        // A format other than the four listed leaves the URL empty.
        String result = "";
        if (bookType == Book.Format.EPUB.value) {
            result = UrlConfig.downloadSdUrl;
        } else if (bookType == Book.Format.TXT.value) {
            result = UrlConfig.chapterSdUrl;
        } else if (bookType == Book.Format.SUE.value) {
            result = UrlConfig.downloadBookBodyUrl;
        } else if (bookType == Book.Format.SU.value) {
            result = UrlConfig.downloadChapterUrl;
        }
        return result;
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productCode", productCode));
        // Only TXT and SU requests are chapter-based, and EPUB and SUE send just productCode. For
        // example, a TXT book with chapterNo 12 sends productCode and chapterNo=12.
        if ((bookType == Book.Format.TXT.value
                || bookType == Book.Format.SU.value)
                ) {
            params.add(new BasicNameValuePair("chapterNo", String.valueOf(chapterNo)));
        }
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
                // For the no-permission code, the code itself becomes the message instead of msg.
                // Callers can compare against that string to tell missing rights apart from other
                // failures.
                if ("book.download.nopermission".equals(code)) {
                    result = new DefaultNetResult(false, code);
                } else {
                    result = new DefaultNetResult(false, object.optString("msg"));
                }
            } else {
                String downloadUrl = "";
                JSONObject dataObj = object.optJSONObject("data");
                if (dataObj != null) {
                    // SU and SUE replies carry the address in suUrl, and all other formats in url.
                    // A missing field or a missing data object gives an empty URL, and the result
                    // still reports success.
                    if (bookType == Book.Format.SU.value
                            || bookType == Book.Format.SUE.value) {
                        downloadUrl = dataObj.optString("suUrl");
                    } else {
                        downloadUrl = dataObj.optString("url");
                    }
                    fileSize = dataObj.optInt("fileSize");
                }
                result = new DefaultNetResult(true, downloadUrl);
            }
        }

        return result;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Unlike the other tasks here, this one logs the error message before returning the empty
        // failure.
        SuningLog.i("SuningJsonTask", error.getMessage());
        SuningNetResult result = new DefaultNetResult(false, "");
        return result;
    }

    public final int getFileSize() {
        return fileSize;
    }
}
