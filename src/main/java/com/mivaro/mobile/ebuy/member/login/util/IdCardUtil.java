/*
 * Trims and uppercases the input, so a lowercase x check character passes, then branches on
 * length. Fifteen characters need all digits and a yymmdd birth date read as 19yy. Eighteen need
 * 17 digits plus a digit or X, a valid yyyymmdd at positions 6 to 13, and a matching check
 * character.
 */
package com.mivaro.mobile.ebuy.member.login.util;

import android.text.TextUtils;

/**
 * Resident identity card number check: 18 characters (17 digits and a check character computed
 * with the ISO 7064 MOD 11-2 weights) or the old 15-digit form, with a valid birth date.
 */
public final class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardUtil() {
    }

    public static boolean validateIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        if (id.length() == 15) {
            return id.matches("\\d{15}") && isDate("19" + id.substring(6, 12));
        }
        if (id.length() != 18 || !id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum modulo 11 indexes CHECK_CHARS; for example a sum of 189 gives 189 % 11 = 2, so
        // the last character must be X.
        return CHECK_CHARS[sum % 11] == id.charAt(17);
    }

    private static boolean isDate(String yyyymmdd) {
        int year = Integer.parseInt(yyyymmdd.substring(0, 4));
        int month = Integer.parseInt(yyyymmdd.substring(4, 6));
        int day = Integer.parseInt(yyyymmdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian rule: 2000 is a leap year but 1900 is not, so a 15-digit number with birth
        // date 000229 fails.
        boolean leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        return day <= (month == 2 && leap ? 29 : days[month - 1]);
    }
}
