/*
 * Handles messages for an Activity held only through a SoftReference, so a pending message does
 * not keep the Activity reachable. handleMessage only logs under tag when the Activity is gone or
 * finishing, and otherwise does nothing.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public class SafeActivityHandler extends Handler {
    public static String tag = "SafeHandler";
    private SoftReference<Activity> activityRef;

    public SafeActivityHandler(Activity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            //当为空时表示当前实例已经被销毁
            Logger.logDebug(tag, "activity is destory!");
        }
    }
}
