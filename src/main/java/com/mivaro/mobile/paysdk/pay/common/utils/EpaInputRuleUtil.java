package com.mivaro.mobile.paysdk.pay.common.utils;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;

import java.util.regex.Pattern;

/**
 * Input rules of the SDK's forms (SMS code, phone number, the six-digit pay password).
 */
public class EpaInputRuleUtil {
    /** Six equal digits or six consecutive digits, up or down. */
    private static final Pattern SIMPLE_PWD = Pattern.compile(
            "^(?:([0-9])\\1{5})$|012345|123456|234567|345678|456789|987654|876543|765432|654321|543210");

    public static boolean isDigits(String value) {
        return !TextUtils.isEmpty(value) && value.matches("\\d+");
    }

    /** An SMS verification code: six digits. */
    public static boolean isVerifyCode(String value) {
        return value != null && value.matches("\\d{6}");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNo(String value) {
        return value != null && value.matches("1\\d{10}");
    }

    /** True when the password is too simple to be accepted. */
    public static boolean isFormatSimplePwd(String pwd) {
        return pwd != null && SIMPLE_PWD.matcher(pwd).matches();
    }

    /** The login id with its middle hidden, as the wallet shows it. */
    public static String getFormatLogonId(String logonId) {
        return FunctionUtil.getFormatLogonId(logonId);
    }
}
