/*
 * Delivers loaded image bytes to an optional LoadListener, converting them with
 * LoadUtil.getGifDrawable and null resources before wrapping them in an ImageInfo. Failure also
 * calls onLoadCompleted, with an empty ImageInfo. The view argument is always null because no view
 * is involved.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

public class ByteArrayTarget extends SimpleTarget<byte[]> {

    private LoadListener loadListener;

    public void setLoadListener(LoadListener listener){
        this.loadListener = listener;
    }

    @Override
    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
        if(loadListener != null){
            loadListener.onLoadCompleted(null, new ImageInfo(LoadUtil.getGifDrawable(null, resource)));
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
