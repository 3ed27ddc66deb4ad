/*
 * Holds device and session values for the SDK in static fields and reads other device facts from
 * the system. setDeviceInfo, setClientId and setChannelCode fill the fields, and the getters
 * return whatever was last stored, which is null before any set. The remaining methods query
 * Android on each call. Root detection looks for an su binary and for build markers. The Wi-Fi and
 * telephony readers return empty strings instead of failing, and the network type comes from the
 * connectivity service.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public final class DeviceInfo {

    private static String appToken;

    private static String deviceId;

    private static String userId;

    private static String sessionId;

    private static String customerId;

    private static String channelCode;

    private static String clientId;

    private static String mobileNo;

    private static String sessionKey;

    private static String pcToken;

    public static boolean isDeviceRooted() {
        // Returns true as soon as either su search finds an executable; only when both searches
        // fail do the build tags and the Superuser.apk file decide.
        if (!hasSuBinaryInKnownPaths() && !hasSuBinaryInPath()) {
            String tags = Build.TAGS;
            File file = new File("/system/app/Superuser.apk");
            // && binds tighter than ||, so the apk file alone is enough even when the tags are
            // empty.
            return !TextUtils.isEmpty(tags) && tags.contains("test-keys") || file.exists();
        }
        return true;
    }

    private static boolean hasSuBinaryInPath() {
        // Splits PATH on colons; the loop walks the entries from last to first and stops at the
        // first directory that holds an executable su.
        List<String> paths = Arrays.asList(System.getenv("PATH").split(":"));
        File execFile;
        if (paths != null && !paths.isEmpty()) {
            try {
                for (int i = paths.size() - 1; i >= 0; i--) {
                    execFile = new File(paths.get(i), "su");
                    // Both exists and canExecute must hold, so a non-executable file named su does
                    // not count.
                    if (execFile.exists() && execFile.canExecute()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any exception ends the search and counts as not found.
                LogUtils.logException(e);
            }
        }
        return false;
    }

    private static boolean hasSuBinaryInKnownPaths() {
        // Each entry ends with a slash, so plain concatenation with "su" forms the file path.
        final String[] knownSubPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        File executionFile;
        for (String path : knownSubPaths) {
            try {
                executionFile = new File(path + "su");
                if (executionFile.exists() && executionFile.canExecute()) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
                // The break abandons the remaining paths after the first exception, so the method
                // then returns false.
                break;
            }
        }
        return false;
    }

    /**
     * get device id
     *
     * @return string
     */
    public static String getDeviceId() {
        return deviceId;
    }

    public static String getWifiSsid(Context con) {
        return queryWifiInfo(con)[0];
    }

    /**
     * App相关信息初始化
     *
     * @param channel 渠道号
     */
    public static void setChannelCode(String channel) {
        channelCode = channel;
    }

    /**
     * sets the device and session info
     */
    public static void setDeviceInfo(String appTokenTmp, String useridTmp, String sessionIdTmp, String customerIdTmp, String mobileNoTmp, String deviceIdTmp, String sessionKeyTmp, String pcTokenTmp) {
        // Overwrites all eight fields in one call, nulls included; clientId and channelCode are
        // kept because they have their own setters.
        appToken = appTokenTmp;
        userId = useridTmp;
        sessionId = sessionIdTmp;
        customerId = customerIdTmp;
        mobileNo = mobileNoTmp;
        deviceId = deviceIdTmp;
        sessionKey = sessionKeyTmp;
        pcToken = pcTokenTmp;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getWifiBssid(Context con) {
        return queryWifiInfo(con)[1];
    }

    /** "WIFI", "MOBILE" and so on for the active network; "" without one. */
    public static String getNetworkType(Context con) {
        try {
            ConnectivityManager manager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI; "" when the phone-state permission or the telephony service is missing. */
    public static String getDeviceIMEI(Context con) {
        try {
            // A null TelephonyManager or a denied permission both raise an exception here, which
            // the catch turns into "".
            return emptyIfNull(telephony(con).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMSI of the SIM; "" when it cannot be read. */
    public static String getDeviceSimSerialNumber(Context con) {
        try {
            return emptyIfNull(telephony(con).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's phone number; "" when it cannot be read. */
    public static String getDevicePhoneNumber(Context con) {
        try {
            return emptyIfNull(telephony(con).getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shared by the three telephony readers; a null result is handled only by their catch blocks.
     */
    private static TelephonyManager telephony(Context con) {
        return (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 帐号id设置
     */
    public static void setClientId(String custId) {
        clientId = custId;
    }

    public static String getAppToken() {
        return appToken;
    }

    private static String[] queryWifiInfo(Context con) {
        // Index 0 is the SSID and index 1 the BSSID; each stays "" when the context is null, the
        // manager is missing, the value is empty or the query throws.
        String[] result = new String[]{"", ""};
        if (con != null) {
            try {
                WifiManager wManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
                // A null connection info makes the reads below throw, and the catch then keeps
                // both defaults.
                if (wManager != null) {
                    WifiInfo wInfo = wManager.getConnectionInfo();
                    String bssid;
                    String ssid;
                    ssid = wInfo.getSSID();
                    bssid = wInfo.getBSSID();
                    if (!TextUtils.isEmpty(ssid)) {
                        result[0] = ssid;
                    }
                    if (!TextUtils.isEmpty(bssid)) {
                        result[1] = bssid;
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return result;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getCustomerId() {
        return customerId;
    }


    public static String getMobileNo() {
        return mobileNo;
    }

    public static String getPcToken() {
        return pcToken;
    }

    public static String getPhoneModel() {
        String value = Build.MODEL;
        // Normalised so callers never receive null.
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
