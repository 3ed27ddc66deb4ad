/*
 * Loader variant that reads only from memory and the disk cache, optionally decoding disk images
 * scaled to a size set beforehand; its task never goes to the network. loadImage submits a
 * per-view task that decodes from disk, stores a valid bitmap in memory and delivers the result
 * whether or not it was valid.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapResult;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 缩放loader
 */
public final class ResizeLoader extends ImageViewResultLoader {
	/**
	 * The size belongs to the loader, not to a request, so setSize affects every later disk decode
	 * of this instance, including tasks already queued.
	 */
	private int width;
	private int height;
	public ResizeLoader(MemoryCache memoryCache,
                        DiskCache diskCache, Connector fetcher,
                        ThreadPoolExecutor executor, Handler handler) {
		super(memoryCache, diskCache, fetcher, executor, handler);
	}
	   /***
     * 设置需要修改的大小
     * @param w 缩略图的宽度
     * @param h 缩略图的高度
     * w,h为0表示使用默认设置
     */
    public final void setSize(int w,int h) {
    	this.width=w;
    	this.height=h;
    }
    
	@Override
	public final BitmapResult loadBitmap(String url, CacheType cacheType) {
		// The lookup uses the url recorded by the last shouldLoad call on this loader; a memory
		// hit is tagged with duration 0.
		Bitmap bitmap = getCachedBitmap(previousUrl, url, cacheType);// 试着直接从App内部cache取图
		return new BitmapResult(bitmap, new ImageLoadedParams(0L));
	}

	@Override
	public final BitmapResult loadFromDisk(String url, CacheType cacheType) {
		Bitmap bitmap = null;
		// Both sides must be positive for the sized decode; 0 or a negative value in either one
		// uses the default decode.
		if(width>0 && height>0){
			bitmap = DiskCache.decodeBitmap(url, width, height);
		}else{
			bitmap = DiskCache.decodeBitmap(url);
		}
		// Disk loads are tagged with duration -1.
		return new BitmapResult(bitmap, new ImageLoadedParams(-1L));
	}
	@Override
	public final void loadImage(String url, ImageView imageView, OnLoadCompleteListener listener,
			CacheType cacheType) {
		submitTask(imageView, new LoadTask(url, cacheType, imageView, listener) {
			@Override
			public final void load() throws IOException, OutOfMemoryError {
				// The task does no memory lookup; only the disk is tried, and the result is
				// delivered even when it is invalid.
				BitmapResult result = loadFromDisk(url, cacheType);// 试着从文件cache取图
				if (isResultValid(result)) {
					putMemoryBitmap(url, result.bitmap, cacheType);
				}
				deliverResult(result);
			}
		});
	}
}
