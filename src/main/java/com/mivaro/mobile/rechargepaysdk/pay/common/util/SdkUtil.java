/*
 * Static platform helpers for the SDK: hiding the soft keyboard, an MD5 hex digest, cutting a
 * string at a delimiter, checking the active network, and a blank test. The methods share no
 * state. Several of them get system services from the CashierApplication singleton rather than a
 * passed context.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

public final class SdkUtil {


    public static void hideSoftInput(Activity activity) {

        // Without a focused view there is no window token to hide the keyboard from, so the call
        // is skipped.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) CashierApplication.getInstance().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void hideSoftInputForView(Context context, View editTextView) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);

    }


    public static String md5(String pinText) {

        String md5Value = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            // Hashing UTF-8 bytes makes the digest independent of the device's default charset.
            md.update(pinText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogHelper.error(e);
            // A missing MD5 provider terminates the whole process; an encoding failure returns
            // null instead.
            System.exit(-1);
            return null;
        } catch (UnsupportedEncodingException e) {
            LogHelper.error(e);
            return null;
        }
        byte[] byteData = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A becomes "0a",
            // so a result is 32 lowercase hex characters.
            if (Integer.toHexString(0xFF & byteData[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & byteData[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & byteData[i]));
            }
        }
        md5Value = sb.toString();
        return md5Value;
    }

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");

    // Cuts the string at the first '&', or at the first '<' when there is no '&'.
    public static String trimAfterDelimiter(String str) {

        // '<' is searched only when there is no '&', so "a<b&c" is cut to "a<b". Only positions
        // above 0 cut, so "&x" stays "&x"; a null input throws.
        int positionAnd = str.indexOf('&');
        if (positionAnd == -1) {
            positionAnd = str.indexOf('<');
        }
        if (positionAnd > 0) {
            str = str.substring(0, positionAnd);
        }
        return str;
    }

    public static boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) CashierApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Any exception, including a missing service, is swallowed and reported as no network.
            if (info != null && info.isAvailable()) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    // Treats null, whitespace-only and the literal "null" as blank.
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        if (str.trim().length() == 0) {
            return true;
        }
        // "  null  " trims to "null" and counts as blank, while any other text with a
        // non-whitespace character does not.
        if ("null".equals(str.trim())) {
            return true;
        }
        for (int i = 0; i < str.trim().length(); i++) {
            if (!Character.isWhitespace(str.trim().charAt(i))) {
                return false;
            }
        }
        return true;

    }
}
