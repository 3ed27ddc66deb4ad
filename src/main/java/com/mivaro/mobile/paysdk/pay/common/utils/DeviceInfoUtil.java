/*
 * Gathers device, network and SIM values from Build, the system services and the kernel's
 * DeviceInfo helper. The methods are static and keep no state. Wi-Fi and telephony lookups go
 * through the private wifiInfo and telephony helpers. The Wi-Fi readers turn a missing value into
 * "", and the SIM readers catch any exception and return null.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.DeviceInfo;

import java.io.File;

/**
 * Device data sent with the cashier's requests (device and risk info). A value the system does
 * not give (no permission, no SIM, no Wi-Fi) is returned as "" (IMSI and phone number: null).
 */
public class DeviceInfoUtil {

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public static String getVerName(Context context) {
        return DeviceInfo.getAppVersionName(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getVersionSDKINT() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNum() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static String getMacAddress() {
        // Uses the kernel application's context, so no caller context is needed.
        WifiInfo info = wifiInfo(PayKernelApplication.getInstance());
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** "WIFI", "MOBILE" or "" without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getConnectWifiSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        // The surrounding double quotes of the SSID are removed, so a value of "office" in quotes
        // becomes office.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getWifiBSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    private static WifiInfo wifiInfo(Context context) {
        try {
            // A SecurityException, for example from a missing permission, yields null, which the
            // callers turn into "".
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager == null ? null : manager.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** "width/height" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 by 1920 pixels gives "1080/1920". The values follow the current
        // orientation.
        return metrics.widthPixels + "/" + metrics.heightPixels;
    }

    public static boolean isSystemRoot() {
        // The device counts as rooted as soon as any one of these su paths exists; the first match
        // returns true.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMSI() {
        // Any exception, including one from a missing permission or a null manager, makes this
        // return null.
        try {
            return telephony().getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getTelNum() {
        try {
            return telephony().getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }

    private static TelephonyManager telephony() {
        // The manager comes from the kernel application, so no Context parameter is needed.
        return (TelephonyManager) PayKernelApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
