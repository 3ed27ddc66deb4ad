/*
 * Holds GIF frames as an AnimationDrawable and tags it with its source url for ImageState checks.
 * Its reported size is fixed by the constructor rather than read from the frames.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A GIF as a frame animation of the size of its frames, with the url it came from.
 */
public class CompatGifDrawable extends AnimationDrawable implements ImageState {

    private final int width;
    private final int height;
    private String imageUrl;

    public CompatGifDrawable(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean isImageValid() {
        // Fails on the first bitmap frame whose bitmap is missing or recycled. Frames of other
        // drawable types are not checked.
        for (int i = 0; i < getNumberOfFrames(); i++) {
            Drawable frame = getFrame(i);
            if (frame instanceof BitmapDrawable && (((BitmapDrawable) frame).getBitmap() == null
                    || ((BitmapDrawable) frame).getBitmap().isRecycled())) {
                return false;
            }
        }
        // With no frames the drawable is invalid, so an empty animation never counts as usable.
        return getNumberOfFrames() > 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
