/*
 * Volley image cache that keeps bitmaps in memory under the key Volley passes, evicting the least
 * recently used ones once their summed byte size passes 10 MiB.
 */
package com.mivaro.mobile.transfersdk.pay.common.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class BitmapLruCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
        @Override
        protected final int sizeOf(String key, Bitmap bitmap) {
            // Weight is bytes per row times height; a 100x100 ARGB_8888 bitmap typically weighs
            // 40,000 of the 10,485,760 allowed.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    @Override
    public final Bitmap getBitmap(String url) {
        return this.cache.get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        this.cache.put(url, bitmap);
    }
}
