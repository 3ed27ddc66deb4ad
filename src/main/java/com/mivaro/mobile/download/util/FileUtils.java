/*
 * Static helpers for the download code. They build numeric keys, find a finished APK from its
 * stored record, choose and create the APK and component directories, clear the APK directory, and
 * percent-encode non-ASCII URL characters. Both directory methods use the app's external Downloads
 * files directory when external storage is mounted, and otherwise the internal cache directory;
 * each call creates the folder if it is absent. getDownloadedApkFile and clearTempFiles both work
 * inside the directory that getApkDir returns.
 */
package com.mivaro.mobile.download.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.DownloadInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    public static List<File> downloadFiles = new ArrayList<File>();

    /**
     * For masks 1000, 2000, 3000, 8000 or 9000, puts the mask's digits in front of the value; any
     * other mask returns the value unchanged. For example, prefixedCode(5, 2000) joins "2000" and
     * "5" into "20005" and parses 20005. A negative value ("1000-5") or a joined number above
     * 2,147,483,647 makes Integer.valueOf throw NumberFormatException.
     */
    public static int prefixedCode(int anInt, int keyCodeMask) {
        int value = anInt;
        String key = null;
        switch (keyCodeMask) {
            case 1000:
                key = "1000" + (value);
                break;
            case 2000:
                key = "2000" + (value);
                break;
            case 3000:
                key = "3000" + (value);
                break;
            case 8000:
                key = "8000" + (value);
                break;
            case 9000:
                key = "9000" + (value);
                break;
            default:
                break;
        }

        return null != key ? Integer.valueOf(key) : value;
    }

    /**
     * Returns the file only if apkId is non-zero, the stored record has a non-empty file name and
     * STATUS_FINISH, and the file exists under getApkDir; every other case returns null.
     */
    public static File getDownloadedApkFile(Context context, int apkId) {
        DownloadInfoDao downloadInfoDao = new DownloadInfoDao();
        if (apkId != 0) {
            String apkFileName = downloadInfoDao.getFileName(apkId);
            if (!TextUtils.isEmpty(apkFileName)&&downloadInfoDao.getStatus(apkId)==DownloadInfo.STATUS_FINISH) {
                File dirFile = new File(FileUtils.getApkDir(context));
                File file = new File(dirFile, apkFileName);
                downloadInfoDao.getFileSize(apkId);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    public static boolean deleteFile(File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            result = file.delete();
        }
        return result;
    }

    public static void clearTempFiles(Context context) {
        String path = FileUtils.getApkDir(context);
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile() && files[i] != null && files[i].exists()) {
                        // Each regular file is renamed to its own path with the current
                        // millisecond time appended, and the renamed file is then deleted.
                        // Subdirectories stay, and a failed rename or delete is ignored.
                        File delete = new File(files[i].getAbsolutePath() + System.currentTimeMillis());
                        files[i].renameTo(delete);
                        delete.delete();
                    }
                }
        }
    }

    /**
     * url中文转码
     *
     * @param strUrl
     * @return
     */
    public static String encodeUrl(String strUrl) {
        // ASCII characters are copied as is, so spaces and reserved characters are not escaped.
        // Any other character is UTF-8 encoded and each byte is written as %XX; for example "é"
        // gives bytes C3 A9 and so "%C3%A9". A null argument throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strUrl.length(); i++) {
            char c = strUrl.charAt(i);
            if (c >= 0 && c <= 127) {
                sb.append(c);
            } else {
                byte[] b;
                String s;
                // A surrogate pair is encoded together as one code point (four UTF-8 bytes), and i
                // skips its low half; a lone surrogate is encoded alone.
                if (Character.isHighSurrogate(c) && i + 1 < strUrl.length()
                        && Character.isLowSurrogate(strUrl.charAt(i + 1))) {
                    s = strUrl.substring(i, i + 2);
                    i++;
                } else {
                    s = Character.toString(c);
                }
                try {
                    b = s.getBytes("utf-8");
                } catch (Exception ex) {
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so adding 256 turns -61 back into 0xC3. Non-ASCII
                    // UTF-8 bytes are all at least 0x80, so they always produce two hex digits.
                    if (k < 0) k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 下载缓存路径
     */
    public static String getApkDir(Context context) {
        String basePath = null;
        if (isExternalStorageMounted()) {
            basePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/apk/";
        } else {
            basePath = context.getCacheDir() + "/apk/";
        }
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return basePath;
    }

    /**
     * 下载缓存路径
     */
    public static String getComFileDir(Context context) {
        String basePath = null;
        if (isExternalStorageMounted()) {
            basePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/comFile/";
        } else {
            basePath = context.getCacheDir() + "/comFile/";
        }
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return basePath;
    }

    /**
     * Returns true if the path already exists or mkdirs creates it, and false if mkdirs fails. It
     * does not check that an existing path is a directory.
     */
    public static boolean ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }

        return true;
    }
}
