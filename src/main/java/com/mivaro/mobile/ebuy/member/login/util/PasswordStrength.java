/*
 * Rates a password as strong when each of its characters is in an allowed set and it mixes at
 * least two kinds: digits, ASCII letters and listed symbols. It also reads string resources
 * through the application that LoginContext holds.
 */
package com.mivaro.mobile.ebuy.member.login.util;

import com.mivaro.mobile.ebuy.member.login.LoginContext;

import java.util.regex.Pattern;

public final class PasswordStrength {

    /**
     * The password must not be null, because Pattern.matcher throws on null. "abc123" has two
     * kinds and is strong. "abcdef" has only one kind. "abc 123" contains a space, which is
     * outside the allowed set.
     */
    public static boolean isStrongPassword(String password) {
        boolean isStrong = false;

        int kindOfCharCount = 0;//字符种类统计

        Pattern numberPattern = Pattern.compile("\\d");
        boolean containsNumber = numberPattern.matcher(password).find();
        if (containsNumber) {
            kindOfCharCount += 1;
        }

        Pattern alphabetPattern = Pattern.compile("[a-zA-Z]");
        boolean containsAlphabet = alphabetPattern.matcher(password).find();
        if (containsAlphabet) {
            kindOfCharCount += 1;
        }

        //检测非法字符
        boolean inconformity = false;
        char[] chars = password.toCharArray();
        Pattern pattern = Pattern.compile("[-\\da-zA-Z`=\"\\[\\],./~!@#$%^&*()_+|:]+");

        int len = chars.length;
        // Each character is matched alone, so a single character outside the set marks the whole
        // password as not allowed.
        for (int i = 0; i < len; i++) {
            String eve = String.valueOf(chars[i]);
            if (!(pattern.matcher(eve).find())) {
                inconformity = true;
            }
        }

        Pattern specialCharReg = Pattern.compile("[-`=\"\\[\\],./~!@#$%^&*()_+|:]+");
        boolean containsSpecialChar = specialCharReg.matcher(password).find();
        if (containsSpecialChar) {
            kindOfCharCount += 1;
        }

        if (!inconformity && kindOfCharCount >= 2) {
            isStrong = true;
        }

        return isStrong;
    }

    /**
     * Both helpers resolve resource ids through the application held by LoginContext, so
     * LoginContext must already hold an application.
     */
    public static String getString(int id) {
        return LoginContext.getInstance().getApplication().getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return LoginContext.getInstance().getApplication().getResources().getString(id, formatArgs);
    }
}
