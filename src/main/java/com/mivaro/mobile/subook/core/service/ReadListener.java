package com.mivaro.mobile.subook.core.service;

/**
 * Told when a chapter file has been downloaded (BookService.downloadChapter).
 */
public interface ReadListener {

    void onSuccess(String path);

    void onFailure();
}
