/*
 * Resolves a Uri to a filesystem path and writes a downsampled JPEG copy of an image file.
 * compress reads the image size first without decoding pixels, picks a power-of-two sample size,
 * then decodes and writes the copy beside the source.
 */
package com.mivaro.mobile.faceid.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera photo files: the path behind a Uri, and a smaller JPEG copy for upload.
 */
public class ImageFileUtil {
    private static final int MAX_SIDE = 1280;

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // With no cursor the Uri's own path is returned; an empty cursor yields null.
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Writes the image scaled down to at most MAX_SIDE pixels a side next to it ("zip_" + name). */
    public static File compress(File image) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits: 4000x3000 goes 1, 2, 4 and decodes
        // at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
        // Also reached when the bounds pass failed, since its -1 sizes leave the sample size at 1.
        if (bitmap == null) {
            throw new IOException("not an image: " + image);
        }
        File out = new File(image.getParentFile(), "zip_" + image.getName());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            stream.close();
        }
        return out;
    }
}
