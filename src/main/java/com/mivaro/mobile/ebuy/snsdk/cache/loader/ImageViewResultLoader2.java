/*
 * Loads bitmaps for a View and shows them as its background. load queues a task that reads the
 * disk cache and falls back to a network fetch. It stores any usable bitmap in the memory cache,
 * delivers it, and only then writes the fetched bytes to disk. Delivery sets the background
 * through a SuningDrawable tagged with the url and then calls the listener. The static helpers let
 * callers show a result that is already loaded, synchronously.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapResult;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewResultLoader2 extends AbstractViewLoader<BitmapResult, ImageLoader.OnLoadCompleteListener> {

    public static BitmapResult toResult(NetResponse response) {
        return toBitmapResult(response);
    }

    public ImageViewResultLoader2(MemoryCache memoryCache, DiskCache diskCache, Connector connector, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    public BitmapResult loadFromMemory(String url, ImageLoader.CacheType type) {
        // A cached bitmap that is missing or already recycled is not used, and findAlternateBitmap
        // supplies the fallback, so the returned result may still hold null.
        Bitmap cached = getCachedBitmap(previousUrl, url, type);
        Bitmap bitmap;
        if ((cached == null) || (cached.isRecycled())) {
            bitmap = findAlternateBitmap(url);
        } else {
            bitmap = cached;
        }
        return new BitmapResult(bitmap, new ImageLoadedParams(0L));
    }

    public BitmapResult loadFromDisk(String url, ImageLoader.CacheType type) {
        // Returns null for ONLY_MEMORY; isSuccess treats null as a miss, so load goes straight to
        // the network.
        if (type != ImageLoader.CacheType.ONLY_MEMORY) {
            return new BitmapResult(this.diskCache.getBitmap(url), new ImageLoadedParams(-1L));
        } else {
            return null;
        }
    }

    public static boolean isSuccess(BitmapResult result) {
        return (result != null) && (result.isAvailable());
    }

    /**
     * Returns true only after the background is set and the listener, if any, has been called; on
     * false neither the view nor the listener is touched.
     */
    public static boolean tryShowResult(String url, View view, ImageLoader.OnLoadCompleteListener listener, BitmapResult result) {
        if (isSuccess(result)) {
            setBackground(view, result.bitmap, url);
            if (listener != null) {
                listener.onLoadComplete(result.bitmap, view, url, result.params);
            }
            return true;

        } else {
            return false;
        }
    }

    public void load(String url, View view, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType type) {
        // Tries the disk cache first and falls back to the network.
        submitTask(view, new LoadTask(url, type, view, listener) {
            @Override
            public final void load() throws IOException, OutOfMemoryError {
                BitmapResult diskResult = loadFromDisk(url, cacheType);
                if (isSuccess(diskResult)) {
                    // The bitmap is put in memory before delivery, so a later loadFromMemory for
                    // this url finds it.
                    putMemoryBitmap(url, diskResult.bitmap, cacheType);
                    deliverResult(diskResult);
                } else {
                    NetResponse response = fetch(url);
                    BitmapResult netResult = toResult(response);
                    boolean available = isSuccess(netResult);
                    if (available) {
                        putMemoryBitmap(url, netResult.bitmap, cacheType);
                    }
                    deliverResult(netResult);
                    // Bytes go to the disk cache only after delivery has been requested, and only
                    // for a usable result, so failed responses are never stored.
                    if (available) {
                        putDiskBytes(response.data, url, cacheType);
                    }
                }
            }
        });
    }

    @Override
    public final void deliverResult(String url, View view, ImageLoader.OnLoadCompleteListener listener, BitmapResult result) {
        if ((view != null) && (isSuccess(result))) {
            // When isDifferentUrl holds, this returns early, so neither the background is set nor the
            // listener is called.
            if (isDifferentUrl(view, url)) {
                SuningLog.w("ImageViewResultLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d("ImageViewResultLoader", "show back bitmap: " + url);
            setBackground(view, result.bitmap, url);
        }

        // The listener still runs when the view is null or the result's bitmap is not available,
        // and it receives whatever bitmap and params the result holds.
        if (listener != null)
            listener.onLoadComplete(result.bitmap, view, url, result.params);
    }

    private static void setBackground(View view, Bitmap bitmap, String url) {
        if ((view == null) || (bitmap == null)) {
            return;
        }
        // A recycled bitmap clears the background instead of being drawn.
        if (bitmap.isRecycled()) {
            view.setBackgroundDrawable(null);
            return;
        }
        SuningDrawable drawable = new SuningDrawable(view.getResources(), bitmap);
        drawable.setImageUrl(url);
        view.setBackgroundDrawable(drawable);
    }
}
