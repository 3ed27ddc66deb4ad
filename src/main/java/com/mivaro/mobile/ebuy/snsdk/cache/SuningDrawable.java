/*
 * Wraps a decoded bitmap as a drawable and tags it with a url that is set after construction.
 * Through ImageState, code can then compare what a view shows with a requested url.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;

/**
 * A loaded bitmap with the url it came from.
 */
public class SuningDrawable extends BitmapDrawable implements ImageState {

    private String imageUrl;

    public SuningDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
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
        return getBitmap() != null && !getBitmap().isRecycled();
    }
}
