/* Stand-in for the statistics SDK's web-view instrumentation (com.mivaro.statistics.tools), which no registry serves. */
package com.mivaro.statistics.tools;

import android.webkit.WebView;

public final class SNUcInstrument {

    private SNUcInstrument() {
    }

    /** The page is left: the web view stops loading. */
    public static void quitWebView(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
        }
    }
}
