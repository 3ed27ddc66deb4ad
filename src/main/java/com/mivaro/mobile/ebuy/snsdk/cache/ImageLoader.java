/*
 * Front end for asynchronous image loading. Each public load call builds a fresh loader over this
 * instance's memory cache, disk cache, thread pool and Handler, plus the static network connector.
 * Bitmap calls then run one fixed order: check whether loading is needed, look the url up in cache
 * on the calling thread, and show or deliver a hit at once. On a miss they apply a default image,
 * where a view is involved, and hand the work to the loader's asynchronous path. GIF calls skip
 * the cache lookup, and the current CacheType is passed to every loader call and also gates the
 * removal and disk getters here.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.loader.AsyncBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.BitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.GifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.GifViewLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewResultLoader2;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ResizeLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.SizedBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.SizedImageViewLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.HttpNetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each instance creates its own memory cache, thread pool and Handler in its fields and
 * constructor; only the connector is static and shared by all instances.
 */
public class ImageLoader {

    /**
     * In this class ONLY_MEMORY makes the disk getters return null and ONLY_SDCARD makes
     * removeFromMemory do nothing; the value is also handed to every loader call.
     */
    public enum CacheType {
        ONLY_MEMORY, ONLY_SDCARD, MEMORY_SDCARD
    }

    /**
     * Memory cache cap in KB, so 30 * 1024 KB is 30 MB; it is also the size used when no context
     * or ActivityManager is available.
     */
    private static final int MAX_MEMORY_SIZE = 30 * 1024;

    private static final String TAG = "ImageLoader";

    /**
     * 网络连接器
     */
    private static Connector mNetConnector = new HttpNetConnector();

    /**
     * 内存缓存与磁盘缓存
     */
    private MemoryCache mMemoryCache;
    private DiskCache mDiskLruCache;

    /**
     * 监听加载是否完成接口
     */
    public static interface OnLoadCompleteListener {
        /**
         * @param result 加载结果
         * @param view   要绑定的view
         * @param url    图片的url
         * @param params 请求图片时的参数
         */
        public void onLoadComplete(Bitmap result, View view, String url, ImageLoadedParams params);
    }

    /**
     * 监听加载是否完成接口
     */
    public static interface OnGifLoadCompleteListener {
        /**
         * @param result 加载结果
         * @param url    图片的url
         */
        public void onGifLoadComplete(String url, Drawable result);
    }

    /**
     * 获取CPU的核数
     */
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Core and maximum size are both the CPU count and the queue is unbounded, so the pool never
     * grows past that count and extra requests wait in the queue. The 1 ms keep-alive does not
     * retire any thread, because core threads do not time out by default.
     */
    private ThreadPoolExecutor mRequestExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Read at each load call, so a change through setBitmapCacheType affects only calls made after
     * it.
     */
    private CacheType mCacheType = CacheType.MEMORY_SDCARD;

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread and throws
     * on a thread that has none; it is handed to every loader and cleared in destory.
     */
    private final Handler mHandler;

    public ImageLoader(Context context) {
        // The size is computed once here, in KB, and does not follow later changes in available
        // memory.
        mMemoryCache = new MemoryCache(getMemoryCacheSize(context));
        mDiskLruCache = DiskCache.getInstance(context);
        mHandler = new Handler();
    }

    /**
     * 计算内存缓存大小，单位KB
     */
    private static int getMemoryCacheSize(Context context) {
        // A null context falls back to the 30 MB cap instead of failing.
        if (context == null) {
            return MAX_MEMORY_SIZE;
        }
        Object o = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (o == null || !(o instanceof ActivityManager)) {
            return MAX_MEMORY_SIZE;
        }

        ActivityManager am = (ActivityManager) o;
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);

        // availMem is in bytes, and shifting by 14 divides by 16384. Example: 256 MB available
        // (268435456 bytes) gives 16384 KB, while 1 GB gives 65536 KB, which the cap below cuts to
        // 30720.
        int cacheSize = (int) (outInfo.availMem >> 14); // 可用内存的1/16，单位KB
        SuningLog.d(TAG, "available memory 1/16 [KB] : " + cacheSize);

        if (cacheSize > MAX_MEMORY_SIZE) { // above 30M, set to 30M
            cacheSize = MAX_MEMORY_SIZE;
        }
        SuningLog.d(TAG, "memory cache size [KB] : " + cacheSize);

        return cacheSize;
    }

    /**
     * Because the field is static, a new connector affects every ImageLoader instance, but only
     * loaders built after this call, since each load call passes the current value at
     * construction. A null argument is ignored and the previous connector stays.
     */
    public static void setNetConnector(Connector connector) {
        if (connector != null) {
            mNetConnector = connector;
        }
    }

    /**
     * @param cacheType 设置cache缓存的方式
     */
    public void setBitmapCacheType(CacheType cacheType) {
        // A null value is stored as is; this class only compares against ONLY_MEMORY and
        // ONLY_SDCARD, so its own checks treat null like MEMORY_SDCARD.
        mCacheType = cacheType;
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给imageView
     *
     * @param url
     * @param imageView
     */
    public void loadImage(String url, ImageView imageView) {
        // -1 is neither -2 nor positive, so on a cache miss the image is cleared rather than left
        // as it was.
        loadImage(url, imageView, -1);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给imageView
     *
     * @param url
     * @param imageView
     * @param defaultImageId 默认图。值为-2表示不设置默认图；大于0为image资源id；其他值清空图片
     */
    public void loadImage(String url, ImageView imageView, int defaultImageId) {
        loadImage(url, imageView, defaultImageId, null);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给imageView
     *
     * @param url
     * @param imageView
     * @param defaultImageId 默认图。值为-2表示不设置默认图；大于0为image资源id；其他值清空图片
     * @param l              回调接口
     */
    public void loadImage(String url, ImageView imageView, int defaultImageId, OnLoadCompleteListener l) {
        // A new loader per call. Calls share nothing except through the caches, executor and
        // handler passed in here.
        final ImageViewResultLoader loader = new ImageViewResultLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        // 检查是否需要加载
        if (!loader.shouldLoad(url, imageView)) {
            // TextUtils.isEmpty covers both null and empty, so either is logged as an empty
            // string.
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 从内存中读取图片
        final BitmapResult result = loader.loadBitmap(url, mCacheType);
        // 若返回不为空表示已从内存中(包括本地)读取到图片了
        if (ImageViewResultLoader.tryShowCached(url, imageView, l, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 内存中没有,设置默认图片
        setImageResource(imageView, defaultImageId);

        // 异步加载图片
        loader.loadImage(url, imageView, l, mCacheType);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给View的backGround
     *
     * @param url
     * @param view
     */
    public void loadImageBackground(String url, View view) {
        // With -1 the background is cleared on a miss.
        loadImageBackground(url, view, -1);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给View的backGround
     *
     * @param url
     * @param view
     * @param defaultImageId 默认图。值为-2表示不设置默认图；大于0为image资源id；其他值清空背景
     */
    public void loadImageBackground(String url, View view, int defaultImageId) {
        loadImageBackground(url, view, defaultImageId, null);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给View的backGround
     *
     * @param url
     * @param view
     * @param defaultImageId 默认图。值为-2表示不设置默认图；大于0为image资源id；其他值清空背景
     * @param l              回调接口
     */
    @SuppressLint("NewApi")
    public void loadImageBackground(String url, View view, int defaultImageId, OnLoadCompleteListener l) {
        // Same check, lookup, placeholder and load order as loadImage, but the target is the view
        // background and the steps go through ImageViewResultLoader2.
        final ImageViewResultLoader2 loader = new ImageViewResultLoader2(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        // 检查是否需要加载
        if (!loader.shouldReload(url, view)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 从内存中读取图片
        final BitmapResult result = loader.loadFromMemory(url, mCacheType);
        // 若返回不为空表示已从内存中(包括本地)读取到图片了
        if (ImageViewResultLoader2.tryShowResult(url, view, l, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 内存中没有,设置默认图片
        setImageBackgroundResource(view, defaultImageId);

        // 异步加载图片
        loader.load(url, view, l, mCacheType);
    }

    public void loadDiskImageBackground(String url, View view, int defaultImageId) {
        // A width and height of -1 are passed to setSize unchanged, and the default image id is
        // forwarded as given.
        loadDiskImageBackground(url, view, -1, -1, defaultImageId, null);
    }

    public void loadDiskImageBackground(String url, View view, int defaultImageId, OnLoadCompleteListener l) {
        loadDiskImageBackground(url, view, -1, -1, defaultImageId, l);
    }

    public void loadDiskImageBackground(String url, View view, int defautWidth, int defautHeight, int defaultImageId) {
        loadDiskImageBackground(url, view, defautWidth, defautHeight, defaultImageId, null);
    }

    @SuppressLint("NewApi")
    public void loadDiskImageBackground(String url, View view, int defautWidth, int defautHeight, int defaultImageId, OnLoadCompleteListener l) {
        // Background counterpart of the sized loadDiskImage: the same steps as
        // loadImageBackground, through SizedImageViewLoader, with the requested width and height
        // set first.
        final SizedImageViewLoader loader = new SizedImageViewLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        loader.setSize(defautWidth, defautHeight);

        // 检查是否需要加载
        if (!loader.shouldReload(url, view)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 从内存中读取图片
        final BitmapResult result = loader.loadFromMemory(url, mCacheType);
        // 若返回不为空表示已从内存中(包括本地)读取到图片了
        if (SizedImageViewLoader.tryShowResult(url, view, l, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 内存中没有,设置默认图片
        setImageBackgroundResource(view, defaultImageId);

        // 异步加载图片
        loader.load(url, view, l, mCacheType);
    }

    public void loadDiskImage(String url, ImageView imageView, int defaultImageId) {
        loadDiskImage(url, imageView, -1, -1, defaultImageId, null);
    }

    public void loadDiskImage(String url, ImageView imageView, int defaultImageId, OnLoadCompleteListener l) {
        loadDiskImage(url, imageView, -1, -1, defaultImageId, l);
    }

    public void loadDiskImage(String url, ImageView imageView, int defautWidth, int defautHeight, int defaultImageId) {
        loadDiskImage(url, imageView, defautWidth, defautHeight, defaultImageId, null);
    }

    /**
     * <p> 从服务器或缓存中异步加载指定宽高的图片，设置给imageView
     *
     * @param url
     * @param imageView
     * @param defautWidth
     * @param defautHeight
     * @param defaultImageId
     * @param l
     */
    public void loadDiskImage(String url, ImageView imageView, int defautWidth, int defautHeight, int defaultImageId, OnLoadCompleteListener l) {
        // Same flow as loadImage(url, imageView, defaultImageId, l), but through ResizeLoader with
        // the requested size set before the check.
        final ResizeLoader loader = new ResizeLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        loader.setSize(defautWidth, defautHeight);

        // 检查是否需要加载
        if (!loader.shouldLoad(url, imageView)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 从内存中读取图片
        final BitmapResult result = loader.loadBitmap(url, mCacheType);
        // 若返回不为空表示已从内存中(包括本地)读取到图片了
        if (ResizeLoader.tryShowCached(url, imageView, l, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 内存中没有,设置默认图片
        setImageResource(imageView, defaultImageId);

        // 异步加载图片
        loader.loadImage(url, imageView, l, mCacheType);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，回调接口返回图片结果。<br/>
     *
     * @param url 图片的url
     * @param l   回调接口
     */
    public void loadDiskImage(String url, OnLoadCompleteListener l) {
        loadDiskImage(url, -1, -1, l);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，回调接口返回图片结果。<br/>
     *
     * @param url           图片的url
     * @param defautWidth   指定的宽
     * @param defautHeight  指定的高
     * @param l             回调接口
     */
    public void loadDiskImage(String url, int defautWidth, int defautHeight, OnLoadCompleteListener l) {

        // No view is involved, so there is no placeholder step. A miss goes straight to loadAsync,
        // and the result can only reach the caller through the listener.
        final SizedBitmapLoader loader = new SizedBitmapLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        loader.setSize(defautWidth, defautHeight);

        // 检查是否需要加载
        if (!SizedBitmapLoader.checkUrl(url, l)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 从内存中读取图片
        final BitmapResult result = loader.loadBitmap(url, mCacheType);
        // 若返回不为空表示已从内存中(包括本地)读取到图片了
        if (SizedBitmapLoader.tryDeliverCached(url, l, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 异步加载图片
        loader.loadAsync(url, l, mCacheType);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，回调接口返回图片结果。<br/>
     *
     * @param url 图片的url
     * @param l   回调接口
     */
    public void loadImage(String url, OnLoadCompleteListener l) {
        // Unsized counterpart of loadDiskImage(url, width, height, l), run through
        // AsyncBitmapLoader.
        final AsyncBitmapLoader loader = new AsyncBitmapLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        // 检查是否需要加载
        if (!AsyncBitmapLoader.checkUrl(url, l)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 从内存中读取图片
        final BitmapResult result = loader.loadBitmap(url, mCacheType);
        // 若返回不为空表示已从内存中(包括本地)读取到图片了
        if (AsyncBitmapLoader.tryDeliverCached(url, l, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 异步加载图片
        loader.loadAsync(url, l, mCacheType);
    }

    /**
     * <p>从缓存读取指定url的图片。
     *
     * @param url 图片的url
     * @param l   回调接口
     */
    public void loadImageInCache(String url, OnLoadCompleteListener l) {
        // Goes through the same check, cache lookup and loadAsync steps as loadImage(url, l), with
        // only the loader class differing, so a miss here still leads to loadAsync.
        final BitmapLoader loader = new BitmapLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        // 检查是否需要加载
        if (!BitmapLoader.checkUrl(url, l)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 从内存中读取图片
        final BitmapResult result = loader.loadBitmap(url, mCacheType);
        // 若返回不为空表示已从内存中(包括本地)读取到图片了
        if (BitmapLoader.tryDeliverCached(url, l, result)) {
            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 异步加载图片
        loader.loadAsync(url, l, mCacheType);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给imageView
     *
     * @param url
     * @param imageView
     */
    public void loadGifImage(String url, ImageView imageView) {
        loadGifImage(url, imageView, -1);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给imageView
     *
     * @param url
     * @param imageView
     * @param defaultImageId 默认图。值为-2表示不设置默认图；大于0为image资源id；其他值清空图片
     */
    public void loadGifImage(String url, ImageView imageView, int defaultImageId) {
        loadGifImage(url, imageView, defaultImageId, null);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给imageView
     *
     * @param url
     * @param imageView
     * @param defaultImageId 默认图。值为-2表示不设置默认图；大于0为image资源id；其他值清空图片
     * @param l              回调接口
     */
    public void loadGifImage(String url, ImageView imageView, int defaultImageId, OnGifLoadCompleteListener l) {
        // GIF loads do no synchronous cache lookup. After the check the placeholder is applied,
        // unless the id is -2, and all remaining work goes to loadGif.
        final ImageViewGifLoader loader = new ImageViewGifLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        // 检查是否需要加载
        if (!loader.shouldLoad(url, imageView)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }
        // 设置默认图片
        setImageResource(imageView, defaultImageId);
        // 异步加载图片
        loader.loadGif(url, imageView, l, mCacheType);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给View的backGround
     *
     * @param url
     * @param view
     */
    public void loadGifImageBackground(String url, View view) {
        loadGifImageBackground(url, view, -1);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给View的backGround
     *
     * @param url
     * @param view
     * @param defaultImageId 默认图。值为-2表示不设置默认图；大于0为image资源id；其他值清空背景
     */
    public void loadGifImageBackground(String url, View view, int defaultImageId) {
        loadGifImageBackground(url, view, defaultImageId, null);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，设置给View的backGround
     *
     * @param url
     * @param view
     * @param defaultImageId 默认图。值为-2表示不设置默认图；大于0为image资源id；其他值清空背景
     * @param l              回调接口
     */
    @SuppressLint("NewApi")
    public void loadGifImageBackground(String url, View view, int defaultImageId, OnGifLoadCompleteListener l) {
        // Background form of the GIF flow: the check uses shouldReload, the placeholder goes on
        // the background, and loadGif does the rest.
        final GifViewLoader loader = new GifViewLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);
        // 检查是否需要加载
        if (!loader.shouldReload(url, view)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }

        // 设置默认图片
        setImageBackgroundResource(view, defaultImageId);
        // 异步加载图片
        loader.loadGif(url, view, l, mCacheType);
    }

    /**
     * <p> 从服务器或缓存中异步加载图片，{@link OnGifLoadCompleteListener}回调接口返回图片结果。<br/>
     *
     * @param url 图片的url
     * @param l   回调接口
     */
    @Deprecated
    public void loadGifImage(String url, OnGifLoadCompleteListener l) {
        // The loader is built before the inline check, so an empty url or null listener still
        // creates one. This check takes the place of the static checkUrl used by the bitmap
        // variants.
        final GifLoader loader = new GifLoader(mMemoryCache, mDiskLruCache, mNetConnector, mRequestExecutor, mHandler);

        // 检查是否需要加载
        if (l == null || TextUtils.isEmpty(url)) {
            SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            return;
        }
        // 异步加载图片
        loader.loadGif(url, l, mCacheType);
    }

    /**
     * A defaultImageId of -2 leaves the image untouched and a positive value is set as a resource.
     * Anything else, including the -1 from the shorter overloads and 0, clears the image. An
     * OutOfMemoryError from decoding a large resource is logged and swallowed, so the caller still
     * goes on to the load.
     */
    private static void setImageResource(ImageView imageView, int defaultImageId) {
        if (imageView != null && defaultImageId != -2) {
            try {
                if (defaultImageId > 0) {
                    imageView.setImageResource(defaultImageId);
                } else {
                    imageView.setImageDrawable(null);
                }
            } catch (OutOfMemoryError err) {
                SuningLog.e(TAG, err);
            }
        }
    }

    /**
     * Same id rules as setImageResource, applied to the background. A missing resource id
     * (NotFoundException) is also logged instead of thrown, and setBackgroundDrawable is the
     * deprecated call, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private static void setImageBackgroundResource(View view, int defaultImageId) {
        if (view != null && defaultImageId != -2) {
            try {
                if (defaultImageId > 0) {
                    view.setBackgroundResource(defaultImageId);
                } else {
                    view.setBackgroundDrawable(null);
                }
            } catch (Resources.NotFoundException err) {
                SuningLog.e(TAG, err);
            } catch (OutOfMemoryError err) {
                SuningLog.e(TAG, err);
            }
        }
    }

    /**
     * 从内存中移除对应Url的缓存
     *
     * @param url
     */
    public void removeFromMemory(String url) {
        // With ONLY_SDCARD the memory cache is not touched at all, and an empty or null url is
        // ignored.
        if (TextUtils.isEmpty(url) || mCacheType == ImageLoader.CacheType.ONLY_SDCARD) {
            return;
        }
        final MemoryCache memoryCache = mMemoryCache;
        // The removed bitmap is recycled now rather than at garbage collection. After that, the
        // Bitmap object must not be drawn or read, so only remove urls whose bitmap nothing still
        // displays.
        final Bitmap b = memoryCache.remove(url);
        if (b != null && !b.isRecycled()) {
            b.recycle();
            SuningLog.e("SuningLruCache", "recycle bitmap, [" + memoryCache.size() + "(B) left]");
        }
    }

    /**
     * 清理内存缓存
     */
    public void clearMemoryCache() {
        // Unlike removeFromMemory, this ignores the cache type.
        mMemoryCache.clear();
    }

    /**
     * 从磁盘中移除对应Url的缓存
     *
     * @param url
     */
    public void removeFromSDCard(String url) {
        // Runs whatever the cache type is, unlike the memory removal.
        mDiskLruCache.remove(url);
    }

    /**
     * 同时从内存和磁盘中移除对应url的缓存
     *
     * @param url
     */
    public void remove(String url) {
        // Memory first, then disk. Each step does its own checks, so with ONLY_SDCARD only the
        // disk entry is removed.
        removeFromMemory(url);
        removeFromSDCard(url);
    }

    /**
     * 获取磁盘缓存中的图片
     */
    public Bitmap getBitmapFromDiskCache(String url) {
        // Under ONLY_MEMORY the disk cache is not consulted; otherwise the lookup runs directly on
        // the calling thread.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getBitmap(url);
    }

    /**
     * 获取磁盘缓存中的gif数据
     */
    public byte[] getGifDataFromDiskCache(String url) {
        // Returns raw bytes, not a drawable; GifDrawableBuilder.createGifDrawable can turn them
        // into a CompatGifDrawable.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getGifData(url);
    }

    /**
     * 获取本地指定宽高的缓存图片。
     *
     * @param url    图片的url
     * @param width  指定的宽
     * @param height 指定的高
     * @return 如果本地有指定宽高的缓存图片，则返回。否则返回null.
     */
    public Bitmap getBitmapFromDiskCache(String url, int width, int height) {
        // Same ONLY_MEMORY guard as the unsized getter, with the width and height passed to the
        // disk cache along with the url.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getBitmap(url, width, height);
    }

    /**
     * <p> 释放资源的时候调用
     */
    public void destory() {
        // Pending posts and messages on the handler are dropped first, so queued ones never run.
        // shutdown then lets tasks already in the queue run but rejects new ones, so load calls on
        // this instance after destory cannot be served by the pool.
        mHandler.removeCallbacksAndMessages(null);
        mRequestExecutor.shutdown();
        mMemoryCache.release();
    }
}
