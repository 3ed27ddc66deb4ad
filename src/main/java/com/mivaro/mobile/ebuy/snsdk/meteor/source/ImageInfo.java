/*
 * Carries the result of one load to a LoadListener: a drawable, or a bitmap wrapped in a
 * BitmapDrawable, with its size. An instance with neither reports isLoadSuccess false.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A loaded image (a Drawable, or a Bitmap) with its size; empty when the load failed.
 */
public class ImageInfo {

    /**
     * These stay 0 for a failed load. For a drawable they hold its intrinsic size, which is -1
     * when it has none.
     */
    public int imageWidth;
    public int imageHeight;
    private Drawable drawable;
    private Bitmap bitmap;

    /** a failed load */
    public ImageInfo() {
    }

    public ImageInfo(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        }
    }

    public ImageInfo(Resources resources, Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            drawable = new BitmapDrawable(resources, bitmap);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
    }

    public boolean isLoadSuccess() {
        return drawable != null || bitmap != null;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** the bitmap, drawn from the drawable when the image came as one */
    public Bitmap getBitmap() {
        if (bitmap == null && drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // A BitmapDrawable hands over its own bitmap, so no copy is made.
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (imageWidth > 0 && imageHeight > 0) {
                // Any other drawable is rendered at its intrinsic size into a new ARGB_8888
                // bitmap, which is kept and returned on later calls. For example, a 100x50
                // drawable gives a 100x50 bitmap. Without a positive size the result stays null.
                bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // setBounds changes the drawable's own bounds, and they stay set after this call.
                drawable.setBounds(0, 0, imageWidth, imageHeight);
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }
}
