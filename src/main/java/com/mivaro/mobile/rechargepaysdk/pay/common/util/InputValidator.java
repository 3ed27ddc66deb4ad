package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.text.TextUtils;

import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The recharge screens' input checks: SMS codes, pay passwords, the masked account; the password
 * rules are the kernel's {@link com.mivaro.mobile.paysdk.kernel.helper.InputValidator}.
 */
public final class InputValidator {
    /** an SMS verification code inside an SMS text */
    public static final String PHONE_VERIFICATION_CODE_REGEX_FOR_RECHARGE = "(?<!\\d)\\d{6}(?!\\d)";

    private InputValidator() {
    }

    /** a non-empty code of digits only */
    public static boolean isNumericPassword(String code) {
        return !TextUtils.isEmpty(code) && code.matches("\\d+");
    }

    /** 4 to 10 letters or digits */
    public static boolean isAlphanumericCode(String code) {
        return code != null && code.matches("[a-zA-Z0-9]{4,10}");
    }

    public static boolean isValidPassword(String password) {
        return password != null && com.mivaro.mobile.paysdk.kernel.helper.InputValidator.isValidPasswordFormat(password);
    }

    public static boolean containsChinese(String text) {
        return text != null && com.mivaro.mobile.paysdk.kernel.helper.InputValidator.hasChineseChars(text);
    }

    /** only the characters a pay password may hold (letters, digits, space, common symbols) */
    public static boolean isAllowedPasswordChars(String password) {
        return password != null && password.matches("[\u2022~!@#$%\\^&*()=\\-_+\\[\\]{}|;:,.<>? 0-9a-zA-Z\\\\/]*");
    }

    public static String maskAccount(String account) {
        return EpaInputRuleUtil.getFormatLogonId(account);
    }

    /** the first match of regex in an SMS text, or null */
    public static String getVerificationCodeFromSMS(String smsBody, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(smsBody);
        return matcher.find() ? matcher.group() : null;
    }
}
