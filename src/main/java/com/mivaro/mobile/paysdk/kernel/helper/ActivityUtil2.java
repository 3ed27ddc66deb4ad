package com.mivaro.mobile.paysdk.kernel.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.wap.CommonWapActivity;

/**
 * Opening pages from the SDK and guards for callbacks that arrive after their screen is gone.
 */
public final class ActivityUtil2 {

    private ActivityUtil2() {
    }

    /**
     * Shows the url in the SDK's web page (CommonWapActivity); an empty url opens nothing.
     */
    public static void openUrl(Activity activity, String url) {
        if (isActivityInvalid(activity) || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, CommonWapActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void openWebPage(Activity activity, String url) {
        openUrl(activity, url);
    }

    public static void openHelpPage(Activity activity, String url) {
        openUrl(activity, url);
    }

    /** The system's settings page of this app (to grant a permission). */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinished(activity);
    }

    public static boolean isActivityInvalid(Activity activity, Fragment fragment) {
        return isActivityFinished(activity) || fragment == null || !fragment.isAdded();
    }
}
