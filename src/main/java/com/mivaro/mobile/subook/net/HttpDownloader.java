/*
 * Downloads a URL's whole body into memory with a plain HttpURLConnection. The static download
 * needs no instance; the lazily built singleton holds no state.
 */
package com.mivaro.mobile.subook.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a book file (a chapter slice) over HTTP.
 */
public final class HttpDownloader {

    private static HttpDownloader instance;

    private HttpDownloader() {
    }

    public static synchronized HttpDownloader getInstance() {
        if (instance == null) {
            instance = new HttpDownloader();
        }
        return instance;
    }

    /** The body of a 200 answer, or null for any other status. */
    public static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts are in milliseconds: 15 s to connect and 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 gives null without reading the body, so callers must check
            // for null as well as catch IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until end of stream, so a body of any length is collected whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on every path, including the null return and thrown exceptions.
            connection.disconnect();
        }
    }
}
