package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.webkit.WebView;

/**
 * The single place where the app's own pages are loaded into a WebView, so that they can be counted.
 */
public final class WebviewStatisticsUtils {

    private WebviewStatisticsUtils() {
    }

    public static void loadUrl(WebView webView, String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }
}
