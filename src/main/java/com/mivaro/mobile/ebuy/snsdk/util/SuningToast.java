/*
 * Shows toasts from any thread by posting to a Handler bound to the main looper when the class
 * loads. Both public overloads turn a resource id or text into a CharSequence and call one private
 * method with a short duration.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 执行提示工具类
 */
@Deprecated
public class SuningToast {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;

    /**
     * 显示Toast提醒，需要资源id
     *
     * @param context
     * @param id
     */
    public static void showMessage(Context context, int id) {
        showMessage(context, context.getResources().getText(id), Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast提醒，需要文字
     *
     * @param context
     * @param text
     */
    public static void showMessage(Context context, CharSequence text) {
        // Null or empty text is replaced by an empty string, so makeText always gets a non-null
        // value.
        showMessage(context, TextUtils.isEmpty(text) ? "" : text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast提醒
     *
     * @param context
     * @param text
     * @param duration
     */
    private static void showMessage(final Context context, final CharSequence text, final int duration) {
        if (context == null) {
            SuningLog.d("showMessage", "show Message error : context is null.");
            return;
        }
        // The toast is created and shown inside the posted runnable on the main thread, and the
        // static field keeps the most recent one.
        handler.post(new Runnable() {
            public void run() {
                toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });
    }
}
