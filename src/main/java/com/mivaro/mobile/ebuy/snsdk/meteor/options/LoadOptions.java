package com.mivaro.mobile.ebuy.snsdk.meteor.options;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Settings of one load: target view or callback, placeholder, output size, memory cache use, and a
 * replacement url tried once when the load fails.
 */
public class LoadOptions {

    private View view;
    private LoadListener callback;
    private int placeholderResId = -1;
    private int outputWidth = Integer.MIN_VALUE;
    private int outputHeight = Integer.MIN_VALUE;
    private boolean skipMemoryCache;
    private String replaceUrl;

    public View getView() {
        return view;
    }

    public LoadListener getCallback() {
        return callback;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public String getReplaceUrl() {
        return replaceUrl;
    }

    public LoadOptions replaceWith(String replaceUrl) {
        this.replaceUrl = replaceUrl;
        return this;
    }
}
