/*
 * Loads GIF bytes for a view, searching memory, then the disk cache for remote urls, then the
 * local file or the network, decodes them through LoadUtil.getGifDrawable and sets the drawable as
 * the view background. Loads go through submitTask, so a new load on the same view removes an
 * older task still waiting in the queue. Delivery checks the view's url tag so a result for a url
 * the view no longer holds is not shown.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public final class GifViewLoader
        extends AbstractViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener> {

    public GifViewLoader(final MemoryCache memoryCache, final DiskCache diskCache,
                         final Connector connector, final ThreadPoolExecutor executor, final Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    @Override
    public final void deliverResult(final String url, final View view,
                                    final ImageLoader.OnGifLoadCompleteListener listener, final Drawable drawable) {
        final boolean available = drawable != null;

        // A null drawable leaves the view alone but still reaches the listener; a drawable for a
        // url no longer tagged on the view returns early, so neither the view nor the listener
        // sees it.
        if (view != null && available) {
            if (isDifferentUrl(view, url)) {
                SuningLog.w("ViewGifLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
                return;
            }
            SuningLog.d("ViewGifLoader", "show back gif: " + url);
            view.setBackgroundDrawable(drawable);
        }

        if (listener != null) {
            listener.onGifLoadComplete(url, drawable);
        }
    }

    public final void loadGif(final String url, final View view,
                              final ImageLoader.OnGifLoadCompleteListener listener, final CacheType type) {
        Runnable task = new LoadTask(url, type, view, listener) {
            @Override
            public final void load() throws IOException, OutOfMemoryError {
                Resources res = null;
                // Without a view the resources stay null and are passed to the decoder as null.
                if (view != null) {
                    res = view.getResources();
                }
                byte[] data = getMemoryBytes(url, type);
                // Local file urls skip the disk cache and are read straight from the file when
                // memory misses.
                boolean local = LoadUtil.isFile(url);
                if (!local && data == null) {
                    data = getDiskBytes(url, type);
                }
                if (data == null) {
                    if (local) {
                        data = LoadUtil.fileToByteArray(url);
                        if (data != null) {
                            putMemoryBytes(url, data, type);
                        }

                        // Even when the file read gives no bytes, the decoder's output for that
                        // null data is delivered.
                        deliverResult(LoadUtil.getGifDrawable(res, data, url));
                    } else {
                        NetResponse response = fetch(url);
                        if (response != null && response.isSuccess()) {
                            data = response.data;
                        }
                        if (data != null) {
                            putMemoryBytes(url, data, type);
                        }

                        deliverResult(LoadUtil.getGifDrawable(res, data, url));
                        // Fetched bytes reach disk only after delivery; a failed or unsuccessful
                        // response leaves data null, so nothing is cached.
                        if (data != null) {
                            putDiskBytes(data, url, type);
                        }
                    }
                } else {
                    // Reached on a memory hit or a remote disk hit; a disk hit is copied into
                    // memory here so the next load can skip the disk.
                    putMemoryBytes(url, data, type);
                    deliverResult(LoadUtil.getGifDrawable(res, data, url));
                }
            }
        };
        submitTask(view, task);
    }
}
