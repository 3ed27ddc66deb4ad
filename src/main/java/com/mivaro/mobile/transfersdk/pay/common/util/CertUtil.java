/*
 * Groups separate helpers: hiding the soft keyboard, MD5 hex digests of UTF-8 text, cutting a
 * string at a delimiter, reading the app label, and picking the first serial number for which
 * CertificateUtil finds a certificate. Lookup failures are caught and yield null or an empty
 * string, except a missing MD5 algorithm, which ends the process.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CertUtil {
    public static void hideKeyboard(Activity activity) {
        // Acts only when some view has focus and a window token; the input method service is taken
        // from CashierApplication, not from the activity.
        if (!(activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null)) {
            ((InputMethodManager) CashierApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static String md5Hex(String str) {
        MessageDigest messageDigest;
        String result = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            EpaLog.errorLogThrowable(e);
            // Without an MD5 provider the whole process exits; an unsupported encoding only logs
            // and returns null.
            System.exit(-1);
            return result;
        } catch (UnsupportedEncodingException e) {
            EpaLog.errorLogThrowable(e);
            return result;
        }
        byte[] digest = messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        while (i < digest.length) {
            // Bytes are masked to 0-255 and a single hex digit gets a leading zero, so byte 10
            // becomes "0a" and a full digest gives 32 characters.
            if (Integer.toHexString(digest[i] & 0xff).length() == 1) {
                stringBuffer.append("0").append(Integer.toHexString(digest[i] & 0xff));
            } else {
                stringBuffer.append(Integer.toHexString(digest[i] & 0xff));
            }
            i++;
        }
        result = stringBuffer.toString();
        return result;
    }

    // Cuts the string at the first '&', or at the first '<' if there is no '&'.
    public static String truncateAtDelimiter(String str) {
        int delimiterIndex = str.indexOf('&');
        if (delimiterIndex == -1) {
            delimiterIndex = str.indexOf('<');
        }
        // Only a positive index cuts, so a delimiter at the start keeps the string: "a&b<c" gives
        // "a", "x<y" gives "x", and "&z" stays "&z".
        return delimiterIndex > 0 ? str.substring(0, delimiterIndex) : str;
    }

    public static String getAppLabel(Context context) {
        String str = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String findFirstValidSerial(Context context, String[] serials) {
        String str = "";
        if (serials == null) {
            return str;
        }
        int length = serials.length;
        int i = 0;
        while (i < length) {
            // Serials are tried in array order; a null array or no match gives an empty string.
            if (CertificateUtil.findCertificateBySerialNumber(context, serials[i]) == null) {
                i++;
            } else {
                return serials[i];
            }
        }
        return str;
    }
}
