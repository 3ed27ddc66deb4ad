/*
 * Static helpers for image files on external storage. It provides a fixed cache directory path and
 * a check that a file exists and is not empty, which also deletes empty files. It also has a
 * mount-state check and saveBitmap, which replaces a file with the bitmap compressed in the given
 * format. saveBitmap writes only when external storage is mounted.
 */
package com.mivaro.mobile.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFileCache {

    /**
     * Built once when the class loads, from the external storage root.
     */
    public static final String cacheDir = Environment.getExternalStorageDirectory() + "/suning.ebuy/image"
            + "/cache";

    private static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

    /**
     * 判断文件是否存在，存在检查是不是空文件，如果是，删除
     * 
     * @param filename
     * @return 文件存在并且不为空
     */
    public static boolean isFileValid(String filename) {
        // A zero-length file is deleted and reported as invalid. The result is false even if the
        // delete fails, and that failure is only logged.
        File file = new File(filename);
        if (file.exists()) { // 判断文件是否存在 ，存在检查是不是空文件，如果是，删除
            if (file.length() == 0) {
                if (!file.delete()) {
                    SuningLog.e("isExists", "文件删除失败");
                }
                return false;// 文件长度为0表示空
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. Any other state, such as a read-only mount, returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns silently for a null bitmap or unmounted storage. Any existing file is deleted first
     * and missing parent directories are created. Failures in those file steps throw IOException.
     */
    public static void saveBitmap(String fileName, Bitmap bitmap, CompressFormat format) throws IOException {
        if (bitmap == null) {
            return;
        }

        File file;
        if (isSdCardMounted()) {
            // The name is trimmed, so leading or trailing spaces never become part of the path.
            file = new File(fileName.trim());
            if (file.exists()) {
                if (!file.delete()) {
                    throw new IOException("delete dir fail.");
                }
            }
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    throw new IOException("make parent dir fail.");
                }
            }
            if (!file.createNewFile()) {
                throw new IOException("make new dir fail.");
            }
        } else {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            SuningLog.e("", e);
        }
        // Quality 75 on the 0 to 100 scale. PNG is lossless and ignores it.
        bitmap.compress(format, 75, fos);

        // The stream is flushed and closed only if it was opened. Close errors are logged, not
        // thrown.
        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                SuningLog.e("", e);
            }
        }
    }
}
