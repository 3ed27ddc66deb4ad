/*
 * View-bound loader that decodes disk images within a size given by setSize, caches good bitmaps
 * in memory and delivers each outcome through the task, with no network step. Loads go through
 * submitTask, which removes any task still queued for the same view.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapResult;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public final class SizedImageViewLoader
        extends ImageViewResultLoader2 {
    /**
     * Both must be positive for a bounded decode; the zero defaults mean full-size decoding.
     */
    private int width;
    private int height;

    public SizedImageViewLoader(final MemoryCache memoryCache, final DiskCache diskCache,
                                final Connector connector, final ThreadPoolExecutor executor, final Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final BitmapResult loadFromMemory(final String url, final CacheType type) {
        // Uses the url shouldReload found on the view before the current request, with no
        // alternate fallback for a miss.
        Bitmap bitmap = getCachedBitmap(previousUrl, url, type);
        return new BitmapResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public final BitmapResult loadFromDisk(final String url, final CacheType type) {
        Bitmap bitmap;
        // The cache type is not consulted, so ONLY_MEMORY loads still decode from disk; setSize(0,
        // 300) decodes at full size.
        if (width > 0 && height > 0) {
            bitmap = DiskCache.decodeBitmap(url, width, height);
        } else {
            bitmap = DiskCache.decodeBitmap(url);
        }
        return new BitmapResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public final void load(final String url, final View view,
                           final ImageLoader.OnLoadCompleteListener listener, final CacheType type) {
        Runnable task = new LoadTask(url, type, view, listener) {
            @Override
            public final void load() throws IOException, OutOfMemoryError {
                BitmapResult result = loadFromDisk(url, type);
                // A failed decode is not cached but is still delivered.
                if (isSuccess(result)) {
                    putMemoryBitmap(url, result.bitmap, type);
                }
                deliverResult(result);
            }
        };
        submitTask(view, task);
    }
}
