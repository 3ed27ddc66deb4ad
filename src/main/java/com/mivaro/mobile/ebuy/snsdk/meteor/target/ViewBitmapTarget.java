package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Target for any View. An ImageView gets the bitmap as its image; any other view gets it as its
 * background.
 */
public class ViewBitmapTarget extends ViewTarget<View, Bitmap> {

    private LoadListener loadListener;

    public ViewBitmapTarget(View view) {
        super(view);
    }

    /**
     * Sets the bitmap on the view, as its image if it is an ImageView,
     * otherwise using {@link View#setBackgroundDrawable(Drawable)}.
     *
     * @param resource The bitmap to display.
     */
    protected void setResource(Bitmap resource) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(resource);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), resource));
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
     * This is a callback that informs us that the Bitmap is now ready to be displayed.
     *
     * @param resource   The resource that is ready.
     * @param transition The transition from the previous Bitmap (if any) to the new Bitmap.
     */
    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        setResource(resource);
        if (loadListener != null) {
            // The view is checked for null so that ImageInfo can be built with null Resources.
            loadListener.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, resource));
        }
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {
        super.onLoadStarted(placeholderDrawable);
        // The placeholder is set last, so it is what stays shown. A null placeholder leaves the
        // view empty.
        setResource(null);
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
        // The error drawable is set after the bitmap is cleared, so it replaces the old image.
        setDrawable(errorDrawable);

        if (loadListener != null) {
            // The listener is told of a failure through onLoadCompleted with an empty ImageInfo.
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
