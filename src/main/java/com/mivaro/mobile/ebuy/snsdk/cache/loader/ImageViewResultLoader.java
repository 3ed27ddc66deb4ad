/*
 * Loads bitmaps into an ImageView through the memory, disk and network caches and reports each
 * outcome to an OnLoadCompleteListener. Callers can use loadBitmap and tryShowCached to show a
 * cached image synchronously, then loadImage to run the disk-then-network chain on the executor
 * via submitTask, which removes any task still queued for the same view. Each bitmap shown is
 * wrapped in a SuningDrawable carrying its url, and delivery checks the view's url tag so a late
 * result for a reused view is dropped.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapResult;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewResultLoader
        extends ImageViewLoader<BitmapResult, ImageLoader.OnLoadCompleteListener> {

    public ImageViewResultLoader(final MemoryCache memoryCache,
                                 final DiskCache diskCache,
                                 final Connector connector, final ThreadPoolExecutor executor,
                                 final Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    @Override
    public final void deliverResult(final String url, final ImageView view,
                                    final ImageLoader.OnLoadCompleteListener listener, final BitmapResult result) {
        // Only a valid result touches the view; if the view's url tag has moved on, the method
        // returns before the listener is called, so a stale load is silent.
        if (view != null && isResultValid(result)) {
            if (isDifferentUrl(view, url)) {
                SuningLog.w("ImageViewResultLoader", "LoadImage: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d("ImageViewResultLoader", "show bitmap: " + url);
            setBitmap(view, result.bitmap, url);
        }

        if (listener != null) {
            listener.onLoadComplete(result.bitmap, view, url, result.params);
        }
    }

    /**
     * previousUrl is the url shouldReload found on the view before storing the new one, and it is
     * passed into the memory lookup; a missing or recycled bitmap falls back to
     * findAlternateBitmap, with params of 0L.
     */
    public BitmapResult loadBitmap(final String url, final CacheType type) {
        Bitmap bitmap = getCachedBitmap(previousUrl, url, type);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = findAlternateBitmap(url);
        }
        return new BitmapResult(bitmap, new ImageLoadedParams(0L));
    }

    /**
     * Null for ONLY_MEMORY, which sends loadImage straight to the network; otherwise the decoded
     * disk bitmap, possibly null, with params of -1L.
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
     * The view is set and the listener told only for a valid result, so nothing is shown for a
     * miss; the return value says which happened.
     */
    public static boolean tryShowCached(final String url, final ImageView view,
                                        final ImageLoader.OnLoadCompleteListener listener, final BitmapResult result) {
        final boolean available = isResultValid(result);
        if (available) {
            setBitmap(view, result.bitmap, url);
            if (listener != null) {
                listener.onLoadComplete(result.bitmap, view, url, result.params);
            }
        }
        return available;
    }

    public void loadImage(final String url, final ImageView view,
                          final ImageLoader.OnLoadCompleteListener listener, final CacheType type) {
        Runnable task = new LoadTask(url, type, view, listener) {
            @Override
            public final void load() throws IOException, OutOfMemoryError {
                BitmapResult result = loadFromDisk(url, type);
                // Example: a disk hit is copied into memory and shown; a disk miss fetches, caches
                // a usable bitmap in memory, shows it, and writes the raw response bytes to disk
                // after delivery.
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
                    if (available) {
                        putDiskBytes(response.data, url, type);
                    }
                }
            }
        };
        submitTask(view, task);
    }

    /**
     * A recycled bitmap cannot be drawn, so it clears the image just like a null one; a good
     * bitmap is wrapped in a SuningDrawable tagged with its url.
     */
    private static void setBitmap(final ImageView view, final Bitmap bitmap, final String url) {
        if (view != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                final SuningDrawable drawable = new SuningDrawable(view.getResources(), bitmap);
                drawable.setImageUrl(url);
                view.setImageDrawable(drawable);
            } else {
                view.setImageDrawable(null);
            }
        }
    }
}
