package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.cache.loader.BaseLoader;

/**
 * The images kept in memory, least recently used first out: bitmaps and GIF bytes, each cache of the
 * given size in KB.
 */
public final class MemoryCache extends LruCache<String, Bitmap> {

    private final ByteArrayLruCache bytes;

    public MemoryCache(int maxSizeKb) {
        super(maxSizeKb);
        bytes = new ByteArrayLruCache(maxSizeKb);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }

    /** the bitmap of the url, null when there is none or it was recycled */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = get(url);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /** the bitmap of the url, or of the url shown before when both name the same image on another host */
    public Bitmap getBitmap(String previousUrl, String url) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap == null && !BaseLoader.isDifferentImage(previousUrl, url)) {
            bitmap = getBitmap(previousUrl);
        }
        return bitmap;
    }

    public void putBytes(String url, byte[] data) {
        bytes.put(url, data);
    }

    public byte[] getBytes(String url) {
        return bytes.get(url);
    }

    public void clear() {
        evictAll();
        bytes.evictAll();
    }

    public void release() {
        clear();
    }
}
