/*
 * Compresses a Bitmap to JPEG at quality 80 into an in-memory stream and returns the resulting
 * byte array.
 */
package com.mivaro.mobile.faceid.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A bitmap as JPEG bytes for upload.
 */
public class BitmapConvertUtil {
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
