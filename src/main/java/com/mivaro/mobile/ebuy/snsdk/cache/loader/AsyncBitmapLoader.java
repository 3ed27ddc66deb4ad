/*
 * Loads bitmaps for callers with no view, trying the memory cache, then the disk cache and finally
 * the network, and reports each outcome to an OnLoadCompleteListener. The static helpers checkUrl,
 * isResultValid, wrapResult and tryDeliverCached let a caller check input and answer from a cached
 * result before any task is queued. loadAsync runs the disk-then-network chain on the shared
 * executor, fills the memory cache from either source and writes fetched bytes to disk only after
 * delivery.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapResult;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Asynchronous image loader, without view related
 */
public class AsyncBitmapLoader
        extends BaseLoader<Void, BitmapResult, ImageLoader.OnLoadCompleteListener> {

    public AsyncBitmapLoader(final MemoryCache memoryCache, final DiskCache diskCache,
                             final Connector connector, final ThreadPoolExecutor executor, final Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    /**
     * With no view to hang a task on, no current task is tracked, so earlier loads are not
     * cancelled.
     */
    @Override
    protected final Runnable getCurrentTask(final Void arg) {
        return null;
    }

    /**
     * The bitmap and params go to the listener with a null view; a null listener makes delivery a
     * no-op.
     */
    @Override
    public final void deliverResult(final String url, final Void object,
                                    final ImageLoader.OnLoadCompleteListener listener, final BitmapResult result) {
        if (listener != null) {
            listener.onLoadComplete(result.bitmap, null, url, result.params);
        }
    }

    /**
     * Returns false when there is no listener, or when the url is empty, in which case the
     * listener is first told of a failed load with a null bitmap and params built from -2L.
     */
    public static boolean checkUrl(final String url,
                                   final ImageLoader.OnLoadCompleteListener listener) {
        boolean result = listener != null;
        if (result) {
            if (TextUtils.isEmpty(url)) {
                listener.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
                result = false;
            }
        }
        return result;
    }

    /**
     * Memory lookup with no previous url; a missing or recycled bitmap falls back to
     * findAlternateBitmap, and the result carries params of 0L even if the bitmap is still null.
     */
    public BitmapResult loadBitmap(final String url, final CacheType type) {
        Bitmap bitmap = getCachedBitmap(null, url, type);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = findAlternateBitmap(url);
        }
        return new BitmapResult(bitmap, new ImageLoadedParams(0L));
    }

    /**
     * Returns null for ONLY_MEMORY so the disk is skipped; otherwise wraps whatever the disk cache
     * decodes, possibly null, with params of -1L.
     */
    public BitmapResult loadFromDisk(final String url, final CacheType type) {
        BitmapResult result = null;
        if (type != CacheType.ONLY_MEMORY) {
            Bitmap bitmap = diskCache.getBitmap(url);
            result = new BitmapResult(bitmap, new ImageLoadedParams(-1L));
        }
        return result;
    }

    public static BitmapResult wrapResult(final NetResponse response) {
        return toBitmapResult(response);
    }


    public static boolean isResultValid(final BitmapResult result) {
        return result != null && result.isAvailable();
    }

    /**
     * Notifies the listener at once only when the result is valid, and returns that flag.
     */
    public static boolean tryDeliverCached(final String url,
                                           final ImageLoader.OnLoadCompleteListener listener, final BitmapResult result) {
        final boolean available = isResultValid(result);
        if (available) {
            listener.onLoadComplete(result.bitmap, null, url, result.params);
        }
        return available;
    }

    /**
     * Load the image, don't affect the UI
     */
    public void loadAsync(final String url, final ImageLoader.OnLoadCompleteListener listener, final CacheType type) {
        // With a shut-down executor the listener hears of failure straight away, on the calling
        // thread, with -2L params.
        if (executor.isShutdown()) {
            listener.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
        } else {
            Runnable task = new LoadTask(url, type, null, listener) {
                @Override
                public final void load() throws IOException, OutOfMemoryError {
                    BitmapResult result = loadFromDisk(url, type);
                    // A disk hit is copied into memory and delivered; the network is tried on a
                    // disk miss, and also for ONLY_MEMORY, where loadFromDisk returns null.
                    if (isResultValid(result)) {
                        putMemoryBitmap(url, result.bitmap, type);
                        deliverResult(result);
                    } else {
                        NetResponse response = fetch(url);
                        result = wrapResult(response);
                        final boolean available = isResultValid(result);
                        if (available) {
                            putMemoryBitmap(url, result.bitmap, type);
                        }
                        deliverResult(result);
                        // Bytes reach disk only after delivery, so the callback does not wait on
                        // the write, and only for a usable result.
                        if (available) {
                            putDiskBytes(response.data, url, type);
                        }
                    }
                }
            };
            executor.execute(task);
        }
    }
}
