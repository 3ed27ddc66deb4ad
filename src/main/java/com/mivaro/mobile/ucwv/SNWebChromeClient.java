package com.mivaro.mobile.ucwv;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web container's chrome client: hands the page title to the container.
 */
public class SNWebChromeClient extends WebChromeClient {

    protected final Context context;
    protected final SuningWebView webView;
    private String fileName;

    public SNWebChromeClient(Context context, SuningWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        webView.handleTitle(title);
    }

    /** With JavaScript alerts off, an alert is answered at once and shows nothing. */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (!webView.isJSAlertEnable()) {
            result.confirm();
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    /** the name of the file that the page asked to upload, or null */
    public String getFileName() {
        return fileName;
    }
}
