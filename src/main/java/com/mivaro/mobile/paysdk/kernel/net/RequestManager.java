/*
 * Process-wide holder of five lazily built Volley queues, each backed by a PayHttpStack for a
 * different TrustLoginType. getInstance creates the single instance on first use and only then
 * decides whether Volley debug logging is on. Every add method tags the request, disables caching
 * and routes it to the primary queue; the other queues are handed out only through their getters.
 * Cancellation likewise reaches the primary queue alone.
 */
package com.mivaro.mobile.paysdk.kernel.net;

import android.content.pm.ApplicationInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;

/**
 * Holds the Volley request queues
 */
public final class RequestManager {
    /** Single instance of this class */
    private static RequestManager instance;

    /** Primary request queue */
    private RequestQueue primaryQueue;
    private RequestQueue secondaryQueue;
    private RequestQueue quaternaryQueue;
    private RequestQueue tertiaryQueue;
    private RequestQueue quinaryQueue;

    /**
     * Get the single instance of this class
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
            // Evaluated once, at first creation; isInitialized is tested first, so the
            // application's debuggable flag is read only after SDK setup.
            VolleyLog.DEBUG = SdkEnvironment.isInitialized()
                    && (PayKernelApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return instance;
    }

    /**
     * Get primary request queue
     */
    public final RequestQueue getPrimaryQueue() {

        if (primaryQueue == null) {
            // Built on the first call and reused afterwards; the four other getters follow the
            // same pattern, each with its own TrustLoginType.
            primaryQueue = Volley.newRequestQueue(PayKernelApplication.getInstance(), new PayHttpStack(TrustLoginType.PRIMARY));

        }
        return primaryQueue;
    }

    public final RequestQueue getSecondaryQueue() {
        if (secondaryQueue == null) {
            secondaryQueue = Volley.newRequestQueue(PayKernelApplication.getInstance(), new PayHttpStack(TrustLoginType.SECONDARY));

        }
        return secondaryQueue;
    }

    public final RequestQueue getTertiaryQueue() {
        if (tertiaryQueue == null) {
            tertiaryQueue = Volley.newRequestQueue(PayKernelApplication.getInstance(), new PayHttpStack(TrustLoginType.TERTIARY));

        }
        return tertiaryQueue;
    }

    public final RequestQueue getQuaternaryQueue() {

        if (quaternaryQueue == null) {
            quaternaryQueue = Volley.newRequestQueue(PayKernelApplication.getInstance(), new PayHttpStack(TrustLoginType.QUATERNARY));

        }
        return quaternaryQueue;
    }

    public final RequestQueue getQuinaryQueue() {

        if (quinaryQueue == null) {
            quinaryQueue = Volley.newRequestQueue(PayKernelApplication.getInstance(), new PayHttpStack(TrustLoginType.QUINARY));
        }
        return quinaryQueue;
    }


    private <T> void addRequestToQueue(Request<T> request, Object tag) {
        request.setTag(tag);
        // Requests added here are neither served from nor stored in Volley's cache.
        request.setShouldCache(false);
        getPrimaryQueue().add(request);
    }

    /**
     * Add request with given tag into the primary request queue
     */
    public final <T> void addRequestWithTag(Request<T> request, Object tag) {
        addRequestToQueue(request, tag);
    }

    /**
     * Add request into the primary request queue
     */
    public final <T> void addRequest(Request<T> request) {
        // Every request added this way shares this fixed tag, so
        // cancelRequests("VolleyRequestController") cancels all of them at once.
        addRequestToQueue(request, "VolleyRequestController");
    }

    /**
     * Cancel requests in the primary queue which have the given tag
     */
    public final void cancelRequests(Object tag) {
        // If the primary queue was never created nothing can be pending there, so the call does
        // nothing rather than building a queue.
        if (primaryQueue != null) {
            primaryQueue.cancelAll(tag);
        }
    }
}
