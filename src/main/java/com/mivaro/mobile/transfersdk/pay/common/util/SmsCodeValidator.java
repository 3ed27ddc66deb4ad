/*
 * Checks two text formats: a 4 to 10 character password of ASCII letters and digits, and a code of
 * 6 to 20 digits.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import java.util.regex.Pattern;

public final class SmsCodeValidator {
    public static boolean isValidPassword(String str) {
        boolean valid = true;
        if (str == null || str.equals("") || str.length() < 4 || str.length() > 10) {
            return false;
        }
        // rejects CJK characters
        if (Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find()) {
            return false;
        }
        // The anchors make find cover the whole string, so "ab12" passes and "ab-12" fails.
        if (!Pattern.compile("^[a-zA-Z0-9]{4,10}$").matcher(str).find()) {
            valid = false;
        }
        return valid;
    }

    public static boolean isValidCode(String str) {
        // matches needs the entire string to be digits, so 5 or 21 digits fail.
        return Pattern.compile("[0-9]{6,20}").matcher(str).matches();
    }
}
