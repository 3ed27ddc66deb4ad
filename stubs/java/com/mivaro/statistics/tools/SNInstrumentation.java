/*
 * Stand-in for the statistics SDK's network instrumentation (com.mivaro.statistics.tools), which no registry serves:
 * it opens the connection or loads the page as asked, without measuring it.
 */
package com.mivaro.statistics.tools;

import android.webkit.WebView;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public final class SNInstrumentation {

    private SNInstrumentation() {
    }

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return url.openConnection(proxy);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
