package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.cache.GifDrawableBuilder;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * Target that shows image bytes on any View, as the image of an ImageView or else as the
 * background.
 */
public class ViewByteArrayTarget extends ViewTarget<View, byte[]> {

    private LoadListener loadListener;

    public ViewByteArrayTarget(View view) {
        super(view);
    }

    /**
     * Sets a drawable built from the bytes on the view, as its image if it is an ImageView,
     * otherwise using {@link View#setBackgroundDrawable(Drawable)}. Null bytes are ignored.
     *
     * @param resource The image bytes to display.
     */
    protected void setResource(byte[] resource) {
        // Null bytes change nothing. When onLoadStarted, onLoadFailed and onLoadCleared pass null
        // here, the setDrawable call that follows does the clearing.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView != null && resource != null) {
                Drawable gifDrawable = GifDrawableBuilder.createGifDrawable(imageView.getResources(), resource, "");
                imageView.setImageDrawable(gifDrawable);
            }
        } else {
            if (view != null && resource != null) {
                Drawable gifDrawable = GifDrawableBuilder.createGifDrawable(view.getResources(), resource, "");
                view.setBackgroundDrawable(gifDrawable);
            }
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void onStart() {
    }

    /**
     * Does nothing.
     */
    @Override
    public void onStop() {
    }

    /**
     * This is a callback that informs us that the image bytes are now ready to be displayed.
     *
     * @param resource   The resource that is ready.
     * @param transition The transition from the previous resource (if any) to the new one.
     */
    @Override
    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
        setResource(resource);
        if (loadListener != null) {
            // The listener gets a drawable built separately from the one shown on the view, so the
            // same bytes are decoded twice.
            loadListener.onLoadCompleted(view, new ImageInfo(LoadUtil.getGifDrawable(view != null ? view.getResources() : null, resource)));
        }
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {
        super.onLoadStarted(placeholderDrawable);
        setResource(null);
        // With null bytes setResource does nothing, so the placeholder set here is what appears.
        setDrawable(placeholderDrawable);
    }

    /**
     * Sets the current drawable on the view using {@link ImageView#setImageDrawable(Drawable)}
     * if the view is an instance of ImageView or {@link View#setBackgroundDrawable(Drawable)}
     * if the view is not.
     *
     * @param drawable The drawable to display.
     */
    public void setDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResource(null);
        // The error drawable replaces whatever was shown. A null error drawable leaves the view
        // empty.
        setDrawable(errorDrawable);

        if (loadListener != null) {
            // A failure reaches the listener as onLoadCompleted with an empty ImageInfo.
            loadListener.onLoadCompleted(view, new ImageInfo());
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholderDrawable) {
        super.onLoadCleared(placeholderDrawable);
        setResource(null);
        setDrawable(placeholderDrawable);
    }
}
