/*
 * Main-looper handler used when no location is available; it sends a success reply of code 0 with
 * six empty fields, matching the seven-field layout of GeoPositionCallback.
 */
package com.mivaro.reader.webview.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NullGeoPositionHandler extends Handler {
    final GeoPositionCallback geoPositionCallback;

    NullGeoPositionHandler(GeoPositionCallback geoPositionCallback, Looper looper) {
        super(looper);
        this.geoPositionCallback = geoPositionCallback;
    }

    @Override
    public final void handleMessage(Message message) {
        geoPositionCallback.callbackContext.success("0,,,,,,");
    }
}
