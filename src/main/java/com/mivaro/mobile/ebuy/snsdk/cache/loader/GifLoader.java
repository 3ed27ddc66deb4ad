/*
 * Loads GIF data with no view attached. Each loadGif call runs on the executor and tries memory
 * bytes, then disk bytes, then the network, turns the bytes into a Drawable and hands it to the
 * listener on the handler's thread. Because getCurrentTask returns null, no request is ever
 * superseded or cancelled.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 非View的Loader，暂时只实现了Gif图片的加载。
 */
public final class GifLoader extends BaseLoader<Void, Drawable, OnGifLoadCompleteListener> {
	public GifLoader(MemoryCache memoryCache, DiskCache diskCache, Connector fetcher,
			 ThreadPoolExecutor executor, Handler handler) {
		super(memoryCache, diskCache, fetcher, executor, handler);
	}
	@Override
	public final void deliverResult(String url, Void target, OnGifLoadCompleteListener listener, Drawable resource) {
		// A null listener means the result is simply dropped.
		if(listener!=null)
			listener.onGifLoadComplete(url, resource);
	}
    /**
     * 加载gif图片
     *
     * @param url           url
     * @param listener      The listener will be invoked when load completed.
     * @param cacheType     cache type
     */
	public final void loadGif(String url, OnGifLoadCompleteListener listener, CacheType cacheType) {
		// After shutdown the call does nothing, and the listener is never called.
		if (!executor.isShutdown()) {
			executor.execute(new LoadTask(url, cacheType, null, listener) {
				@Override
				public final void load() throws IOException, OutOfMemoryError {
					byte[] gifBytes = getMemoryBytes(url, cacheType);// 直接从内存中取图
					if (gifBytes == null) {
						gifBytes = getDiskBytes(url, cacheType);// 试着从文件cache取图
					}
					if (gifBytes == null) {
						NetResponse response = fetch(url);
						if (response != null && response.isSuccess()) {
							gifBytes = response.data;
						}
						if (gifBytes != null) {
							putMemoryBytes(url, gifBytes, cacheType);
						}
						// Called even when the fetch failed and gifBytes is null, so the listener
						// still hears back with whatever getGifDrawable returns for null.
						Drawable drawable = LoadUtil.getGifDrawable(null, gifBytes, url);
						deliverResult(drawable);
						// The disk write happens after delivery, and only for fetched bytes.
						if (gifBytes != null) {
							putDiskBytes(gifBytes, url, cacheType);
						}
					} else {
						// Bytes found on disk are copied into memory; a memory hit is simply put
						// back.
						putMemoryBytes(url, gifBytes, cacheType);
						Drawable drawable = LoadUtil.getGifDrawable(null, gifBytes, url);
						deliverResult(drawable);
					}
				}
			});
		}
	}

	@Override
	protected final Runnable getCurrentTask(Void target) {
		return null;
	}
}
