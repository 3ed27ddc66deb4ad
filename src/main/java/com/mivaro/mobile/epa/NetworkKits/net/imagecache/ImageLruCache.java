/*
 * Memory bitmap cache keyed by URL for Volley's ImageLoader; instances are kept per name in a
 * static map, so every lookup with the same name gets the same cache.
 */
package com.mivaro.mobile.epa.NetworkKits.net.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory bitmap cache for Volley's ImageLoader, one per name, sized to an eighth of the heap.
 */
public class ImageLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static final Map<String, ImageLruCache> caches = new HashMap<String, ImageLruCache>();

    private ImageLruCache(int maxKb) {
        super(maxKb);
    }

    public static synchronized ImageLruCache findOrCreateCache(Context context, String name) {
        ImageLruCache cache = caches.get(name);
        if (cache == null) {
            // The budget is in KB: a 256 MB heap gives 268435456 / 1024 / 8 = 32768 KB.
            cache = new ImageLruCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
            caches.put(name, cache);
        }
        return cache;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // In KB to match the budget's unit; a 1000x1000 ARGB_8888 bitmap of 4,000,000 bytes counts
        // 3906, and one under 1 KB counts 0.
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
