/*
 * Variant of the async bitmap loader whose background task reads only the disk cache and never
 * goes to the network; the memory lookup and static helpers are inherited unchanged.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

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

public final class BitmapLoader
        extends AsyncBitmapLoader {

    public BitmapLoader(final MemoryCache memoryCache, final DiskCache diskCache,
                        final Connector connector, final ThreadPoolExecutor executor, final Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    @Override
    public final void loadAsync(final String url, final ImageLoader.OnLoadCompleteListener listener, final CacheType type) {
        // A shut-down executor is reported straight to the listener with -2L params instead of
        // queuing the task.
        if (executor.isShutdown()) {
            listener.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
        } else {
            Runnable task = new LoadTask(url, type, null, listener) {
                @Override
                public final void load() throws IOException, OutOfMemoryError {
                    // Only a valid disk hit is copied into memory; a miss is still delivered, with
                    // no network fallback.
                    BitmapResult result = loadFromDisk(url, type);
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
