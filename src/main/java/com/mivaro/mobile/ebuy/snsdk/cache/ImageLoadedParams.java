package com.mivaro.mobile.ebuy.snsdk.cache;

/**
 * How an image was loaded: the time it took (ms; 0 from memory, -1 from disk, -2 not loaded), the HTTP
 * status and a message.
 */
public final class ImageLoadedParams {

    public final long duration;
    public final int statusCode;
    public final String message;

    public ImageLoadedParams(long duration) {
        this(duration, 0, "");
    }

    public ImageLoadedParams(long duration, int statusCode, String message) {
        this.duration = duration;
        this.statusCode = statusCode;
        this.message = message;
    }
}
