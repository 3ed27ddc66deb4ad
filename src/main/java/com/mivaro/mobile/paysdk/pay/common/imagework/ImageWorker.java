package com.mivaro.mobile.paysdk.pay.common.imagework;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;

/**
 * Loads the SDK's pictures (bank icons, campaign images) through the kernel's request queue,
 * keeping the decoded bitmaps in a small memory cache shared by all workers.
 */
public class ImageWorker extends ImageLoader {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageWorker() {
        super(RequestManager.getInstance().getPrimaryQueue(), new ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return CACHE.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                CACHE.put(url, bitmap);
            }
        });
    }
}
