package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.cache.net.Connector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base for loaders that draw into a View. Per-view state lives in three view tags: the requested
 * url, the time of the last request and the pending task.
 */
public abstract class AbstractViewLoader<Resource, Callback>
        extends BaseLoader<View, Resource, Callback> {

    public AbstractViewLoader(final MemoryCache memoryCache, final DiskCache diskCache,
                              final Connector connector, final ThreadPoolExecutor executor, final Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    /**
     * The pending task for a view is the Runnable stored in its task tag.
     */
    @Override
    protected final Runnable getCurrentTask(final View view) {
        return getPendingTask(view);
    }

    /**
     * Stores the url and load time on the view and tells whether the url should be loaded into it.
     */
    public final boolean shouldReload(final String url, final View view) {
        boolean result = true;
        // A null view or empty url gives false and leaves the tags untouched.
        if (view == null || TextUtils.isEmpty(url)) {
            result = false;
        } else {
            /**
             * Raw value is replaced as new value.
             */
            // tag -15728640 holds the url requested for the view
            Object modTag = view.getTag(-15728640);
            // The tag is overwritten before the checks below, so the next call sees this url as
            // the previous one.
            view.setTag(-15728640, url);

            if (modTag == null || !(modTag instanceof String)) {
                /**
                 * view initiate load.
                 */
                previousUrl = "";
            } else {
                /**
                 * view image is being loaded or already load to cache.
                 */
                previousUrl = modTag.toString();
            }

            // previousUrl is a loader field, not kept per view, so every call overwrites it.
            final String modUrl = previousUrl;

            // tag -16777214 holds the time of the last load request
            Object timeTag = view.getTag(-16777214);
            final long nowMillis = System.currentTimeMillis();
            view.setTag(-16777214, nowMillis);

            // On the first request the result stays true.
            if (timeTag == null || !(timeTag instanceof Long)) {
                // first load request on this view
            } else if (isDifferentImage(modUrl, url)) {
                result = true;
            } else {
                Drawable modDrawable = view.getBackground();
                if (modDrawable != null
                        && modDrawable instanceof ImageState
                        && (!isDifferentImage(((ImageState) modDrawable).getImageUrl(), url))
                        && ((ImageState) modDrawable).isImageValid()) {
                    /**
                     * Currently displayed image is inconsistent, but has been successfully loaded, and set to the view.
                     */
                    result = false;
                } else {
                    // A different url is accepted only if more than 500 ms have passed since the
                    // last request. Example: last request at 1000, now 1400 gives 400, so false;
                    // now 1600 gives 600, so true.
                    result = nowMillis - (Long) timeTag > 500;
                }
            }
        }
        return result;
    }

    /**
     * Also true when the view has no url tag.
     */
    protected static boolean isDifferentUrl(final View view, final String url) {
        boolean result = true;
        final Object modTag = view.getTag(-15728640);
        if (modTag != null && modTag instanceof String) {
            result = isDifferentImage((String) modTag, url);
        }
        return result;
    }

    /**
     * Once the executor is shut down, the task is dropped and the tag is left as it is. An earlier
     * task for the view is removed only if it has not started. A task already running still
     * delivers.
     */
    protected final void submitTask(final View view, final Runnable task) {
        if (!executor.isShutdown()) {
            Runnable pending = getPendingTask(view);
            if (pending != null) {
                boolean cancel = executor.remove(pending);
                if (cancel) {
                    SuningLog.w("ImageViewLoader", SystemClock.elapsedRealtime() + " | "
                            + "cancel last load task .");
                }
            }
            // tag -15728639 holds the task loading into the view
            view.setTag(-15728639, task);
            executor.execute(task);
        }
    }

    /**
     * Null for a null view or a tag that is not a Runnable.
     */
    private static Runnable getPendingTask(final View view) {
        Runnable result;
        if (view == null) {
            result = null;
        } else {
            Object challenger = view.getTag(-15728639);
            if (challenger != null && challenger instanceof Runnable) {
                result = (Runnable) challenger;
            } else {
                result = null;
            }
        }
        return result;
    }
}
