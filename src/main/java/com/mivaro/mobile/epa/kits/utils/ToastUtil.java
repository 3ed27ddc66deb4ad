/*
 * The shared handler is bound to the main looper, so the static toast is only created, shown and
 * cancelled on the main thread, even when a caller runs elsewhere.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;

/**
 * Shows a short toast with the kits' application context, from any thread; a newer message
 * replaces the one still on screen.
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showMessage(int resId) {
        Context context = EpaKitsApplication.getInstance();
        if (context != null) {
            showMessage(context.getString(resId));
        }
    }

    public static void showMessage(final String message) {
        final Context context = EpaKitsApplication.getInstance();
        // A message is dropped silently if it arrives before the kits' application is set, or if
        // it is null or empty.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    // Cancelling first means rapid calls replace the visible toast rather than
                    // queueing behind it.
                    toast.cancel();
                }
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        // On the main thread the toast shows at once, not after work already queued on the
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            handler.post(show);
        }
    }
}
