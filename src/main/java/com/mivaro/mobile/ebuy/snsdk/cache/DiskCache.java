/*
 * Stores raw image bytes as files and reads them back as bytes or decoded bitmaps. One shared
 * instance, made by getInstance, owns the directory. put, getBytes, remove, getSize and clear all
 * lock that instance, so a read through it never interleaves with a write. Every lookup goes
 * through fileOf, which always maps the same url to the same file name.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The images kept on disk (in the app's cache folder "image"), one file per url named by the url's MD5.
 */
public final class DiskCache {

    private static final String TAG = "DiskCache";
    /**
     * Set by getInstance and read without locking by the static decodeBitmap methods, which return
     * null until getInstance has run once.
     */
    private static DiskCache instance;

    private final File dir;

    private DiskCache(Context context) {
        dir = new File(context.getCacheDir(), "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            // Only the cache directory is taken from the context, and the application context
            // gives the same directory whichever caller comes first.
            instance = new DiskCache(context.getApplicationContext());
        }
        return instance;
    }

    private File fileOf(String url) {
        try {
            // String.valueOf turns a null url into the text "null" instead of throwing.
            // BigInteger(1, ...) reads the digest as a positive number, and %032x zero-pads it to
            // 32 hex digits, so leading zero bytes are kept.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException | IOException e) {
            // The fallback name is the decimal String.hashCode, which may carry a minus sign. It
            // is used only when MD5 or UTF-8 is unavailable.
            return new File(dir, String.valueOf(String.valueOf(url).hashCode()));
        }
    }

    public synchronized void put(byte[] data, String url) {
        // Nothing is written for missing data or a missing url.
        if (data == null || url == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so storing the same url again replaces
            // its old bytes.
            out = new FileOutputStream(fileOf(url));
            out.write(data);
        } catch (IOException e) {
            // Write errors are only logged, so the caller cannot tell that a store failed.
            SuningLog.w(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
        }
    }

    /** the stored bytes of the url, or null */
    public synchronized byte[] getBytes(String url) {
        File file = fileOf(url);
        if (!file.exists()) {
            return null;
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            // The whole file is read into one array sized from its length.
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            // A read error looks to callers the same as a missing entry.
            SuningLog.w(TAG, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
        }
    }

    public byte[] getGifData(String url) {
        return getBytes(url);
    }

    public Bitmap getBitmap(String url) {
        byte[] data = getBytes(url);
        // decodeByteArray returns null for bytes it cannot decode, so callers get null both for a
        // missing entry and for a broken one.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** the stored image scaled down (by powers of two) to at least the given size */
    public Bitmap getBitmap(String url, int width, int height) {
        byte[] data = getBytes(url);
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // The sample doubles while one more halving still keeps both sides at or above the
        // request. For a 1000x800 image asked at 200x200, it goes to 2 (500x400), then 4
        // (250x200). At 8 the size would be 125x100, so it stops at 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // New options switch off inJustDecodeBounds, so this second pass decodes the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** the stored image of the url, from the shared instance (null before any instance exists) */
    public static Bitmap decodeBitmap(String url) {
        DiskCache cache = instance;
        return cache == null ? null : cache.getBitmap(url);
    }

    public static Bitmap decodeBitmap(String url, int width, int height) {
        DiskCache cache = instance;
        return cache == null ? null : cache.getBitmap(url, width, height);
    }

    public synchronized void remove(String url) {
        File file = fileOf(url);
        // Removing a url that was never stored does nothing.
        if (file.exists()) {
            file.delete();
        }
    }

    /** the bytes stored */
    public synchronized long getSize() {
        long size = 0;
        // listFiles gives null when the directory is missing or can't be read, which counts as
        // zero bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    public synchronized void clear() {
        // Each file in the directory is deleted, but the directory itself stays.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
