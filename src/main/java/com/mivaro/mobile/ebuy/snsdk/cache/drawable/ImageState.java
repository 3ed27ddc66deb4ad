package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

/**
 * A drawable that knows the url of the image it shows, so a loader can tell whether a view already
 * shows the image it is asked for.
 */
public interface ImageState {

    String getImageUrl();

    /** whether the image can still be drawn (its bitmap is not recycled) */
    boolean isImageValid();
}
