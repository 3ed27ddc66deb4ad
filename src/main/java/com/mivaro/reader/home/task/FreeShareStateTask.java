/*
 * Asks the share-product address whether this book has a share-to-read-free offer; isShareActive
 * stays false until a successful response sets it.
 */
package com.mivaro.reader.home.task;

import com.mivaro.reader.base.config.UrlConfig;

/**
 * 该书籍是否有分享免费读活动
 */
public final class FreeShareStateTask extends BookStateTask {

    public FreeShareStateTask(String productCode) {
        super(productCode);
    }

    @Override
    public String getUrl() {
        return UrlConfig.isShareProductUrl;
    }

    public boolean isShareActive() {
        return state;
    }
}
