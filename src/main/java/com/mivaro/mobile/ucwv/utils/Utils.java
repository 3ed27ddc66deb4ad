package com.mivaro.mobile.ucwv.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Helpers of the web container.
 */
public final class Utils {

    private Utils() {
    }

    /** the folder for pictures that a page takes or picks (created when missing) */
    public static File getImageFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
