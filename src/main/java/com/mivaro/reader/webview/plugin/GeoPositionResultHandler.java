/*
 * Main-looper handler that sends the prebuilt position string as a success reply through the
 * callback context held by its GeoPositionCallback; the message content is ignored, so any message
 * triggers the same reply.
 */
package com.mivaro.reader.webview.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class GeoPositionResultHandler extends Handler {
    final GeoPositionCallback geoPositionCallback;

    final String result;

    GeoPositionResultHandler(GeoPositionCallback geoPositionCallback, Looper looper,String result){
        super(looper);
        this.geoPositionCallback = geoPositionCallback;
        this.result = result;
    }

    @Override
    public final void handleMessage(Message message) {
        this.geoPositionCallback.callbackContext.success(result);
    }
}
