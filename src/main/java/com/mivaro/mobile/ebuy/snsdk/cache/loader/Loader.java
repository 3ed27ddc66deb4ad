package com.mivaro.mobile.ebuy.snsdk.cache.loader;

/**
 * Loads an image for a target and hands the result to the target and callback on the main thread.
 */
public interface Loader<Target, Resource, Callback> {

    void deliverResult(String url, Target target, Callback callback, Resource resource);
}
