/*
 * Async bitmap loader that decodes disk images within a width and height given through setSize and
 * never goes to the network. Both bounds start at zero, so until setSize receives two positive
 * values every decode is unbounded.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapResult;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public final class SizedBitmapLoader
        extends AsyncBitmapLoader {
    /**
     * Zero or negative on either side turns off bounded decoding.
     */
    private int width;
    private int height;

    public SizedBitmapLoader(final MemoryCache memoryCache, final DiskCache diskCache,
                             final Connector connector, final ThreadPoolExecutor executor, final Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final BitmapResult loadBitmap(final String url, final CacheType type) {
        // Unlike the parent, a miss or recycled bitmap gets no alternate; the result may carry a
        // null bitmap with params of 0L.
        Bitmap bitmap = getCachedBitmap(null, url, type);
        return new BitmapResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public final BitmapResult loadFromDisk(final String url, final CacheType memoryCacheType) {
        Bitmap bitmap;
        // Example: setSize(200, 0) fails the height check and decodes without bounds; the cache
        // type is ignored, so ONLY_MEMORY still reads from disk here.
        if (width > 0 && height > 0) {
            bitmap = DiskCache.decodeBitmap(url, width, height);
        } else {
            bitmap = DiskCache.decodeBitmap(url);
        }
        return new BitmapResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public final void loadAsync(final String url, final ImageLoader.OnLoadCompleteListener listener, final CacheType type) {
        if (executor.isShutdown()) {
            listener.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
        } else {
            Runnable task = new LoadTask(url, type, null, listener) {
                @Override
                public final void load() throws IOException, OutOfMemoryError {
                    BitmapResult result = loadFromDisk(url, type);
                    // Only a valid decode goes to memory; a failed one is still delivered, with no
                    // network fallback.
                    if (isResultValid(result)) {
                        putMemoryBitmap(url, result.bitmap, type);
                    }
                    deliverResult(result);
                }
            };
            executor.execute(task);
        }
    }
}
