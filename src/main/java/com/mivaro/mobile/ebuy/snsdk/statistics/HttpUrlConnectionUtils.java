package com.mivaro.mobile.ebuy.snsdk.statistics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The single place where plain HTTP connections are opened, so that they can be counted.
 */
public final class HttpUrlConnectionUtils {

    private HttpUrlConnectionUtils() {
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
