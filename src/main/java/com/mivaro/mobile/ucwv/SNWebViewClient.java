package com.mivaro.mobile.ucwv;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web container's page client: tells the container of loading start and end
 * (displayLoadView / hideLoadView) and of the page's events (onMessage: "onPageFinished",
 * "onReceivedError"). A screen subclasses it to route links.
 */
public class SNWebViewClient extends WebViewClient {
    protected final Context context;
    protected final SuningWebView webView;

    public SNWebViewClient(Context context, SuningWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.setCurLoadUrl(url);
        webView.displayLoadView();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.hideLoadView();
        webView.onMessage("onPageFinished", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        JSONObject err = new JSONObject();
        try {
            err.put("errorCode", errorCode);
            err.put("description", description);
            err.put("url", failingUrl);
        } catch (JSONException e) {
            // names are not null
        }
        webView.onMessage("onReceivedError", err);
    }
}
