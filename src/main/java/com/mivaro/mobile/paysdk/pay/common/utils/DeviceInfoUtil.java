package com.mivaro.mobile.paysdk.pay.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.mivaro.mobile.paysdk.kernel.helper.DeviceInfo;
import com.mivaro.mobile.paysdk.pay.CashierApplication;

import java.io.File;

/**
 * The device facts that the cashier sends with its requests (device info and risk-control info).
 * A fact that the device withholds (no permission, no SIM) comes back as null or "".
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getVersionSDKINT() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSerialNum() {
        return Build.SERIAL;
    }

    /** the Wi-Fi MAC address ("" when unknown) */
    public static String getMacAddress() {
        WifiInfo info = wifiInfo(CashierApplication.getInstance());
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** "WIFI", "MOBILE", ... (the active network's type name), or null without a network */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    public static String getConnectWifiSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : info.getSSID();
    }

    public static String getWifiBSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : info.getBSSID();
    }

    /** maker and model */
    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** "Android" and the system version */
    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** the screen's size in pixels, "width/height" */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "/" + metrics.heightPixels;
    }

    /** whether an su binary stands in one of the usual places */
    public static boolean isSystemRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getIMSI() {
        try {
            return telephony().getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getTelNum() {
        try {
            return telephony().getLine1Number();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getVerName(Context context) {
        return DeviceInfo.getAppVersionName(context);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) CashierApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }
}
