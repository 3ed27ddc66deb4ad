/*
 * Loads images through Volley using the primary request queue from RequestManager, keeping decoded
 * bitmaps in a BitmapLruCache.
 */
package com.mivaro.mobile.transfersdk.pay.common.image;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;

public final class BankIconLoader extends ImageLoader {
    public BankIconLoader() {
        // Each loader built here gets a fresh BitmapLruCache, so cached bitmaps are shared only
        // among callers that reuse one loader instance.
        this(RequestManager.getInstance().getPrimaryQueue(), new BitmapLruCache());
    }

    private BankIconLoader(RequestQueue requestQueue, ImageLoader.ImageCache imageCache) {
        super(requestQueue, imageCache);
    }

    @Override
    public final ImageLoader.ImageContainer get(String requestUrl, ImageLoader.ImageListener imageListener, int maxWidth, int maxHeight) {
        return super.get(requestUrl, imageListener, maxWidth, maxHeight);
    }

    @Override
    public final ImageLoader.ImageContainer get(String requestUrl, ImageLoader.ImageListener imageListener) {
        return super.get(requestUrl, imageListener);
    }
}
