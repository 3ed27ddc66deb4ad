/*
 * Uploads form text fields and files as one multipart POST through the shared OkHttp client, then
 * hands a parsed result back on the main thread. execute builds the request on the calling thread,
 * marks the task as running and starts a new thread whose run method makes the blocking call. run
 * turns the response into a SuningNetResult through onResponse or onNetErrorResponse and posts it
 * to a main-looper handler; that handler's handleMessage clears the running flag and notifies the
 * ResultListener. A task cannot be executed while it is running, and once it is cancelled it stays
 * cancelled, because mCanceled is never reset.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SuningFileTask implements Runnable {
    public static final int TL_TYPE_FOLLOW_UP = 2;
    public static final int TL_TYPE_NONE = 0;
    public static final int TL_TYPE_NORMAL = 1;
    /**
     * Built once when the class loads, from the OS release, the default locale's language and the
     * device model; it is public and not final, so it can be reassigned before execute reads it.
     */
    public static String USER_AGENT = ("Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault().getLanguage() + "; " + Build.MODEL + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
    public static final String NAME_FILE_DEF = "file";
    /**
     * Every uploaded file is sent with this media type, whatever its actual content.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    private int id;
    private boolean isRunning;
    private LifecycleCallbacks lifecycleCallbacks;
    private Call mRequestCall;
    /**
     * The map is kept across calls to execute, so headers from an earlier run remain unless a
     * later run overwrites the same key.
     */
    private final Map<String, String> mHeaders = new HashMap();
    private Object mTag = null;
    private boolean mCanceled = false;
    /**
     * Defaults to TL_TYPE_NORMAL; this class only stores this value and loadingCancelable for
     * callers to read.
     */
    private int loadingType = 1;
    private boolean loadingCancelable = false;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when execute is called
     * from another thread.
     */
    private Handler mHandler = new WeakTaskHandler(Looper.getMainLooper(), this);
    private ResultListener onResultListener;

    // Delivers results to the task on the main thread without keeping it alive.
    private final class WeakTaskHandler extends Handler {
        WeakReference<SuningFileTask> taskRef;

        WeakTaskHandler(Looper looper, SuningFileTask task) {
            super(looper);
            this.taskRef = new WeakReference(task);
        }

        public final void handleMessage(Message msg) {
            // If the task has already been garbage-collected, the result is dropped.
            SuningFileTask suningFileTask = this.taskRef.get();
            if (suningFileTask != null) {
                suningFileTask.handleMessage(msg);
            }
        }
    }

    public interface LifecycleCallbacks {
    }

    public interface ResultListener {
        void onResult(SuningFileTask task, SuningNetResult result);
    }

    public final void execute() {
        // Returns without doing anything, so a cancelled task can never run again.
        if (isRunning() || isCanceled()) {
            SuningLog.w(this, "is running or is canceled.");
        } else {
            Request.Builder builder = new Request.Builder();
            String url = getUrl();
            if (TextUtils.isEmpty(url)) {
                SuningLog.e(this, "url is empty.");
            } else {
                // When a modifier is set, it rewrites the URL before the request uses it.
                SuningCaller.HttpUrlModifier modifier = SuningCaller.getInstance().getHttpUrlModifier();
                if (modifier != null) {
                    builder.url(modifier.performModify(url));
                } else {
                    builder.url(url);
                }
                // The User-Agent is added first so that a subclass header with the same key
                // replaces it through putAll.
                this.mHeaders.put("User-Agent", USER_AGENT);
                Map<String, String> headers = getHeaders();
                if (!(headers == null || headers.isEmpty())) {
                    this.mHeaders.putAll(headers);
                }
                for (Map.Entry<String, String> header : this.mHeaders.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);
                List<NameValuePair> postString = getPostTextList();
                if (postString == null || postString.isEmpty()) {
                    SuningLog.e(this, "post string list is null or empty.");
                } else {
                    for (NameValuePair requestInfo : postString) {
                        String value;
                        String key = requestInfo.getName();
                        // Pairs with an empty name are skipped, and a null value is sent as an
                        // empty field.
                        if (!TextUtils.isEmpty(key)) {
                            value = requestInfo.getValue();
                            if (value == null) {
                                value = "";
                            }
                            multipartBuilder.addFormDataPart(key, value);
                        }
                    }
                }
                List<File> postFile = getPostFileList();
                if (postFile == null || postFile.isEmpty()) {
                    SuningLog.e(this, "post file list is null or empty.");
                } else {
                    int fileCount = postFile.size();
                    for (int i = 0; i < fileCount; i++) {
                        File file = postFile.get(i);
                        // Null or missing files are skipped, but getFileFormName still receives
                        // each file's original list index. For example, the list [a, missing, c]
                        // calls getFileFormName(0) and getFileFormName(2).
                        if (file != null && file.exists()) {
                            multipartBuilder.addFormDataPart(getFileFormName(i), file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file));
                        }
                    }
                }
                try {
                    // MultipartBuilder.build throws when no parts were added, that is, when every
                    // text name was empty and no file existed. In that case the task returns
                    // without starting and without changing its state.
                    builder.post(multipartBuilder.build());
                } catch (IllegalStateException e) {
                    SuningLog.e(this, "multipart body has no parts.");
                    return;
                }
                // The call is stored so that cancel can abort it from another thread.
                this.mRequestCall = SuningCaller.getInstance().getOKHttpClient().newCall(builder.build());
                onStart();
                // Each execute starts a new thread for the blocking request.
                new Thread(this).start();
            }
        }
    }

    /**
     * Runs on the main thread, clears the running state and hands the result to the listener.
     */
    public final void handleMessage(Message msg) {
        // The running flag is cleared before the listener runs, so the listener may call execute
        // again; msg.obj must be a SuningNetResult.
        onFinished();
        if (onResultListener != null) {
            onResultListener.onResult(this, (SuningNetResult) msg.obj);
        }
    }

    public void run() {
        // When no call was built, only the running flag is cleared, on this background thread, and
        // no result reaches the listener.
        if (this.mRequestCall == null) {
            onFinished();
            SuningLog.e(this, "Request call is null.");
            return;
        }
        try {
            // Cancellation is checked both before and after the blocking call; a cancel that
            // happens in between drops the response without posting it.
            if (!isCanceled()) {
                Response response = this.mRequestCall.execute();
                if (!isCanceled()) {
                    Message message = this.mHandler.obtainMessage();
                    message.obj = onResponse(response);
                    this.mHandler.sendMessage(message);
                }
            }
        } catch (IOException e) {
            // An I/O failure posts an error result with code -1 and an empty message.
            Message message2 = this.mHandler.obtainMessage();
            message2.obj = onNetErrorResponse(-1, "");
            this.mHandler.sendMessage(message2);
            SuningLog.e(this, e);
        }
    }

    public SuningNetResult onResponse(Response response) {
        // A 2xx body is read as JSON and passed to onNetResponse. A read or JSON failure falls
        // through to the error path with the HTTP status, so a 200 reply with non-JSON text gives
        // onNetErrorResponse(200, "").
        if (response.isSuccessful()) {
            try {
                String string = response.body().string();
                SuningLog.d(this, string);
                return onNetResponse(new JSONObject(string));
            } catch (IOException e) {
                SuningLog.e(this, e);
            } catch (JSONException e2) {
                SuningLog.e(this, e2);
            }
        } else {
            try {
                // A non-2xx body is closed unread before its status code, such as 404, is
                // reported.
                response.body().close();
            } catch (IOException e) {
                SuningLog.e(this, e);
            }
        }
        return onNetErrorResponse(response.code(), "");
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public Object getTag() {
        return this.mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public void cancel() {
        // Repeated calls do nothing, and the OkHttp call is cancelled only if execute has already
        // created it.
        if (!isCanceled()) {
            this.mCanceled = true;
            if (this.mRequestCall != null) {
                this.mRequestCall.cancel();
            }
            onCanceled();
        }
    }

    public void setLifecycleCallbacks(LifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    public final void setOnResultListener(ResultListener l) {
        this.onResultListener = l;
    }

    protected void onStart() {
        this.isRunning = true;
    }

    protected void onCanceled() {
        this.isRunning = false;
    }

    /**
     * A hook that does nothing; nothing in this class calls it.
     */
    protected void onRetry(int retryCount, Request request) {
    }

    protected void onFinished() {
        this.isRunning = false;
    }

    public boolean isCanceled() {
        return this.mCanceled;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getLoadingType() {
        return this.loadingType;
    }

    public void setLoadingCancelable(boolean loadingCancelable) {
        this.loadingCancelable = loadingCancelable;
    }

    public boolean isLoadingCancelable() {
        return this.loadingCancelable;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public String getFileFormName() {
        return NAME_FILE_DEF;
    }

    /**
     * By default every file gets the same field name, "file"; a subclass can override this to name
     * parts by their position.
     */
    public String getFileFormName(int position) {
        return getFileFormName();
    }

    public abstract List<File> getPostFileList();

    public abstract List<NameValuePair> getPostTextList();

    public abstract String getUrl();

    public abstract SuningNetResult onNetErrorResponse(int errorCode, String errorMessage);

    public abstract SuningNetResult onNetResponse(JSONObject json);
}
