/*
 * Converts money amounts between fen and yuan strings and offers small string, Bundle and regex
 * helpers, plus one app id shared across the process. Each conversion treats empty or null input
 * as zero; the two fen-to-yuan methods log unparsable input and format zero, while yuanToFen lets
 * a NumberFormatException reach the caller.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class AmountFormatter {
    private static final String TAG;
    /**
     * Starts empty and is overwritten by each setAppId call; all callers read the same value.
     */
    private static String cachedAppId;

    static {
        TAG = AmountFormatter.class.getSimpleName();
        cachedAppId = "";
    }

    public static String fenToYuan(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        Double yuan = Double.valueOf(0.0d);
        try {
            // Dividing by 100 moves fen to yuan: "12345" becomes 123.45 and formats as "123.45".
            yuan = Double.valueOf(Double.valueOf(str).doubleValue() / 100.0d);
        } catch (Exception e) {
            EpaLog.errorLogWithTag(TAG, "fenToYuan error: value" + str);
        }
        return decimalFormat.format(yuan);
    }

    public static String fenToYuanForChannel(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        // The "#0" pattern drops decimals with DecimalFormat's default half-even rounding, so
        // "12350" gives "124" and "12250" gives "122".
        DecimalFormat decimalFormat = new DecimalFormat("#0");
        Double yuan = Double.valueOf(0.0d);
        try {
            yuan = Double.valueOf(Double.valueOf(str).doubleValue() / 100.0d);
        } catch (Exception e) {
            EpaLog.errorLogWithTag(TAG, "fenToYuanForChannel error: value" + str);
        }
        return decimalFormat.format(yuan);
    }

    public static String yuanToFen(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        // Currency signs and thousands separators go first, so "￥1,234.5" becomes "1234.5".
        str = str.replaceAll("\\$|\\￥|\\,", "");
        int dotIndex = str.indexOf(".");
        int length = str.length();
        Long fen = Long.valueOf(0);
        // keeps at most two decimals and pads missing ones with zeros
        if (dotIndex == -1) {
            fen = Long.valueOf(str + "00");
        } else if (length - dotIndex >= 3) {
            // Extra decimals are cut, not rounded: "1.239" keeps "1.23" and gives "123".
            fen = Long.valueOf(str.substring(0, dotIndex + 3).replace(".", ""));
        } else if (length - dotIndex == 2) {
            // One decimal gets a zero appended: "1234.5" gives "123450".
            fen = Long.valueOf(str.substring(0, dotIndex + 2).replace(".", "") + "0");
        } else {
            // Only a trailing dot reaches this branch, as in "5.", which gives "500".
            fen = Long.valueOf(str.substring(0, dotIndex + 1).replace(".", "") + "00");
        }
        return fen.toString();
    }

    public static String lastFourDigits(String str) {
        // Strings shorter than four characters give an empty string, not themselves.
        return (TextUtils.isEmpty(str) || str.length() < 4) ? "" : str.substring(str.length() - 4);
    }

    public static String getBundleString(Bundle bundle, String key, String defaultValue) {
        return bundle.getString(key) != null ? bundle.getString(key) : defaultValue;
    }

    public static boolean matchesRegex(String str, String regex) {
        // A null string never matches, an empty regex matches any non-null string, and otherwise
        // the whole string must match.
        return str == null ? false : TextUtils.isEmpty(regex) ? true : Pattern.compile(regex).matcher(str).matches();
    }

    public static String getAppId() {
        return cachedAppId;
    }

    public static void setAppId(String appId) {
        cachedAppId = appId;
    }
}
