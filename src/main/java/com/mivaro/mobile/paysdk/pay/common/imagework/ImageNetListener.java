package com.mivaro.mobile.paysdk.pay.common.imagework;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Listener that shows the loaded picture in an ImageView, and the given default picture while
 * loading and on failure.
 */
public class ImageNetListener {

    public static ImageLoader.ImageListener getImageListener(ImageView view, int defaultImageResId) {
        return ImageLoader.getImageListener(view, defaultImageResId, defaultImageResId);
    }
}
