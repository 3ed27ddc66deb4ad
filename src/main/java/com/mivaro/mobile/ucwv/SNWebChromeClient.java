package com.mivaro.mobile.ucwv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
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
    private ValueCallback<Uri> valueCallback;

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

    /**
     * A page's file input: the picked picture comes back to the screen's onActivityResult
     * (request 1014), which hands it to getValueCallback().
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        valueCallback = callback;
        if (context instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, null), 1014);
        }
    }

    /**
     * The same file input on newer platforms: the picked picture is handed back through
     * getValueCallback() as well.
     */
    @Override
    public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (!(context instanceof Activity)) {
            return false;
        }
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        }, null, null);
        return true;
    }

    /** the page's pending file input, or null */
    public ValueCallback<Uri> getValueCallback() {
        return valueCallback;
    }
}
