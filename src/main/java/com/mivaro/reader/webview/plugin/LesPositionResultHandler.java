/*
 * Main-looper handler that sends the eight-field string built by LesPositionCallback as a success
 * reply through that callback's context; it ignores what the message contains.
 */
package com.mivaro.reader.webview.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LesPositionResultHandler extends Handler {
    final LesPositionCallback lesPositionCallback;

    final String result;

    LesPositionResultHandler(LesPositionCallback lesPositionCallback,Looper looper,String result){
        super(looper);
        this.lesPositionCallback = lesPositionCallback;
        this.result = result;
    }

    @Override
    public final void handleMessage(Message message) {
        this.lesPositionCallback.callbackContext.success(result);
    }
}
