/*
 * Encodes text as a QR code bitmap through zxing's QRCodeWriter, optionally pasting a logo over
 * its centre.
 */
package com.mivaro.reader.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes (zxing).
 */
public final class ZXingUtils {

    private ZXingUtils() {
    }

    /** A QR code of the text, of that size, with the logo (when not null) in its middle; null when it can't be made. */
    public static Bitmap createQRImage(String text, int width, int height, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the strongest error correction, which is what lets the code still scan
            // with its centre covered by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A quiet zone of one module instead of zxing's default keeps more of the bitmap for
            // the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: pixel (x, y) sits at y * width + x, opaque black for a set
                    // module and opaque white otherwise.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // A bitmap made from a pixel array is immutable, so a mutable copy is needed
                // before a Canvas can draw on it.
                Bitmap withLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The logo is a square one fifth of the shorter side, centred; for 500 by 400 the
                // size is 80, left is 210 and top is 160. The logo is scaled into that square
                // whatever its own size.
                int size = Math.min(width, height) / 5;
                int left = (width - size) / 2;
                int top = (height - size) / 2;
                new Canvas(withLogo).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
                return withLogo;
            }
            return bitmap;
        } catch (WriterException e) {
            // Encoding failures give null, so callers must check before showing the image.
            return null;
        }
    }
}
