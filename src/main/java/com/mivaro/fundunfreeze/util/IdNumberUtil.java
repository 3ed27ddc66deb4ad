/*
 * Masks and shape-checks identity-card numbers.
 */
package com.mivaro.fundunfreeze.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 身份证工具类
 * </p>
 */
public class IdNumberUtil {

    /**
     * 格式化
     */
    public static String formatIdNumber(String text) {
        StringBuilder buffer = new StringBuilder();
        // Inputs of up to 3 characters give an empty result. Inputs of 4 to 7 characters are split
        // after the third, for example 1234567 gives 123 4567.
        if (text.length() > 3 && text.length() <= 7) {
            buffer.append(text.subSequence(0, 3)).append(" ");
            buffer.append(text.subSequence(3, text.length()));
        } else if (text.length() > 7) {
            buffer.append(text.subSequence(0, 3)).append(" ");
            buffer.append("****").append(" ");
            // Characters 3 to 8 become six stars. Math.min keeps an 8-character input from reading
            // past its end. For example, 12345678901 gives 123 **** **01.
            buffer.append("**").append(text.subSequence(Math.min(9, text.length()), text.length()));
        }

        return buffer.toString();
    }

    /**
     * 判断身份证正则表达式
     */
    public static boolean isValidIdNumber(String value) {
        boolean result = false;
        if (value == null) {
            return result;
        }
        String data = value.replaceAll(" ", "");

        // Only the shape is checked once spaces are removed: 17 digits, then a final digit, X or
        // x. No check digit is computed.
        if (data.length() != 18) {
            return result;
        }

        String regEx = "^[0-9]{17}[0-9Xx]{1}$";
        Pattern pa = Pattern.compile(regEx);
        Matcher ma = pa.matcher(data);
        result = ma.find();

        return result;
    }

}
