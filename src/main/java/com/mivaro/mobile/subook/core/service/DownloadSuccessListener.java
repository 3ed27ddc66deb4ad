package com.mivaro.mobile.subook.core.service;

/**
 * Receives the path of a downloaded offline voice archive (BookService.setTtsListener).
 */
public interface DownloadSuccessListener {

    void onDownloadSuccess(String filePath);
}
