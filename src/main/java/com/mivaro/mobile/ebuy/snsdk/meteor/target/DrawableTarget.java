/*
 * Delivers a loaded Drawable to an optional LoadListener with a null view, wrapped in an
 * ImageInfo. On failure the listener gets an empty ImageInfo through the same onLoadCompleted
 * callback. Without a listener, both outcomes are ignored.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class DrawableTarget extends SimpleTarget<Drawable> {

    private LoadListener loadListener;

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        if(loadListener != null){
            loadListener.onLoadCompleted(null, new ImageInfo(resource));
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if(loadListener != null){
            loadListener.onLoadCompleted(null, new ImageInfo());
        }
    }
}
