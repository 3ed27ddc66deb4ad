/*
 * Gathers app and device facts that other code reads from public fields: version name, version
 * code and a channel id, read from the package manager when the application is created, plus
 * device model and OS release taken from Build when the object is made. Until onApplicationCreate
 * runs, or if it fails, the version is "" and 0 and the channel is DEFAULT_CHANNEL. Screen size is
 * measured anew on each call.
 */
package com.mivaro.service.ebuy.service.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;

/**
 * 设备信息服务 ("device_info"): app version, channel, device model and screen size.
 */
public class DeviceInfoService implements SuningService {
    /** the channel when the manifest names none */
    public static final String DEFAULT_CHANNEL = "208000202063";

    public String versionName = "";
    public int versionCode;
    public String channelID = DEFAULT_CHANNEL;
    public String deviceModel = Build.MODEL;
    public String osVersion = Build.VERSION.RELEASE;

    @Override
    public void onApplicationCreate(SNApplication application) {
        Context context = application.getApplication();
        try {
            // GET_META_DATA is needed for applicationInfo.metaData to be filled.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
            if (info.applicationInfo != null && info.applicationInfo.metaData != null) {
                // Any value type is accepted and turned into text with String.valueOf; when the
                // key is absent the default channel stays.
                Object channel = info.applicationInfo.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    channelID = String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged; every field keeps its earlier value.
            SuningLog.e(this, e);
        }
    }

    @Override
    public void onApplicationExit(SNApplication application) {
    }

    @Override
    public void onApplicationDestroy(SNApplication application) {
    }

    /**
     * @return the screen width in pixels
     */
    public int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Prefers the default display's metrics through the window manager; without one it falls
        // back to the resources' display metrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }
}
