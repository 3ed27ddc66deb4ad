/*
 * Delivers a loaded Bitmap to an optional LoadListener rather than to a view, so the listener
 * always receives a null view. Success wraps the bitmap in an ImageInfo with null resources.
 * Failure still calls onLoadCompleted, with an empty ImageInfo, so both outcomes arrive through
 * one callback.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class BitmapTarget extends SimpleTarget<Bitmap> {

    private LoadListener loadListener;

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (loadListener != null) {
            loadListener.onLoadCompleted(null, new ImageInfo(null, resource));
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (loadListener != null) {
            loadListener.onLoadCompleted(null, new ImageInfo());
        }
    }
}
