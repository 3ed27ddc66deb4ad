package com.mivaro.mobile.ucwv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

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
    /** the native plugins a page calls, by their class's simple name */
    private final Map<String, Plugin> plugins = new HashMap<>();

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
        if (url == null || !url.regionMatches(true, 0, "javascript:", 0, 11)) {
            curLoadUrl = url;
        }
        super.loadUrl(url);
    }

    /**
     * Hands the screen's plugins to the page: its calls SNNativeBridge.exec(plugin, action, callbackId,
     * argsJson) run the plugin's execute, whose answer comes back through the CallbackContext.
     */
    public void setPlugins(Plugin.WebviewInterface screen, Plugin... list) {
        for (Plugin plugin : list) {
            plugin.initialize(screen, this);
            plugins.put(plugin.getClass().getSimpleName(), plugin);
        }
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void exec(final String name, final String action, final String callbackId, final String args) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        CallbackContext callback = new CallbackContext(callbackId, SuningWebView.this);
                        Plugin plugin = plugins.get(name);
                        try {
                            if (plugin == null || !plugin.execute(action, new JSONArray(args == null ? "[]" : args), callback)) {
                                callback.error("no such plugin action: " + name + "." + action);
                            }
                        } catch (JSONException e) {
                            callback.error(String.valueOf(e.getMessage()));
                        }
                    }
                });
            }
        }, "SNNativeBridge");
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
