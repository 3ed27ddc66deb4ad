/*
 * Relays the outcome of an httpGet request to the page: success sends the response body and
 * failure sends the error text. Both come from getData cast to String, which holds because
 * HttpGetTask builds each result from a String body or a String error message.
 */
package com.mivaro.reader.webview.plugin;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;

final class HttpResultListener implements SuningNetTask.OnResultListener {
    final NetworkPlugin networkPlugin;

    final CallbackContext callbackContext;

    HttpResultListener(NetworkPlugin networkPlugin, CallbackContext callbackContext){
        this.networkPlugin = networkPlugin;
        this.callbackContext = callbackContext;
    }

    @Override
    public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            String responseData = (String) result.getData();
            callbackContext.success(responseData);
        }else {
            callbackContext.error((String)result.getData());
        }
    }
}
