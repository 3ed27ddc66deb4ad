/*
 * Gathers device data: an identifier with fallbacks, the MAC address, SIM and phone numbers,
 * network type, Wi-Fi names, build and screen details, and a root check. The class loads one
 * TelephonyManager from CashierApplication in its static block, so the application instance must
 * exist before the first call to any method here. Several getters catch failures and return an
 * empty string instead of throwing. getDeviceId also records the id it picks, or an empty one on
 * failure, through DeviceInfo.setCustomDeviceId.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mivaro.mobile.paysdk.kernel.helper.DeviceInfo;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint({"NewApi"})
public final class DeviceUtil {
    // Shared by getDeviceId, getSubscriberId and getLine1Number; generateHashId asks its context
    // for its own instance instead.
    private static TelephonyManager telephonyManager;

    static {
        telephonyManager = (TelephonyManager) CashierApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceId() {
        // useDeviceId stays false unless a branch below approves the telephony id; false sends the
        // method to the fallbacks.
        boolean useDeviceId = false;
        String deviceId = "";
        String result;
        try {
            deviceId = telephonyManager.getDeviceId();
            boolean hasDeviceId = true;
            // The literal text "null" counts as missing, just like null or an empty string.
            if (deviceId == null || "".equals(deviceId) || "null".equals(deviceId)) {
                hasDeviceId = false;
            }
            if (!TextUtils.isEmpty(deviceId)) {
                // a numeric id made of one repeated digit is not trusted
                Pattern compile = Pattern.compile("([\\d])\\1{1,20}");
                // The id is rejected only when it is numeric and is 2 to 21 copies of one
                // digit. A 15-digit run is rejected as well.
                if (!isNumeric(deviceId) || !compile.matcher(deviceId).matches()) {
                    useDeviceId = hasDeviceId;
                }
            } else {
                // An empty id reaches this branch with hasDeviceId false, so it too falls through
                // to the fallbacks.
                useDeviceId = hasDeviceId;
            }
            // Fallback order: ANDROID_ID first, then the MD5 id from generateHashId when
            // ANDROID_ID is null, empty or "null".
            if (!useDeviceId) {
                result = Settings.Secure.getString(CashierApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (result == null || "".equals(result) || "null".equals(result)) {
                    result = generateHashId(CashierApplication.getInstance());
                }
            } else {
                result = deviceId;
            }
        } catch (Exception e) {
            result = "";
            DeviceInfo.setCustomDeviceId("");
            return result;
        } catch (Throwable th) {
            DeviceInfo.setCustomDeviceId(deviceId);
            throw th;
        }
        // Reached only on the normal path; the catch blocks store their own values.
        DeviceInfo.setCustomDeviceId(result);
        return result;
    }

    // True only for an optional sign followed by decimal digits, of any length.
    private static boolean isNumeric(String str) {
        try {
            new java.math.BigInteger(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Builds an upper-case MD5 hex id from telephony, android id, serial and build properties.
    private static String generateHashId(Context context) {
        String serial;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null reading into the text "null", so each part still adds
        // text to the hash source.
        String deviceId = "" + telephonyManager.getDeviceId();
        String simSerial = "" + telephonyManager.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(CashierApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Build.SERIAL exists from API 9 on, hence the check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serial = Build.SERIAL;
        } else {
            serial = "";
        }
        // buildInfo is "35" followed by the sum of the thirteen Build fields' lengths each taken
        // modulo 10, a number from 0 to 117; a BOARD of 12 characters adds 2 and a BRAND of 7 adds
        // 7.
        String buildInfo = ("35" + ((((((((((((Build.BOARD.length() % 10) + ((Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10))) + (Build.DEVICE.length() % 10)) + (Build.DISPLAY.length() % 10)) + (Build.HOST.length() % 10)) + (Build.ID.length() % 10)) + (Build.MANUFACTURER.length() % 10)) + (Build.MODEL.length() % 10)) + (Build.PRODUCT.length() % 10)) + (Build.TAGS.length() % 10)) + (Build.TYPE.length() % 10)) + (Build.USER.length() % 10)));
        // All parts are joined with no separator before hashing.
        String source = deviceId + simSerial + androidId + serial + buildInfo;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(source.getBytes(), 0, source.length());
        byte[] digest = messageDigest.digest();
        String hex = new String();
        // Bytes are masked to 0-255 and padded to two hex digits, so the upper-cased result has 32
        // characters, with byte 10 written as "0A".
        for (byte b : digest) {
            int i = b & 0xff;
            if (i <= 15) {
                hex = hex + "0";
            }
            hex = hex + Integer.toHexString(i);
        }
        return hex.toUpperCase();
    }

    public static String getSerial() {
        String str = "";
        // Build.SERIAL is read only from API 9, GINGERBREAD; older versions get an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Build.SERIAL;
        }
        return str;
    }

    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) CashierApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        String macAddress = "";
        try {
            // Errors from the Wi-Fi service are swallowed, leaving the empty string that sends the
            // method to readWlanMacAddress.
            macAddress = wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
        }
        // newer systems report a fixed placeholder instead of the real address
        if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
            return readWlanMacAddress();
        }
        return macAddress;
    }

    // Reads the wlan0 address by running cat in a child process and falls back to the eth0 address
    // file when that yields nothing.
    private static String readWlanMacAddress() {
        String line = "";
        String macAddress = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            try {
                // Stops at the first line read, trimmed; a null line means the output ended and
                // leaves the address empty.
                while (true) {
                    if (line == null) {
                        break;
                    }
                    line = lineNumberReader.readLine();
                    if (line != null) {
                        macAddress = line.trim();
                        break;
                    }
                }
            } finally {
                // The reader is closed and the process destroyed whether or not a line was read.
                lineNumberReader.close();
                process.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The eth0 value is upper-cased and cut to 17 characters, the length of six
        // colon-separated byte pairs; a shorter file throws, which is caught and leaves the result
        // empty, while a wlan0 value keeps its case.
        if (macAddress == null || "".equals(macAddress)) {
            try {
                FileReader fileReader = new FileReader("/sys/class/net/eth0/address");
                String address = readStream(fileReader).toUpperCase();
                fileReader.close();
                macAddress = address.substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    private static String readStream(Reader reader) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        char[] buffer = new char[4096];
        // Appends 4096-character chunks until read returns -1; closing the reader is left to the
        // caller.
        int read = reader.read(buffer);
        while (read >= 0) {
            stringBuilder.append(buffer, 0, read);
            read = reader.read(buffer);
        }
        return stringBuilder.toString();
    }

    public static String getSubscriberId() {
        String subscriberId;
        try {
            // A thrown exception, for example a missing phone permission, gives ""; a null from
            // the service is returned as null.
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            subscriberId = "";
        }
        return subscriberId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLine1Number() {
        String line1Number;
        try {
            // Same rule as getSubscriberId: exceptions give "", a null result is passed through.
            line1Number = telephonyManager.getLine1Number();
        } catch (Exception e) {
            line1Number = "";
        }
        return line1Number;
    }

    public static String getVersionName(Context context) {
        String str = "";
        try {
            // Any failure is logged and gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            EpaLog.errorLogThrowable(e);
            return str;
        }
    }

    public static String getNetworkType(Context context) {
        String str = "";
        String subtypeName;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not available, gives an empty string.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Active networks that are neither Wi-Fi nor mobile also end with an empty string.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                subtypeName = activeNetworkInfo.getSubtypeName();
                // Only LTE maps to "4G".
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        // Unlisted subtypes are classed by name: TD-SCDMA, WCDMA or CDMA2000, in
                        // any case, count as 3G and every other name as 2G.
                        String type;
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            type = "3G";
                        } else {
                            type = "2G";
                        }
                        return type;
                }
            }
        }
        subtypeName = str;
        return subtypeName;
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ssid = "";
        try {
            // A failure leaves the empty string in place.
            ssid = wifiManager.getConnectionInfo().getSSID();
        } catch (Exception e) {
        }
        // the SSID is reported in quotes from API 17 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            // Only a name wrapped in quotes at both ends is unwrapped, so the quoted form of home
            // becomes home.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getWifiBssid(Context context) {
        String str = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // A null or empty BSSID and any exception all give an empty string.
            if (TextUtils.isEmpty(connectionInfo.getBSSID())) {
                return str;
            }
            return connectionInfo.getBSSID();
        } catch (Exception e) {
            return str;
        }
    }

    public static String getBrandAndProduct() {
        return Build.BRAND + " " + Build.PRODUCT;
    }

    public static String getOsVersion() {
        return "ANDROID " + Build.VERSION.RELEASE;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Formatted as width/height in pixels, for example "1080/1920".
        return displayMetrics.widthPixels + "/" + displayMetrics.heightPixels;
    }

    // Rooted if an executable su exists, the build is signed with test keys, or Superuser.apk is installed.
    public static boolean isRooted() {
        boolean rooted = true;
        // The su checks run first and return at once; test-keys and Superuser.apk are consulted
        // only when no executable su was found.
        if (hasSuBinary() || hasSuInPath()) {
            return rooted;
        }
        String str = Build.TAGS;
        File file = new File("/system/app/Superuser.apk");
        // Null or empty build tags count as not signed with test keys.
        if (TextUtils.isEmpty(str) || !str.contains("test-keys")) {
            rooted = false;
        }
        if (!rooted && file.exists()) {
            rooted = true;
        }
        return rooted;
    }

    private static boolean hasSuBinary() {
        // Looks for an executable su in five fixed directories; an exception while checking ends
        // the search with false.
        String[] suDirs = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        int i = 0;
        // The bound 5 must stay equal to the length of suDirs.
        while (i < 5) {
            try {
                File file = new File(suDirs[i] + "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
                i++;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private static boolean hasSuInPath() {
        // Walks the PATH entries from last to first looking for an executable su; exceptions
        // during the walk are logged and give false.
        List paths = Arrays.asList(System.getenv("PATH").split(":"));
        if (paths != null && !paths.isEmpty()) {
            try {
                for (int size = paths.size() - 1; size >= 0; size--) {
                    File file = new File((String) paths.get(size), "su");
                    if (file.exists() && file.canExecute()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                EpaLog.errorLogNoTag(e);
            }
        }
        return false;
    }
}
