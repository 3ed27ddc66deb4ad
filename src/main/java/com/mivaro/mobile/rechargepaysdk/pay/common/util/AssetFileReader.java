/*
 * Reads the whole sdk_area.json asset into one UTF-8 string. A missing asset or a failed read
 * throws IOException.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the area list that ships with the SDK (asset sdk_area.json). */
public final class AssetFileReader {

    private AssetFileReader() {
    }

    public static String readSdkAreaJson(Context context) throws IOException {
        InputStream in = context.getAssets().open("sdk_area.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the data in 4 KB chunks until read returns no bytes. The finally block closes
            // the stream even when reading fails.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
