package com.mivaro.service.ebuy.utils;

import android.os.Environment;

import java.io.File;

/**
 * 路径: the app's folders on external storage.
 */
public final class Paths {
    private static final String APP_DIR = "mivaro/reader";

    private Paths() {
    }

    /** the folder of images cached from the network, made when missing */
    public static String networkCacheDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + "/cache/images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
