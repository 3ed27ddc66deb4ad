package com.mivaro.mobile.ucwv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's web container: a WebView with JavaScript on, which tells its subclass of the page's title,
 * of loading start and end (displayLoadView / hideLoadView) and of the page's events (onMessage:
 * "onPageFinished", "onReceivedError").
 */
public class SuningWebView extends WebView {

    protected SNPluginInterface pluginInterface;
    protected String mPageTitle;
    protected String mStatisticTitle;
    private final SNWebChromeClient chromeClient;
    private String curLoadUrl;
    private boolean jsAlertEnable;

    public SuningWebView(Context context) {
        this(context, null);
    }

    public SuningWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public SuningWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(cacheUsable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        setWebViewClient(new SNWebViewClient(context, this));
        chromeClient = makeWebChromeClient(context);
        setWebChromeClient(chromeClient);
    }

    /** the chrome client that this container uses; a subclass may give its own */
    public SNWebChromeClient makeWebChromeClient(Context ctx) {
        return new SNWebChromeClient(ctx, this);
    }

    @Override
    public SNWebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    void setCurLoadUrl(String url) {
        curLoadUrl = url;
    }

    @Override
    public void loadUrl(String url) {
        curLoadUrl = url;
        super.loadUrl(url);
    }

    public void setPluginInterface(SNPluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
    }

    public SNPluginInterface getPluginInterface() {
        return pluginInterface;
    }

    /** whether JavaScript alert() shows a dialog */
    public void setJSAlertEnable(boolean enable) {
        jsAlertEnable = enable;
    }

    public boolean isJSAlertEnable() {
        return jsAlertEnable;
    }

    public String getCurLoadUrl() {
        return curLoadUrl;
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public String getStatisticTitle() {
        return mStatisticTitle;
    }

    /** the view that scrolls the page */
    public View getCoreView() {
        return this;
    }

    public void handleTitle(String title) {
        mPageTitle = title;
        mStatisticTitle = title;
    }

    public void displayLoadView() {
    }

    public void hideLoadView() {
    }

    /** An event of the page; the answer goes back to who sent it. */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /** whether pages may come from the cache */
    public boolean cacheUsable() {
        return true;
    }
}
