/*
 * Loads a book's chapter lock information by product code and parses the reply's data field into a
 * LockInfo with Gson. Unless disableCache was called, it applies that LockInfo to the locally
 * stored Book through ChapterManager.applyDownloadRule. The LockInfo is returned as the result
 * value whether or not it was applied. disableCache must be called before the reply is handled,
 * because onNetResponse reads cacheEnabled only then.
 */
package com.mivaro.reader.reader.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.base.dao.BookDao;
import com.mivaro.reader.bookmanager.ChapterManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.reader.lock.LockInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 书籍基本信息请求 异步请求task<br>
 * 描述：获取书籍基本信息，建立基础数据，缓存基础数据<br>
 */
public final class ProductDetailTask extends SuningJsonTask {

    private String productCode;
    /**
     * Defaults to true, so local book data is updated unless the caller opts out through
     * disableCache.
     */
    private boolean cacheEnabled = true;

    public ProductDetailTask(String productCode) {
        this.productCode = productCode;
    }

    public final void disableCache() {
        cacheEnabled = false;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return UrlConfig.chapterLockUrl;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productCode", productCode));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(Object original) {
        JSONObject jsonObject = (JSONObject) original;
        if (jsonObject == null){
            return new DefaultNetResult(false);
        } else {
            SuningLog.d("SuningJsonTask", jsonObject.toString());
        }
        final String code = jsonObject.optString("code");
        if ("1".equals(code)) {
            // optString gives data as text. A JSON object is turned back into its JSON string for
            // Gson, and an absent field becomes an empty string.
            final String data = jsonObject.optString("data");
            final Gson gson = new Gson();
            // Gson returns null for an empty string, so a success reply without data gives a null
            // LockInfo, which is still returned as success.
            LockInfo lockInfo = gson.fromJson(data, LockInfo.class);
            if (cacheEnabled) {
                // 建立基础数据
                Book book = new BookDao().getBookByProductCode(UserIdProvider.getInstance()
                        .getUserId(), productCode);
                // Both checks are needed: the rule is applied only when the book is stored locally
                // and data parsed into a LockInfo.
                if (book != null && lockInfo != null) {
                    ChapterManager.getInstance().applyDownloadRule(book, lockInfo);
                }
            }
            return new DefaultNetResult(true, lockInfo);
        } else {
            return new DefaultNetResult(false, jsonObject.optString("msg"));
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Unlike the other error handlers in these tasks, this failure carries the network error's
        // message.
        return new DefaultNetResult(false, error.getMessage());
    }
}
