/*
 * Shared base for image loaders: it holds the memory cache, disk cache, network connector, worker
 * executor and main-thread handler, and offers cache read and write helpers that honour a
 * CacheType, a network fetch that adds from=mobile, bitmap decoding of responses, and URL
 * comparison that treats hosts image1 to image5 as one image. Subclasses build a LoadTask whose
 * load() runs on the executor. The task checks getCurrentTask(target) before loading and again
 * before delivering, and DeliverTask then calls the subclass's deliverResult on the handler's
 * thread. previousUrl is written by ImageViewLoader.shouldLoad and read when cached bitmaps are
 * looked up.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapResult;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResponse;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.WebpDecoder;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

/**
 * 图片下载抽象类
 */
public abstract class BaseLoader<Target, Resource, Callback> implements
        Loader<Target, Resource, Callback> {
    protected final MemoryCache memoryCache;
    protected final DiskCache diskCache;
    protected final Connector fetcher;
    protected final ThreadPoolExecutor executor;
    protected final Handler handler;
    /**
     * Holds the last URL recorded by ImageViewLoader.shouldLoad; an empty value makes
     * getCachedBitmap use the single-key memory lookup.
     */
    protected String previousUrl = "";

    public BaseLoader(MemoryCache memoryCache,
                      DiskCache diskCache, Connector fetcher,
                      ThreadPoolExecutor executor, Handler handler) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.fetcher = fetcher;
        this.executor = executor;
        this.handler = handler;
    }

    /**
     * 请求网络图片，url的参数里没有from=mobile时加上
     */
    public final NetResponse fetch(String url) throws IOException, OutOfMemoryError {
        String fetchUrl;
        // Null or empty input is not rejected; it is handed to the connector as an empty string.
        if (TextUtils.isEmpty(url)) {
            fetchUrl = "";
        } else {
            int index = url.indexOf('?');
            if (index == -1) {
                fetchUrl = url + "?from=mobile";
            } else {
                String query = url.substring(index + 1);
                // Any occurrence in the query counts, so the URL is passed on unchanged.
                if (query.contains("from=mobile")) {
                    fetchUrl = url;
                } else {
                    String head = url.substring(0, index + 1);
                    if (query.length() == 0) {
                        fetchUrl = head + "from=mobile";
                    } else {
                        fetchUrl = head + "from=mobile&" + query;
                    }
                }
            }
        }
        return fetcher.fetch(fetchUrl);
    }

    /**
     * 获取内存Bitmap，限定不从文件cache里读
     */
    protected final Bitmap getCachedBitmap(String previousUrl, String url, CacheType cacheType) {
        // APP内部读缓存
        return TextUtils.isEmpty(url) || (cacheType == CacheType.ONLY_SDCARD) ? null
                : TextUtils.isEmpty(previousUrl) ? memoryCache.getBitmap(url) : memoryCache.getBitmap(
                previousUrl, url);
    }

    /**
     * 根据url寻找可替代的cache，image1到image5中的同一张图片可以互相替代<br>
     * 
     * @param url
     *            如果为空，返回null
     * @return 返回Bitmap，如果没有找到则返回null
     */
    protected final Bitmap findAlternateBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                URL u = new URL(url);
                String protocol = u.getProtocol();
                // Both http and https pass this prefix check; any other scheme leaves bitmap null.
                if (protocol.startsWith("http")) {
                    String host = u.getHost().toLowerCase(Locale.ENGLISH);
                    // Only hosts beginning with image1 to image5 get alternates; any other host
                    // falls through and returns null.
                    if (Pattern.compile("^image[1-5].shop.example").matcher(host).find()) {
                        String headUrl = new StringBuffer(protocol).append("://").append(host)
                                .toString();
                        String tailUrl = url.substring(headUrl.length());
                        // Character 5 of the host is the digit, for example 2 for image2; that
                        // host is skipped below because it is the one already asked for.
                        int match = Integer.valueOf(host.substring(5, 6));
                        int length = 5;// 支持image1~5
                        // Tries the other hosts in ascending order and stops at the first cached
                        // bitmap that is not recycled, so for image2 the order is image1, image3,
                        // image4, image5. A hit is read again through getBitmap.
                        for (int i = 1; i <= length; i++) {
                            if (i != match) {
                                StringBuffer new_url = new StringBuffer(protocol).append("://")
                                        .append("image").append(i).append(".shop.example")
                                        .append(tailUrl);
                                Bitmap nBitmap = memoryCache.get(new_url.toString());
                                if (nBitmap != null && !nBitmap.isRecycled()) {
                                    // 重新取一次
                                    bitmap = memoryCache.getBitmap(new_url.toString());
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (MalformedURLException e) {
                // A malformed URL is logged and the method returns null.
                SuningLog.e(BaseLoader.class.getSimpleName(), e);
            }
        }
        return bitmap;
    }

    /**
     * 根据cacheType去memoryCache拿指定图片
     */
    public final byte[] getMemoryBytes(String url, CacheType cacheType) {
        // A null or empty url, or ONLY_SDCARD, skips memory and returns null, which the GIF
        // loaders treat as a miss and then try the disk.
        return TextUtils.isEmpty(url) || (cacheType == CacheType.ONLY_SDCARD) ? null : memoryCache
                .getBytes(url);
    }

    /**
     * 根据cacheType去diskCache拿指定图片
     */
    public final byte[] getDiskBytes(String url, CacheType cacheType) {
        // Unlike the memory helpers, this does not check url for emptiness; only ONLY_MEMORY
        // bypasses the disk cache.
        return (cacheType == CacheType.ONLY_MEMORY) ? null : diskCache.getBytes(url);
    }

    /**
     * Returns the task currently bound to target, or null; LoadTask compares it with itself to
     * drop superseded work, so null means a task is never cancelled.
     */
    protected abstract Runnable getCurrentTask(Target target);

    /**
     * 放入内存Bitmap
     */
    protected final void putMemoryBitmap(String url, Bitmap bitmap, CacheType cacheType) {
        // The write is skipped for an empty url, a null bitmap or ONLY_SDCARD, mirroring the
        // read-side rule in getCachedBitmap.
        if (!TextUtils.isEmpty(url) && cacheType != CacheType.ONLY_SDCARD && bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    /**
     * Byte counterpart of putMemoryBitmap, used for GIF data, with the same three skip conditions.
     */
    protected final void putMemoryBytes(String url, byte[] bytes, CacheType cacheType) {
        if (!TextUtils.isEmpty(url) && cacheType != CacheType.ONLY_SDCARD && bytes != null) {
            memoryCache.putBytes(url, bytes);
        }
    }

    /**
     * 放入缓存中
     */
    protected final void putDiskBytes(byte[] resource, String url, CacheType cacheType) {
        // Only ONLY_MEMORY skips the write; resource and url are passed on without null checks, so
        // callers check the bytes first.
        if (cacheType != CacheType.ONLY_MEMORY) {
            diskCache.put(resource, url);
        }
    }

    /**
     * Static synchronized locks on the class, so decodes from every loader instance run one at a
     * time.
     */
    protected static synchronized BitmapResult toBitmapResult(NetResponse response) {
        BitmapResult result;
        if (response != null && response.isSuccess()) {
            Bitmap bitmap;
            // The native WebP decoder is used only when its library is loaded, the API level is 17
            // or lower and the content type is exactly image/webp; all other cases go to
            // BitmapFactory.
            if (WebpDecoder.getLibraryLoaded() && Build.VERSION.SDK_INT <= 17 && "image/webp".equals(response.contentType)) {
                bitmap = WebpDecoder.decodeWebp(response.data);
            } else {
                bitmap = BitmapFactory
                        .decodeByteArray(response.data, 0, response.data.length);
            }
            // A successful response still yields a null bitmap when decoding fails; the params
            // carry the response's duration and status code.
            result = new BitmapResult(bitmap, new ImageLoadedParams(
                    response.duration, response.statusCode, ""));
        } else {
            // Failure is marked with duration -2, and with status -1 when there was no response at
            // all.
            int statusCode = response != null ? response.statusCode : -1;
            result = new BitmapResult(null, new ImageLoadedParams(
                    -2L, statusCode, ""));
        }

        return result;
    }

    /**
     * 是否同一张图片,考虑到CDN,认为image1到image5中的同一张图片相同
     * @param url1 需要比较的url1
     * @param url2 需要比较的url2
     * @return 如果是同一张图片返回false,不是同一张图片或者url为空,皆返回true
     */
    public static boolean isDifferentImage(String url1, String url2) {
        // Starts as different, so empty input, unequal lengths or a parse error all report
        // different images.
        boolean different = true;
        // Equal length is checked first; CDN variants differ only in the host digit, so the same
        // image on image1 and image5 still passes.
        if (!TextUtils.isEmpty(url1) && !TextUtils.isEmpty(url2)
                && url1.length() == url2.length()) {
            if (url1.equals(url2)) {
                different = false;
            } else {
                try {
                    URL u1 = new URL(url1);
                    URL u2 = new URL(url2);
                    // Protocol, path with query, and port must all match; only the host may vary.
                    if (u1.getProtocol().equals(u2.getProtocol())
                            && u1.getFile().equals(u2.getFile())
                            && u1.getPort() == u2.getPort()) {
                        String host1 = u1.getHost().toLowerCase(Locale.ENGLISH);
                        String host2 = u2.getHost().toLowerCase(Locale.ENGLISH);
                        Pattern pattern = Pattern.compile("image[1-5].shop.example");
                        if (pattern.matcher(host1).find()&& pattern.matcher(host2).find()) {
                            different = false;
                        }
                    }
                } catch (MalformedURLException e) {
                    SuningLog.w(BaseLoader.class.getSimpleName(), e);
                }
            }
        }

        return different;
    }

    /**
     * Carries one request's inputs from submission to delivery; subclasses supply load(), which
     * obtains the resource and passes it to deliverResult.
     */
    protected abstract class LoadTask implements Runnable {
        protected final String url;
        protected final CacheType cacheType;
        protected final Target target;
        protected final Callback callback;

        protected LoadTask(String url, CacheType cacheType, Target target, Callback callback) {
            this.url = url;
            this.cacheType = cacheType;
            this.target = target;
            this.callback = callback;
        }

        @Override
        public void run() {
            // If a newer task is bound to the same target, this one returns without loading; a
            // null current task, as in GifLoader, never cancels.
            final Runnable currentTask = getCurrentTask(target);
            if (currentTask != null && currentTask != this) {
                SuningLog.w(BaseLoader.class.getSimpleName(),
                        SystemClock.elapsedRealtime() + " | load other one, cancel this task.");
                return;
            }
            // Lowers the priority of the executor thread running this task, and the setting stays
            // on that thread for later tasks.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            SuningLog.i(BaseLoader.class.getSimpleName(),
                    SystemClock.elapsedRealtime() + " | start to load : " + url);
            // IOException and OutOfMemoryError from load() are only logged, so no result is
            // delivered and the callback is not invoked.
            try {
                load();
            } catch (IOException e) {
                SuningLog.w(BaseLoader.class.getSimpleName(), e);
            } catch (OutOfMemoryError e) {
                SuningLog.w(BaseLoader.class.getSimpleName(), e);
            }
        }

        protected final void deliverResult(Resource resource) {
            // Checked again after loading because the target may have been given a new task in the
            // meantime; a stale result is dropped without calling the callback.
            final Runnable currentTask = getCurrentTask(target);
            if (currentTask != null && currentTask != this) {
                SuningLog.w(BaseLoader.class.getSimpleName(),SystemClock.elapsedRealtime() + " | load other one, cancel this callback.");
            } else {
                // Posting to the handler moves the subclass's deliverResult onto the handler's
                // thread.
                handler.post(new DeliverTask(this, resource));
            }
        }

        public abstract void load() throws IOException, OutOfMemoryError;
    }

    /**
     * Copies a finished task's url, target and callback together with the resource, so the posted
     * runnable does not need the LoadTask itself.
     */
    protected final class DeliverTask implements Runnable {
        protected final String url;
        protected final Target target;
        protected final Callback callback;
        protected final Resource resource;

        protected DeliverTask(LoadTask task, Resource resource) {
            this.url = task.url;
            this.target = task.target;
            this.callback = task.callback;
            this.resource = resource;
        }

        @Override
        public final void run() {
            SuningLog.i(BaseLoader.class.getSimpleName(), "load completed callback : " + url);
            deliverResult(url, target, callback, resource);
        }
    }
}
