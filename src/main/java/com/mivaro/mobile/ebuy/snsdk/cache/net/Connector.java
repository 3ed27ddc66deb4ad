package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * Fetches the bytes of an image url.
 */
public interface Connector {

    /** the answer, or null when the url could not be reached */
    NetResponse fetch(String url);
}
