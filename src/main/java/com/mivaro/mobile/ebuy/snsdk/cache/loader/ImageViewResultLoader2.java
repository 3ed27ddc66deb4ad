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

/**
 * Loads images and shows them as the view's background through a SuningDrawable, not as an image
 * drawable.
 */
public class ImageViewResultLoader2 extends AbstractViewLoader<BitmapResult, ImageLoader.OnLoadCompleteListener> {

    public static BitmapResult toResult(NetResponse paramNetResponse) {
        return toBitmapResult(paramNetResponse);
    }

    public ImageViewResultLoader2(MemoryCache paramMemoryCache, DiskCache paramDiskCache, Connector paramConnector, ThreadPoolExecutor paramThreadPoolExecutor, Handler paramHandler) {
        super(paramMemoryCache, paramDiskCache, paramConnector, paramThreadPoolExecutor, paramHandler);
    }

    public BitmapResult loadFromMemory(String paramString, ImageLoader.CacheType paramCacheType) {
        // A missing or recycled cached bitmap falls back to findAlternateBitmap.
        Bitmap localBitmap = getCachedBitmap(previousUrl, paramString, paramCacheType);
        Bitmap str2;
        if ((localBitmap == null) || (localBitmap.isRecycled())) {
            str2 = findAlternateBitmap(paramString);
        } else {
            str2 = localBitmap;
        }
        return new BitmapResult(str2, new ImageLoadedParams(0L));
    }

    public BitmapResult loadFromDisk(String paramString, ImageLoader.CacheType paramCacheType) {
        // ONLY_MEMORY gives null, which isSuccess treats as a miss, so load goes on to the
        // network.
        if (paramCacheType != ImageLoader.CacheType.ONLY_MEMORY) {
            return new BitmapResult(this.diskCache.getBitmap(paramString), new ImageLoadedParams(-1L));
        } else {
            return null;
        }
    }

    public static boolean isSuccess(BitmapResult paramBitmapResult) {
        return (paramBitmapResult != null) && (paramBitmapResult.isAvailable());
    }

    /**
     * Returns true only when the result was set on the view; the listener is called only in that
     * case.
     */
    public static boolean tryShowResult(String paramString, View paramView, ImageLoader.OnLoadCompleteListener paramOnLoadCompleteListener, BitmapResult paramBitmapResult) {
        if (isSuccess(paramBitmapResult)) {
            setBackground(paramView, paramBitmapResult.bitmap, paramString);
            if (paramOnLoadCompleteListener != null) {
                paramOnLoadCompleteListener.onLoadComplete(paramBitmapResult.bitmap, paramView, paramString, paramBitmapResult.params);
            }
            return true;

        } else {
            return false;
        }
    }

    public void load(String paramString, View paramView, ImageLoader.OnLoadCompleteListener paramOnLoadCompleteListener, ImageLoader.CacheType paramCacheType) {
        // Tries the disk cache first and falls back to the network.
        submitTask(paramView, new LoadTask(paramString, paramCacheType, paramView, paramOnLoadCompleteListener) {
            @Override
            public final void load() throws IOException, OutOfMemoryError {
                BitmapResult localBitmapResult = loadFromDisk(url, cacheType);
                if (isSuccess(localBitmapResult)) {
                    // Putting the bitmap in memory before delivering means a repeat request for
                    // this url can be served from memory.
                    putMemoryBitmap(url, localBitmapResult.bitmap, cacheType);
                    deliverResult(localBitmapResult);
                } else {
                    NetResponse localNetResponse = fetch(url);
                    BitmapResult localBitmapResult2 = toResult(localNetResponse);
                    boolean bool = isSuccess(localBitmapResult2);
                    if (bool) {
                        putMemoryBitmap(url, localBitmapResult2.bitmap, cacheType);
                    }
                    deliverResult(localBitmapResult2);
                    // The disk write comes after delivery, so showing the image does not wait on
                    // it, and only successful downloads are written.
                    if (bool) {
                        putDiskBytes(localNetResponse.data, url, cacheType);
                    }
                }
            }
        });
    }

    @Override
    public final void deliverResult(String paramString, View paramView, ImageLoader.OnLoadCompleteListener paramOnLoadCompleteListener, BitmapResult paramBitmapResult) {
        if ((paramView != null) && (isSuccess(paramBitmapResult))) {
            // When isSameUrl holds, this returns early, so neither the background is set nor the
            // listener is called.
            if (isSameUrl(paramView, paramString)) {
                SuningLog.w("ImageViewResultLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d("ImageViewResultLoader", "show back bitmap: " + paramString);
            setBackground(paramView, paramBitmapResult.bitmap, paramString);
        }

        // The listener is still called when the view is null or the result failed.
        if (paramOnLoadCompleteListener != null)
            paramOnLoadCompleteListener.onLoadComplete(paramBitmapResult.bitmap, paramView, paramString, paramBitmapResult.params);
    }

    private static void setBackground(View paramView, Bitmap paramBitmap, String paramString) {
        if ((paramView == null) || (paramBitmap == null)) {
            return;
        }
        // A recycled bitmap clears the background instead, since drawing a recycled bitmap throws.
        if (paramBitmap.isRecycled()) {
            paramView.setBackgroundDrawable(null);
            return;
        }
        SuningDrawable localReusableDrawable = new SuningDrawable(paramView.getResources(), paramBitmap);
        localReusableDrawable.setImageUrl(paramString);
        paramView.setBackgroundDrawable(localReusableDrawable);
    }
}
