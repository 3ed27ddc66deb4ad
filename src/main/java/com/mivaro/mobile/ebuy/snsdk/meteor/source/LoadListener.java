package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.view.View;

/**
 * Told when a load ends, with the loaded image or, on failure, an empty ImageInfo.
 */
public interface LoadListener {

    void onLoadCompleted(View view, ImageInfo imageInfo);
}
