/*
 * Finds the channel JSON that the installed package carries and reads its channelId and
 * channelName. getMetaChannelJson is the entry point. On the first call it scans the package file
 * as a zip for META-INF/channel.json and writes the text to a file in the app's files folder.
 * Later calls read that copy instead of the package. The field getters parse the text and return
 * "" for empty or unparsable input.
 */
package com.mivaro.service.ebuy.utils.chanelUtil;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具: the channel that the installed package was built for. The channel JSON
 * ({"channelId": .., "channelName": ..}) travels as META-INF/channel.json in the package; the first read
 * copies it to a file of the app, which later reads use.
 */
public final class ChannelUtils {
    private static final String TAG = "ChannelUtils";
    private static final String ENTRY = "META-INF/channel.json";
    private static final String FILE_NAME = "meta_channel.json";

    private ChannelUtils() {
    }

    /** the app's copy of the channel JSON */
    public static String getMetaChanelFilePath(Context context) {
        return new File(context.getFilesDir(), FILE_NAME).getAbsolutePath();
    }

    /**
     * @return the channel JSON text, "" when the package carries none
     */
    public static String getMetaChannelJson(Context context) {
        File file = new File(getMetaChanelFilePath(context));
        try {
            // Once the copy exists the package is not read again, so the copy's content wins over
            // the package's.
            if (!file.exists()) {
                String fromPackage = readFromPackage(context.getApplicationInfo().sourceDir);
                // Nothing is written when the package has no entry, so the next call scans the
                // package again.
                if (TextUtils.isEmpty(fromPackage)) {
                    return "";
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(fromPackage.getBytes(StandardCharsets.UTF_8));
                } finally {
                    // If the write fails, an IOException reaches the catch below, which returns ""
                    // even though fromPackage was read.
                    out.close();
                }
                return fromPackage;
            }
            return read(new FileInputStream(file));
        } catch (IOException e) {
            SuningLog.e(TAG, e);
            return "";
        }
    }

    public static String getChannelID(String json) {
        return field(json, "channelId");
    }

    public static String getChannelName(String json) {
        return field(json, "channelName");
    }

    private static String field(String json, String name) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(name);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return "";
        }
    }

    private static String readFromPackage(String apkPath) throws IOException {
        // A missing path, or one that is not a file, yields "" rather than an exception.
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return "";
        }
        ZipFile zip = new ZipFile(apkPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entries are compared by exact name, and the first match is the one read.
                if (ENTRY.equals(entry.getName())) {
                    return read(zip.getInputStream(entry));
                }
            }
            return "";
        } finally {
            // The zip is closed only after read has consumed the entry stream, because the return
            // value is computed before the finally block runs.
            zip.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // The loop stops on a read that returns 0 or -1. For example, a 2500-byte entry is
            // copied as 1024, 1024 and 452 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed whether or not reading succeeds, so callers hand over ownership
            // of it.
            in.close();
        }
    }
}
