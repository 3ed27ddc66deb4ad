/*
 * Static helpers for image loading: they fix scheme-relative addresses, tell local paths from
 * URLs, detect GIFs by suffix and read a whole file into memory. isGif calls isFile to pick its
 * check: a path is matched on the whole string, and a URL only on its parsed path. GIF bytes go to
 * GifDrawableBuilder, with an empty cache key unless one is given.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.GifDrawableBuilder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class LoadUtil {
    /**
     * http协议过滤
     */
    public static String httpFilter(String urlStr) {
        if (!TextUtils.isEmpty(urlStr) && urlStr.startsWith("//")) {
            urlStr = "http:" + urlStr;
        }
        return urlStr;
    }

    /**
     * 是Gif判断
     */
    public static boolean isGif(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            if (isFile(urlStr)) {
                // The whole path string is compared case-insensitively, so "/sdcard/A.GIF" counts
                // as a GIF.
                if (urlStr.toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
                    return true;
                }
            } else {
                try {
                    URL url = new URL(urlStr);
                    if (url.getPath().toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
                        return true;
                    }
                } catch (MalformedURLException e) {
                    SuningLog.e("LoadUtil : isGif", e);
                }
            }
        }
        return false;
    }

    /**
     * 是否是文件
     */
    public static boolean isFile(String urlStr) {
        // Any non-empty string starting with "/" counts as a file, and so does a scheme-relative
        // "//host/..." address; pass those through httpFilter first if they should be treated as
        // URLs.
        return !TextUtils.isEmpty(urlStr) ? urlStr.startsWith("/") : false;
    }

    /**
     * 获取Gif类型Drawable
     */
    public static Drawable getGifDrawable(Resources resources, byte[] data) {
        return getGifDrawable(resources, data, "");
    }

    /**
     * 获取Gif类型Drawable
     */
    public static Drawable getGifDrawable(Resources resources, byte[] data, String cacheKey) {
        return GifDrawableBuilder.createGifDrawable(resources, data, cacheKey);
    }

    /**
     * 将文件转化成二进制数组
     *
     * @param filePath 文件路径
     */
    public static byte[] fileToByteArray(String filePath) {
        // Stays null when the file is missing or cannot be opened. If reading fails partway, bos
        // already exists, so the bytes read before the failure are returned.
        byte[] dataArray = null;
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            ByteArrayOutputStream bos = null;
            try {
                fileInputStream = new FileInputStream(file);
                bos = new ByteArrayOutputStream();
                // Reads in 8 KB chunks and writes only the count each read returned, so a short
                // final chunk adds no stale bytes.
                byte[] bufferArray = new byte[1024 * 8];
                int length = 0;
                while ((length = fileInputStream.read(bufferArray)) != -1) {
                    bos.write(bufferArray, 0, length);
                }
                bos.flush();
            } catch (Exception e) {
                SuningLog.e("LoadUtil : fileToByteArray",  e);
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                }
            }
            // ByteArrayOutputStream keeps its contents after close, so the bytes can still be
            // taken here.
            if (bos != null) {
                dataArray = bos.toByteArray();
            }
        }
        return dataArray;
    }
}
