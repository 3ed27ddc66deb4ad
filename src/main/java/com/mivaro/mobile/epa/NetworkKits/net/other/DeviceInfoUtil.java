/*
 * Reads the app's version name, the device's ANDROID_ID and the mobile connection's proxy host,
 * returning empty text or null instead of throwing when something is missing.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device values that the network layer sends in its headers.
 */
public class DeviceInfoUtil {

    public static String getVerName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing package and a null versionName both give an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null context or no stored ID both give an empty string.
        return id == null ? "" : id;
    }

    /** The proxy host of the mobile (APN) connection, or null on Wi-Fi or without one. */
    @SuppressWarnings("deprecation")
    public static String getApnProxy(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, Wi-Fi or any other non-mobile type returns null before the proxy is
        // read.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        String host = Proxy.getDefaultHost();
        // An empty system proxy host is reported as null, so callers test only for null.
        return TextUtils.isEmpty(host) ? null : host;
    }
}
