package com.mivaro.mobile.epa.symencrypt.util;

import android.util.Log;

/**
 * Logs the AES helper's failures.
 */
public class CryptoLogger {
    public static void logException(Throwable e) {
        Log.e("symencrypt", "", e);
    }
}
