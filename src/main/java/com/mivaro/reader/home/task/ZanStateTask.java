/*
 * Asks the like address whether the current user has liked this book; isZanned stays false until a
 * successful response sets it.
 */
package com.mivaro.reader.home.task;

import com.mivaro.reader.base.config.UrlConfig;

/**
 * 当前用户是否已点赞该书籍
 */
public final class ZanStateTask extends BookStateTask {

    public ZanStateTask(String productCode) {
        super(productCode);
    }

    @Override
    public String getUrl() {
        return UrlConfig.isLikeUrl;
    }

    public boolean isZanned() {
        return state;
    }
}
