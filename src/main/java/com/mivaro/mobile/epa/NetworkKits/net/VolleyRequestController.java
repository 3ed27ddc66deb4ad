/*
 * Holds one process-wide RequestQueue and ImageLoader, each created lazily on first use under the
 * instance lock. Callers get the instance, add requests with a tag and a cache flag, and cancel
 * them by that tag; the image loader is built on the same queue, so image fetches share its
 * threads and network stack.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mivaro.mobile.epa.NetworkKits.net.imagecache.ImageLruCache;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

/**
 * The wallet kits' request queue, sending through EpaHttpUrlConnectionStack (cookies, default
 * headers, redirects, server time).
 */
public class VolleyRequestController {
    private static final String DEFAULT_TAG = "VolleyRequestController";
    private static VolleyRequestController instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleyRequestController() {
    }

    public static synchronized VolleyRequestController getInstance() {
        if (instance == null) {
            instance = new VolleyRequestController();
        }
        return instance;
    }

    private static Context getContext() {
        // Prefers the context NetKitApplication holds and falls back to the kits application when
        // that is null.
        Context context = NetKitApplication.getmContext();
        return context != null ? context : EpaKitsApplication.getInstance();
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext(), new EpaHttpUrlConnectionStack());
        }
        return requestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // An application-provided cache wins; otherwise the shared cache named "images" is
            // used, the same instance on every call.
            ImageLruCache cache = NetKitApplication.getInstance().getImageLruCache();
            imageLoader = new ImageLoader(getRequestQueue(), cache != null ? cache
                    : ImageLruCache.findOrCreateCache(getContext(), "images"));
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request, Object tag, boolean shouldCache) {
        // Untagged requests all share DEFAULT_TAG, so cancelPendingRequests(DEFAULT_TAG) cancels
        // every one of them together.
        request.setTag(tag == null ? DEFAULT_TAG : tag);
        request.setShouldCache(shouldCache);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request, Object tag) {
        addToRequestQueue(request, tag, true);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addToRequestQueue(request, DEFAULT_TAG, true);
    }

    public <T> void addToRequestQueueWithoutCache(Request<T> request, Object tag) {
        addToRequestQueue(request, tag, false);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the queue exists nothing can be pending, so the call does nothing; a null tag is
        // ignored.
        if (requestQueue != null && tag != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
