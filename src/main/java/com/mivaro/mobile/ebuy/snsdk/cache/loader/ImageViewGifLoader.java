/*
 * Loads a GIF into an ImageView through ImageViewLoader's per-view task binding. loadGif submits a
 * task that reads memory, then either the disk cache or, for local file paths, the file itself,
 * and finally the network, and it builds a Drawable with the view's resources. deliverResult runs
 * on the handler's thread and sets the drawable only if the view's url tag still names the same
 * image, and it notifies the listener whenever one is given.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView Gif loader
 */
public final class ImageViewGifLoader extends ImageViewLoader<Drawable, OnGifLoadCompleteListener> {

	public ImageViewGifLoader(MemoryCache memoryCache, DiskCache diskCache, Connector fetcher,
			ThreadPoolExecutor executor, Handler handler) {
		super(memoryCache, diskCache, fetcher, executor, handler);
	}

	/**
	 * 加载gif图片
	 * 
	 * @param url       要加载的图片的url地址
	 * @param imageView Views used for loading images
	 * @param listener  The listener will be invoked when load completed.
	 * @param cacheType cache type
	 */
	public final void loadGif(String url, ImageView imageView, OnGifLoadCompleteListener listener,
			CacheType cacheType) {
		// submitTask binds this task to the view, so a later loadGif for the same view makes this
		// one skip loading or delivery.
		submitTask(imageView, new LoadTask(url, cacheType, imageView, listener) {
			@Override
			public final void load() throws IOException, OutOfMemoryError {
				Resources resources = target != null ? ((ImageView) target).getResources() : null;
				byte[] gifBytes = getMemoryBytes(url, cacheType);// 直接从内存中取图
				// For a local file path the disk cache is skipped and the file is read directly;
				// file bytes go into memory but never into the disk cache.
				boolean imageFlag = LoadUtil.isFile(url);
				if (!imageFlag && gifBytes == null) {
					gifBytes = getDiskBytes(url, cacheType);// 试着从文件cache取图
				}
				if (gifBytes == null) {
					if(imageFlag) {
						gifBytes = LoadUtil.fileToByteArray(url);
						if (gifBytes != null) {
							putMemoryBytes(url, gifBytes, cacheType);
						}
						Drawable drawable = LoadUtil.getGifDrawable(resources, gifBytes, url);
						deliverResult(drawable);
					} else {
						// The network path matches GifLoader: the result is delivered even when
						// the fetch failed, then the fetched bytes are written to disk.
						NetResponse response = fetch(url);
						if (response != null && response.isSuccess()) {
							gifBytes = response.data;
						}
						if (gifBytes != null) {
							putMemoryBytes(url, gifBytes, cacheType);
						}
						Drawable drawable = LoadUtil.getGifDrawable(resources, gifBytes, url);
						deliverResult(drawable);
						if (gifBytes != null) {
							putDiskBytes(gifBytes, url, cacheType);
						}
					}
				} else {
					putMemoryBytes(url, gifBytes, cacheType);
					Drawable drawable = LoadUtil.getGifDrawable(resources, gifBytes, url);
					deliverResult(drawable);
				}
			}
		});
	}

	@Override
	public final void deliverResult(String url, ImageView imageView, OnGifLoadCompleteListener listener, Drawable resource) {
		// A null drawable leaves the view unchanged, but the listener below is still called with
		// null.
		if (imageView != null && resource != null) {
			// 处理多次变更的情况，防止设置拥有新的Tag的View成为旧的Drawable
			if (isDifferentUrl(imageView, url)) {
				SuningLog.w("ImageViewResultLoader", "Load Gif Image: loading new one, no need set ImageDrawable.");
				return;
			}
			SuningLog.d("ImageViewResultLoader", "show gif image: "+url);
			imageView.setImageDrawable(resource);
		}
		// The listener runs even when the view update was skipped for a newer url.
		if (listener != null) {
			listener.onGifLoadComplete(url, resource);
		}
	}
}
