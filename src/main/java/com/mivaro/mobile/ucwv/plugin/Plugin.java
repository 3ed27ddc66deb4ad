package com.mivaro.mobile.ucwv.plugin;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SuningWebView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A native service that the page calls by action name; a plugin answers through the
 * CallbackContext. The web container hands it the screen and the web view (initialize).
 */
public abstract class Plugin {

    /** The screen that holds the web view. */
    public interface WebviewInterface {
        Activity getActivity();
    }

    protected WebviewInterface mWebviewInterface;
    protected SuningWebView webView;
    /** the screen's side of the web container */
    protected SNPluginInterface mPluginInterface;

    public final void initialize(WebviewInterface webviewInterface, SuningWebView webView) {
        this.mWebviewInterface = webviewInterface;
        this.webView = webView;
        this.mPluginInterface = webView == null ? null : webView.getPluginInterface();
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    /** Runs an action; false when the plugin does not know it. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new Args(args), callbackContext);
    }

    public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** a result for an activity the plugin started */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }
}
