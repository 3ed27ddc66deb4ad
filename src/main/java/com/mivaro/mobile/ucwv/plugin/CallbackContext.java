/*
 * The web container builds one CallbackContext per exec call; success and error wrap the message
 * in a PluginResult, and sendPluginResult turns it into a javascript: URL loaded on the view's
 * thread. The finished flag lets only the first result reach the page; later results are dropped
 * without notice.
 */
package com.mivaro.mobile.ucwv.plugin;

import com.mivaro.mobile.ucwv.SuningWebView;

import org.json.JSONObject;

/**
 * Where a plugin call answers: the page's callback with that id, called through JavaScript
 * (window.SNNativeClient.callback(id, ok, message)).
 */
public class CallbackContext {
    private final String callbackId;
    private final SuningWebView webView;
    /**
     * Set before the script is posted, so a second send on the same call returns at once.
     */
    private boolean finished;

    public CallbackContext(String callbackId, SuningWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void sendPluginResult(PluginResult result) {
        if (finished) {
            return;
        }
        finished = true;
        // For id "7", status OK and message "done" this builds
        // javascript:window.SNNativeClient&&SNNativeClient.callback("7",true,"done"); ERROR and
        // NO_RESULT both give false.
        final String js = "javascript:window.SNNativeClient&&SNNativeClient.callback("
                + JSONObject.quote(callbackId) + "," + (result.getStatus() == PluginResult.Status.OK) + ","
                + result.getMessage() + ")";
        // Posted to the view's thread; SuningWebView.loadUrl keeps curLoadUrl unchanged for
        // javascript: URLs.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
