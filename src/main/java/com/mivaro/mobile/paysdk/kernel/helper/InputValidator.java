/*
 * Two regex checks on user input. The first asks whether a string contains any CJK ideograph from
 * U+4E00 to U+9FA5. The second asks whether the whole string is 6 to 20 characters drawn from
 * ASCII letters, digits, space, the listed symbols and the bullet U+2022.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入合法性检测工具类
 *
 */
public final class InputValidator {

    /**
     * 是否包含中文
     *
     */
    public static boolean hasChineseChars(String string) {
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    /**
     * 支付密码格式：6-20位数字、字母、空格或常见符号
     *
     */
    public static boolean isValidPasswordFormat(String string) {
        Pattern pattern = Pattern.compile("[\u2022~!@#$%\\^\\&*()=\\-_+\\[\\]{}|;:,.<>? 0-9a-zA-Z\\\\/]{6,20}");
        return pattern.matcher(string).matches();
    }

}
