/*
 * Null or empty input returns false before the pattern runs; otherwise the whole string must
 * match, so spaces or a country prefix fail.
 */
package com.mivaro.mobile.ebuy.member.login.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Mobile number check: 11 digits starting with 1.
 */
public final class PhoneChecker {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private PhoneChecker() {
    }

    public static boolean isValid(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
