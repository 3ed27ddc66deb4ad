/*
 * Shows a GIF given as raw bytes by installing a GifAnimationDrawable as the image. Start and stop
 * are forwarded to that drawable.
 */
package com.mivaro.mobile.ebuy.snsdk.view.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.GifAnimationDrawable;

/**
 * An image view that plays a GIF handed to it as bytes; GifAnimationDrawable decodes the frames.
 */
public class GifImageView extends ImageView {

    private GifAnimationDrawable mGif;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        // Each call replaces the drawable. Before the first call, startGif and stopGif do nothing.
        mGif = new GifAnimationDrawable(bytes);
        setImageDrawable(mGif);
    }

    public void startGif() {
        if (mGif != null) {
            mGif.start();
        }
    }

    public void stopGif() {
        if (mGif != null) {
            mGif.stop();
        }
    }
}
