package com.mivaro.mobile.subook.util.file;

import android.content.Context;

import java.io.File;

/**
 * The reader's cache folders.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The named folder in the app's external cache (or its internal cache when there is none). */
    public static File getCacheDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }
}
