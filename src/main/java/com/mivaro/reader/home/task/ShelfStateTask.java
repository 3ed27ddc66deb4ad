/*
 * Asks the bookshelf address whether this book is already on the shelf; isOnShelf stays false
 * until a successful response sets it.
 */
package com.mivaro.reader.home.task;

import com.mivaro.reader.base.config.UrlConfig;

/**
 * 书籍是否已在书架
 */
public final class ShelfStateTask extends BookStateTask {

    public ShelfStateTask(String productCode) {
        super(productCode);
    }

    @Override
    public String getUrl() {
        return UrlConfig.inBookshelfUrl;
    }

    public boolean isOnShelf() {
        return state;
    }
}
