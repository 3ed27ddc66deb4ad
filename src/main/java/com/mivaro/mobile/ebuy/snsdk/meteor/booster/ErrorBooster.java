/*
 * Handles loads when there is no usable host. Every load is dropped, and a load with a callback
 * completes at once, on the calling thread, with an empty ImageInfo whose isLoadSuccess is false.
 * Lifecycle calls do nothing.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * The booster of a host that is gone (null or destroyed): nothing is loaded, and a listener hears of
 * a failed load.
 */
public class ErrorBooster implements Booster {

    @Override
    public void loadImage(String url, View view) {
    }

    @Override
    public void loadImage(String url, View view, int placeholderResId) {
    }

    @Override
    public void loadImage(String url, View view, LoadListener loadCallback) {
        fail(view, loadCallback);
    }

    @Override
    public void loadImage(String url, View view, int placeholderResId, LoadListener loadCallback) {
        fail(view, loadCallback);
    }

    @Override
    public void loadImage(String url, LoadListener loadCallback) {
        fail(null, loadCallback);
    }

    @Override
    public void loadImage(String url, LoadOptions loadOptions) {
        // Null options carry no callback, so nothing is reported.
        if (loadOptions != null) {
            fail(loadOptions.getView(), loadOptions.getCallback());
        }
    }

    private static void fail(View view, LoadListener loadCallback) {
        if (loadCallback != null) {
            // An empty ImageInfo is how listeners tell a failure apart from a success.
            loadCallback.onLoadCompleted(view, new ImageInfo());
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
