/*
 * Returns the bytes of one book slice by index. It reads the slice from a local file cache first
 * and, only when online and nothing is cached, downloads it and writes it back to the cache.
 */
package com.mivaro.mobile.subook.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import com.mivaro.mobile.subook.book.FileCache;

/**
 * 
 * 
 * @title Slice Loader
 */
public final class SliceLoader {
    /**
     * Singleton reference
     */
    private static SliceLoader instance;
    private HttpDownloader downloader = HttpDownloader.getInstance();

    public static SliceLoader getInstance() {
        if (instance == null) {
            instance = new SliceLoader();
        }
        return instance;
    }

    private SliceLoader() {

    }

    /**
     * 加载分片：先读本地缓存，缓存中没有且允许在线时再下载并写入缓存
     */
    public static byte[] loadSlice(final int idx, final String bookDir, final FileCache fileCache, final boolean isOnline)
            throws ClientProtocolException, IOException {
        // Indexes are zero-based but slice files are numbered from 1, so idx 0 maps to bookDir +
        // "/1.sli".
        String filePath = bookDir + "/" + (idx + 1) + ".sli";
        byte[] data = null;
        // A null cache fails with IOException before any read or download is attempted.
        if (fileCache == null) {
            throw new IOException();
        }
        File file = fileCache.getFile(filePath);
        if (file != null) {
            FileInputStream fis = new FileInputStream(file);
            data = new byte[fis.available()];
            fis.read(data);
            fis.close();
        }
        if (isOnline && data == null) {
            data = HttpDownloader.download(filePath);
            if (data != null) {
                fileCache.saveFile(filePath, data);
            }
        }
        // Null when offline with no cached file, or when the download itself returned null.
        return data;
    }
}
