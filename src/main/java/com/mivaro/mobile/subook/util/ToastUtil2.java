/*
 * Both show overloads end in show(String), which posts the toast to a handler on the main looper,
 * so worker threads can call it too; showToast is the same as show(int).
 */
package com.mivaro.mobile.subook.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.mobile.subook.SNApplication;

/**
 * Short toasts for the reader, shown with the application context from any thread.
 */
public final class ToastUtil2 {

    /**
     * Bound to the main looper once, at class load, whatever thread first touches the class.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil2() {
    }

    public static void show(int resId) {
        Context context = SNApplication.getInstance();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(final String message) {
        final Context context = SNApplication.getInstance();
        // A missing application or an empty or null message shows nothing and posts nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The toast is posted even when the caller is already on the main thread, so it appears on
        // a later turn of the loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
