/*
 * Opens an HTTP connection for a download link through HttpUrlConnectionUtils, with an 8-second
 * connect timeout, caching turned off and input enabled.
 */
package com.mivaro.mobile.download.core;

import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取下载连接
 *
 */
public final class DownloadConnector {

    /**
     * 下载链接
     *
     * @param link 下载地址
     * @return 已设置超时的连接
     * @throws IOException
     */
    public static HttpURLConnection open(String link) throws IOException {
        HttpURLConnection conn = HttpUrlConnectionUtils.openConnection(new URL(link));
        // 8 * 1000 is in milliseconds, so connecting gives up after 8 seconds; only the connect
        // timeout is set here.
        conn.setConnectTimeout(8 * 1000);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        return conn;
    }

}
