/*
 * Base for loaders that target an ImageView, keeping per-view state in three view tags: the last
 * requested url, the time of the last request and the task bound to the view. shouldLoad records
 * url and time and decides whether a new load is worth starting, and submitTask replaces the
 * view's bound task and runs the new one. getCurrentTask exposes that binding so BaseLoader's
 * LoadTask can drop superseded work, and isDifferentUrl lets subclasses check at delivery that the
 * view still wants the same image.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView Loader
 */
public abstract class ImageViewLoader<Resource, Callback> extends
        BaseLoader<ImageView, Resource, Callback> {

    public ImageViewLoader(MemoryCache memoryCache, DiskCache diskCache,
                           Connector fetcher, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, fetcher, executor, handler);
    }

    /**
     * 判断是否需要加载图片，同时在View的tag里记录本次的url和时间
     */
    public final boolean shouldLoad(String url, ImageView imageView) {
        // A null view or empty url returns false without touching any tag.
        boolean result = false;
        if (imageView != null && !TextUtils.isEmpty(url)) {
            boolean isLoad = true;
            Object tag = imageView.getTag(-16777216);
            // The new url is stored before the old one is read, so every call overwrites the
            // view's url tag whatever the result.
            imageView.setTag(-16777216, url);  //再重载了一次，这样会将这次url也代进去
            // previousUrl is one field shared by all views of this loader, so it holds the prior
            // url of whichever view called last.
            previousUrl = (tag != null && tag instanceof String) ? tag.toString() : "";

            long currentTime = System.currentTimeMillis();
            String newUrl = previousUrl;
            Object oldTime = imageView.getTag(-16777214);
            imageView.setTag(-16777214, Long.valueOf(currentTime));
            // The first call for a view has no time tag, so it always loads.
            if (oldTime != null && oldTime instanceof Long) {
                // isDifferentImage is true when the urls differ, so a new image always loads.
                if (isDifferentImage(newUrl, url)) {
                    isLoad = true;
                } else {
                    //已经显示了同样的图时不用加载
                    Drawable d = imageView.getDrawable();
                    // Loading is skipped when the view already shows an ImageState drawable for
                    // the same image that reports itself valid.
                    if (d != null && d instanceof ImageState) {
                        if (!isDifferentImage(((ImageState) d).getImageUrl(), url) && ((ImageState) d).isImageValid()) {
                            isLoad = false;
                        }
                    }

                    if (isLoad) {
                        // A repeat of the same image within 500 ms is skipped: a repeat after 300
                        // ms does not load, while one after 600 ms loads unless a valid copy is
                        // already shown.
                        long duration = currentTime - (Long) oldTime;
                        if (duration > 500) {// 间隔超过500ms才加载
                            isLoad = true;
                        } else {
                            isLoad = false;
                        }
                    }
                }
            }
            result = isLoad;
        }
        return result;
    }

    /**
     * 待完成请求
     */
    protected final void submitTask(ImageView imageView, Runnable task) {
        // Nothing is queued for a null view or a shut-down executor.
        if (!executor.isShutdown() && imageView != null) {
            Runnable curLoaderRunnable = getViewTask(imageView);
            if (curLoaderRunnable != null) {
                // remove succeeds only while the old task is still queued; one already running is
                // not stopped here, but LoadTask sees the new tag and drops its work.
                if (executor.remove(curLoaderRunnable)) {
                    SuningLog.w(ImageViewLoader.class.getSimpleName(), (SystemClock
                            .elapsedRealtime() + " | cancel last load task ."));
                }
            }
            // The tag is set before execute so the new task finds itself as current when it
            // starts.
            imageView.setTag(-16777215, task);
            executor.execute(task);
        }
    }

    @Override
    protected final Runnable getCurrentTask(ImageView imageView) {
        return getViewTask(imageView);
    }

    /**
     * A missing tag, or one that is not a Runnable, counts as no task.
     */
    private static Runnable getViewTask(ImageView imageView) {
        Runnable temp = null;
        if (imageView != null) {
            Object taskTag = imageView.getTag(-16777215);
            if (taskTag != null && taskTag instanceof Runnable) {
                temp = (Runnable) taskTag;
            }
        }
        return temp;
    }

    /**
     * 如果图片的异步加载里不同则不刷新Imageview
     */
    protected static boolean isDifferentUrl(ImageView imageView, String url) {
        // With no url tag the result is different, so delivery is skipped.
        boolean result = true;
        Object tag = imageView.getTag(-16777216);
        if (tag != null && tag instanceof String) {
            String temp = (String) tag; // 临时的URL
            result = isDifferentImage(temp, url);
        }
        return result;
    }
}
