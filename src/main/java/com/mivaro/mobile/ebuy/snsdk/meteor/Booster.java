package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Loads images for one host (an Activity, a Fragment or the application) and follows its lifecycle:
 * after onDestroy no load is started.
 */
public interface Booster {

    void loadImage(String url, View view);

    void loadImage(String url, View view, int placeholderResId);

    void loadImage(String url, View view, LoadListener loadCallback);

    void loadImage(String url, View view, int placeholderResId, LoadListener loadCallback);

    void loadImage(String url, LoadListener loadCallback);

    void loadImage(String url, LoadOptions loadOptions);

    void onStart();

    void onStop();

    void onDestroy();
}
