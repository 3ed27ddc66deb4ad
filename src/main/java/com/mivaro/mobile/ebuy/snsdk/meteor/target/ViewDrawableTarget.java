/*
 * Glide target that routes each stage of a request into a view through setDrawable. The view shows
 * the placeholder at start, the resource when ready, the error drawable on failure, and the
 * placeholder again when cleared. The listener, if set, hears once per finished load: the drawable
 * on success, or an empty ImageInfo on failure. Clears are not reported.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Shows a loaded Drawable in a view: the image of an ImageView, the background of any other view.
 * The placeholder shows while loading; the listener hears of the result.
 */
public class ViewDrawableTarget extends ViewTarget<View, Drawable> {

    private LoadListener loadListener;

    public ViewDrawableTarget(View view) {
        super(view);
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void setDrawable(Drawable drawable) {
        // An ImageView gets its image replaced, and any other view gets its background, so a null
        // drawable removes what was shown.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        setDrawable(resource);
        // Animatable results are started right after they are set, so an animated image plays with
        // no further call.
        if (resource instanceof Animatable) {
            ((Animatable) resource).start();
        }
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo(resource));
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {
        super.onLoadStarted(placeholderDrawable);
        // A null placeholder blanks the view, so an earlier image doesn't linger while the new one
        // loads.
        setDrawable(placeholderDrawable);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // The error drawable, or nothing when it is null, replaces the placeholder.
        setDrawable(errorDrawable);
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo());
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholderDrawable) {
        super.onLoadCleared(placeholderDrawable);
        // On clear the view falls back to the placeholder, or to nothing, and the listener is not
        // told.
        setDrawable(placeholderDrawable);
    }
}
