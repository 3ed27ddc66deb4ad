/*
 * Main-looper handler used when getLesPosition gets no location. It sends a success reply of code
 * 0 followed by six empty fields, seven fields in all, without the defaults LesPositionCallback
 * fills in.
 */
package com.mivaro.reader.webview.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NullLesPositionHandler extends Handler {
    final LesPositionCallback lesPositionCallback;

    NullLesPositionHandler(LesPositionCallback lesPositionCallback, Looper looper) {
        super(looper);
        this.lesPositionCallback = lesPositionCallback;
    }

    @Override
    public final void handleMessage(Message message) {
        this.lesPositionCallback.callbackContext.success("0,,,,,,");
    }
}
