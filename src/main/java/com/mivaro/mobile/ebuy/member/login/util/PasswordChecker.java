/*
 * Checks a password against a fixed sequence of rules and returns the message for the first rule
 * that fails, or an empty string when all pass. The rules cover length 6–20, a single repeated
 * character, a fully consecutive run, a single character kind, whitespace mixed with CJK text, and
 * an allowed character set. The private helpers each test one rule, and only checkPassword calls
 * them.
 */
package com.mivaro.mobile.ebuy.member.login.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 密码校验，返回错误提示，校验通过时返回空串
 */
public final class PasswordChecker {

    /**
     * The order of the checks matters, because only the first failing branch sets the message. An
     * input of "aaaaaa" reports the same-character message and is never tested against the later
     * rules.
     */
    public static String checkPassword(String input) {
        String result = "";
        if (input == null || input.length() == 0) {
            result = "请输入6-20位密码！";
        } else if (input.length() < 6 || input.length() > 20) {
            result = "请输入6-20位密码！";
        } else if (isSameChar(input)) {
            result = "不能为同一字符！";
        } else if (isConsecutiveChar(input)) {
            result = "不能输入连续字符！";
        } else if (isAllDigits(input) || isAllLetters(input) || isAllSymbols(input)) {
            result = "不能为纯粹的数字,字母或者符号！";
        } else if (isAllDigits(input)) {
            result = "不能为纯数字！";
        } else if (isAllLetters(input)) {
            result = "不能为纯字母！";
        } else if (isAllSymbols(input)) {
            result = "不能为纯符号！";
        } else if (hasInvalidChar(input)) {
            result = "密码只能由英文、数字及符号组成！";
        } else if (!isValidCharSet(input)) {
            result = "密码只能由英文、数字及符号组成！";
        }
        return result;
    }

    /**
     * Needs at least two characters and returns true when each one equals the first.
     */
    private static boolean isSameChar(String input) {
        if (input != null && input.length() >= 2) {
            char ch = input.charAt(0);

            for (int x = 1; x < input.length(); ++x) {
                if (input.charAt(x) != ch) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the whole input is one run of characters that step up by 1 (such as
     * "123456") or down by 1 (such as "fedcba"). It needs count to reach the full length, so
     * "1234567a" fails. The input must not be empty, since charAt(0) is read; checkPassword rules
     * that out with its length check.
     */
    private static boolean isConsecutiveChar(String input) {
        if (input != null) {
            int length = input.length();
            int pre = input.charAt(0);
            int count = 1;
            for (int i = 1; i < length; i++) {
                char c = input.charAt(i);
                // The pre-increment advances the expected next character. On a mismatch, pre
                // restarts from the current character.
                if (c == ++pre) {
                    count++;
                    if (count >= length) {
                        return true;//正序连续子串
                    }
                } else {
                    count = 1;
                    pre = c;
                }
            }
        }

        if (input != null) {
            int length = input.length();
            int pre = input.charAt(0);
            int count = 1;
            for (int i = 1; i < length; i++) {
                char c = input.charAt(i);
                if (c == --pre) {
                    count++;
                    if (count >= length) {
                        return true;//反序连续子串
                    }
                } else {
                    count = 1;
                    pre = c;
                }
            }
        }
        return false;
    }

    private static boolean isAllDigits(String input) {
        Pattern p = Pattern.compile("\\d+");
        return !TextUtils.isEmpty(input) && p.matcher(input).matches();
    }

    private static boolean isAllLetters(String input) {
        Pattern p = Pattern.compile("[a-zA-Z]+");
        return !TextUtils.isEmpty(input) && p.matcher(input).matches();
    }

    private static boolean isAllSymbols(String input) {
        // A symbol here is any character that is not a digit, ASCII letter, whitespace, '<', '>',
        // ';', single quote or backslash.
        Pattern p = Pattern.compile("[^0-9a-zA-Z\\s<>;'\\\\]+");
        return !TextUtils.isEmpty(input) && p.matcher(input).matches();
    }

    private static boolean hasInvalidChar(String input) {
        Pattern p = Pattern.compile("\\s");
        Pattern c = Pattern.compile("[\\u4e00-\\u9fa5]");
        return !TextUtils.isEmpty(input) && p.matcher(input).find() && c.matcher(input).find();
    }

    private static boolean isValidCharSet(String input) {
        Pattern pattern = Pattern.compile("[0-9a-zA-Z~!@#$%^&*()_+-={}\\[\\]?,.\\\\/]+");
        // matches() requires every character of the input to fall inside the bracketed class.
        return !TextUtils.isEmpty(input) && pattern.matcher(input).matches();
    }
}
