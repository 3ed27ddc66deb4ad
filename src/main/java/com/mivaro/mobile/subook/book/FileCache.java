package com.mivaro.mobile.subook.book;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A folder of cached book files (slices) under the app's files folder. A key (a path or a URL) is
 * kept as one file whose name is the key with every character other than letters, digits, '.',
 * '_' and '-' replaced by '_'.
 */
public final class FileCache {

    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    public static FileCache open(Context context, String path) {
        File dir = new File(context.getFilesDir(), path);
        dir.mkdirs();
        return new FileCache(dir);
    }

    /** The cached file, or null when the key is not cached. */
    public File getFile(String key) {
        File file = fileOf(key);
        return file.isFile() ? file : null;
    }

    public void saveFile(String key, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(fileOf(key));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private File fileOf(String key) {
        return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}
