package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.ParsedNetworkResponse;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.Map;

/**
 * 网络请求任务<br>
 * Builds its Volley request through {@link #getRequest()}, queues it on {@link SuningCaller} with itself as
 * the tag, and hands the parsed result (or the error) to its {@link OnResultListener} on the main thread.
 *
 * @param <T> the type that the request parses the response into
 */
public abstract class SuningNetTask<T> {
    private static final String TAG = "SuningNetTask";

    private int id;
    private Object tag;
    private boolean running;
    private boolean canceled;
    private int loadingType = 1;
    private boolean loadingCancelable = false;
    private OnResultListener onResultListener;
    private LifecycleCallbacks lifecycleCallbacks;
    private Request<T> originalRequest;
    private ParsedNetworkResponse networkResponse = new ParsedNetworkResponse();
    private long startTime;
    private long requestTimeMs = -1;

    private final Response.Listener<T> responseListener = new Response.Listener<T>() {
        @Override
        public void onResponse(T response) {
            SuningNetTask.this.onResponse(response);
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            SuningNetTask.this.onErrorResponse(error);
        }
    };

    /**
     * 执行任务<br>
     * A running or canceled task is not executed again; a task without a request finishes at once.
     */
    public void execute() {
        if (running || canceled) {
            SuningLog.w(TAG, "is running or is canceled.");
            return;
        }
        Request<T> request = getRequest();
        if (request == null) {
            SuningLog.e(TAG, "request is null.");
            return;
        }
        originalRequest = request;
        running = true;
        startTime = SystemClock.elapsedRealtime();
        onStart();
        SuningCaller.getInstance().addToRequestQueue(request, this, false);
    }

    /**
     * 取消任务: its requests leave the queue and no result is handed on.
     */
    public void cancel() {
        if (!canceled) {
            canceled = true;
            SuningCaller.getInstance().cancelPendingRequests(this);
            boolean wasRunning = running;
            running = false;
            if (wasRunning) {
                onCanceled();
            }
        }
    }

    private void onResponse(T response) {
        if (canceled) {
            return;
        }
        SuningNetResult result;
        try {
            result = onNetResponse(response);
        } catch (RuntimeException e) {
            SuningLog.e(TAG, e);
            result = onNetErrorResponse(new SuningNetError(new VolleyError(e)));
        }
        finish(result);
    }

    private void onErrorResponse(VolleyError error) {
        if (canceled) {
            return;
        }
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode >= 300 && response.statusCode < 400 && response.headers != null) {
            String location = response.headers.get("Location");
            if (location != null && onRedirect(location)) {
                return;
            }
        }
        SuningNetError netError = new SuningNetError(error);
        SuningLog.e(TAG, "onErrorResponse : " + netError);
        SuningCaller.getInstance().onTaskError(this, netError);
        finish(onNetErrorResponse(netError));
    }

    private void finish(SuningNetResult result) {
        running = false;
        requestTimeMs = SystemClock.elapsedRealtime() - startTime;
        onFinished();
        if (onResultListener != null) {
            onResultListener.onResult(this, result);
        }
    }

    protected void onStart() {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onStart(this);
        }
    }

    protected void onCanceled() {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onCanceled(this);
        }
    }

    protected void onFinished() {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onFinished(this);
        }
    }

    /**
     * 重定向<br>
     * @param location the Location of a 3xx answer
     * @return true when the task follows it itself; false hands the 3xx on as an error
     */
    protected boolean onRedirect(String location) {
        return false;
    }

    /**
     * 重试
     */
    protected void onRetry(int times, Request<T> request) {
    }

    /** Called by the request with the raw response and the parse time. */
    public void setNetworkResponse(ParsedNetworkResponse networkResponse) {
        if (networkResponse != null) {
            this.networkResponse = networkResponse;
        }
    }

    public Request<T> getOriginalRequest() {
        return originalRequest;
    }

    public long getRequestTimeMs() {
        return requestTimeMs;
    }

    public int getResponseCode() {
        return networkResponse.statusCode;
    }

    public long getResponseSize() {
        return networkResponse.data == null ? 0 : networkResponse.data.length;
    }

    public long getParseTimeMs() {
        return networkResponse.parseTimeMs;
    }

    protected final Response.Listener<T> getResponseListener() {
        return responseListener;
    }

    protected final Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    /** Extra request headers; none by default. */
    public Map<String, String> getHeaders() {
        return null;
    }

    /** Content-Type of the body; null keeps the request's default (form encoded). */
    public String getBodyContentType() {
        return null;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * @param loadingType 0 : no loading dialog, 1 : dialog until finished, 2 : dialog kept open on finish
     */
    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingCancelable(boolean loadingCancelable) {
        this.loadingCancelable = loadingCancelable;
    }

    public boolean isLoadingCancelable() {
        return loadingCancelable;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setLifecycleCallbacks(LifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    /** The Volley request of this task, or null when it can't be built. */
    public abstract Request<T> getRequest();

    /** Parses the response (main thread). */
    public abstract SuningNetResult onNetResponse(Object response);

    /** Turns an error into a result (main thread). */
    public abstract SuningNetResult onNetErrorResponse(SuningNetError error);

    /**
     * 结果回调
     */
    public interface OnResultListener {
        <T> void onResult(SuningNetTask<T> task, SuningNetResult result);
    }

    /**
     * 任务生命周期回调
     */
    public interface LifecycleCallbacks {
        <T> void onStart(SuningNetTask<T> task);

        <T> void onCanceled(SuningNetTask<T> task);

        <T> void onFinished(SuningNetTask<T> task);
    }
}
