/*
 * Formats and converts money amounts held as strings. Both formatToPrice overloads hand off to
 * priceStringFormat, which groups digits and pads decimals. fenToYuan, fenToYuanForChannel and
 * yuanToFen convert between fen and yuan. The remaining static helpers cover coloured spans, card
 * tails, Bundle defaults, regex checks and long parsing, plus one process-wide appId field.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串相关工具类
 *
 */
public class StringUtil {
    /**
     * The Constant TAG.
     */
    private static final String TAG = StringUtil.class.getSimpleName();
    /**
     * 自定义版标记.
     */
    private static String appId = "";
    /**
     * 分期用户名.
     */
    private static String installmentsName = "";

    /**
     * 格式化金额
     *
     * @param money 需格式化的金额
     * @return 格式化后的金额
     */
    public static String formatToPrice(String money) {
        // Uses groups of 3 digits, a comma and 2 decimals, so "1234.5" becomes "1,234.50"; null or
        // empty gives "0.00".
        return TextUtils.isEmpty(money)
                ? "0.00" : priceStringFormat(money, 3, 2, ',');
    }

    /**
     * toPlainString keeps large values out of exponent form: 1.0E7 becomes "10000000" and then
     * "10,000,000.00".
     */
    public static String formatToPrice(Double money) {
        // A null money throws NullPointerException. A non-null Double never gives an
        // empty string, so the "0.00" branch is not reached here.
        return TextUtils.isEmpty(money.toString())
                ? "0.00" : priceStringFormat(BigDecimal.valueOf(money).toPlainString(), 3, 2, ',');
    }

    /**
     * 金额格式化输出功能
     */
    public static String priceStringFormat(String src, int count, int suffixCount,
                                           char ch) {
        String result = null;

        // A char is unsigned, so ch <= 0 only rejects the zero char; any failed check yields
        // "0.00" instead of an exception.
        if (src == null || src.length() <= 0 || count <= 0 || suffixCount < 0
                || ch <= 0) {
            result = "0.00";
        } else {
            StringBuffer buffer = new StringBuffer();
            boolean dotFlag = false;
            int index = src.indexOf('.');
            int head = index;

            if (index == -1) {
                head = src.length();
            } else {
                dotFlag = true;
            }

            int start = 0;
            int end = start;
            // resolve > 0 means the integer part is longer than one group and needs separators; a
            // leading minus sign counts toward that length.
            int resolve = head - count;

            if (resolve <= 0) {
                if (dotFlag) {
                    end = head + suffixCount;
                    int l = src.length() - 1;

                    if (suffixCount == 0) {
                        buffer.append(src.substring(0, head));
                    } else if (end >= l) {
                        buffer.append(src);

                        for (int j = 0; j < (end - l); j++) {
                            buffer.append('0');
                        }
                    } else {
                        // Reads the third fractional digit whatever suffixCount is; 5 to 9 add
                        // 0.01 to the cut value, so "1.235" gives "1.24" and "1.234" gives "1.23".
                        int scale = Integer.parseInt(src.substring(head + 3, head + 4));

                        if (scale > 4) {
                            BigDecimal bigDecimal = new BigDecimal(src.substring(0,
                                    end + 1));
                            BigDecimal bigDecim = new BigDecimal("0.01");
                            buffer.append(bigDecimal.add(bigDecim).toString());
                        } else {
                            buffer.append(src.substring(0, end + 1));
                        }
                    }
                } else if (suffixCount > 0) {
                    buffer.append(src);
                    buffer.append('.');

                    for (int j = 0; j < suffixCount; j++) {
                        buffer.append('0');
                    }
                } else {
                    buffer.append(src);
                }
            } else {
                // 回退到第一组的结束位置，之后每count位插入一个分隔符
                while (resolve > 0) {
                    resolve -= count;
                }

                // Trace for "1234567.8": head 7, resolve goes 4, 1, -2, then 1 and 4 emit "1," and
                // "234,", and 7 stops the loop before the last group is appended.
                while (true) {
                    resolve += count;
                    if (resolve >= head) {
                        break;
                    }
                    buffer.append(src.substring(start, resolve));
                    // No separator follows a lone minus sign, so "-123456" gives "-123,456" rather
                    // than "-,123,456".
                    if (resolve != 1 || src.charAt(0) != '-') {
                        buffer.append(ch);
                    }
                    start = resolve;
                }

                buffer.append(src.substring(start, head));

                if (dotFlag) {
                    end = head + suffixCount;
                    int l = src.length() - 1;

                    // Here suffixCount 0 drops the fraction, and extra digits are cut without
                    // rounding, so "1234.567" gives "1,234.56", unlike the short-number branch.
                    if (suffixCount == 0) {
                    } else if (end <= l) {
                        buffer.append(src.substring(head, end + 1));
                    } else if (end > l) {
                        buffer.append(src.substring(head, l + 1));

                        for (int j = 0; j < (end - l); j++) {
                            buffer.append('0');
                        }
                    }
                } else if (suffixCount > 0) {
                    buffer.append('.');

                    for (int j = 0; j < suffixCount; j++) {
                        buffer.append('0');
                    }
                }
            }

            result = buffer.toString();
        }

        return result;
    }

    /**
     * 分转化为元
     *
     * @param value value
     * @return 元
     */
    public static String fenToYuan(String value) {
        if ((value == null) || (value.equals(""))) {
            value = "0";
        }

        // "#0.00" always gives two decimals with DecimalFormat's default half-even rounding, so
        // "12345" becomes "123.45"; an unparsable value is logged and formats as "0.00".
        DecimalFormat df = new DecimalFormat("#0.00");
        Double sendMoney = 0d;
        try {
            sendMoney = Double.valueOf(value) / 100;
        } catch (Exception e) {
            LogUtils.d(TAG, "fenToYuan error: value" + value);
        }

        return df.format(sendMoney);
    }

    /**
     * 分转化为元
     *
     * @param value value
     * @return 元
     */
    public static String fenToYuanForChannel(String value) {
        if ((value == null) || (value.equals(""))) {
            value = "0";
        }

        // "#0" rounds to whole yuan with half-even rounding: "150" gives "2" and "250" also gives
        // "2".
        DecimalFormat df = new DecimalFormat("#0");
        Double sendMoney = 0d;
        try {
            sendMoney = Double.valueOf(value) / 100;
        } catch (Exception e) {
            LogUtils.d(TAG, "fenToYuanForChannel error: value" + value);
        }

        return df.format(sendMoney);
    }

    /**
     * 元转化为分
     *
     * @param value value
     * @return 分
     */
    public static String yuanToFen(String value) {
        if ((value == null) || (value.equals(""))) {
            value = "0";
        }

        // Strips "$", the fullwidth yuan sign and thousands commas before the dot position is
        // taken.
        value = value.replaceAll("\\$|\\\uffe5|\\,", ""); // 去掉金额符号和千分位逗号
        int index2 = value.indexOf("."); // 保存小数点的位置
        int length = value.length(); // 保存字符串长度
        Long amLong = 0l; // 返回的金额
        // Each branch leaves exactly two fractional digits and drops the dot: "12" gives "1200",
        // "12.3" gives "1230", "12." gives "1200", and "12.345" is cut to "1234". Anything still
        // not an integer makes Long.valueOf throw NumberFormatException, which is not caught.
        if (index2 == -1) { // index2== -1说明没有小数点，直接加上两个0
            amLong = Long.valueOf(value + "00");
        } else if (length - index2 >= 3) { // 如果加上小数点小数点后的位数有三位数截取到分位
            amLong = Long.valueOf(value.substring(0, index2 + 3).replace(".", ""));
        } else if (length - index2 == 2) { // 如果加上小数点小数点后的位数有两位数截取到角位+"0"
            amLong = Long.valueOf(value.substring(0, index2 + 2).replace(".", "") + "0");
        } else { // 如果加上小数点小数点后的位数有一位数截取到元位+"00"
            amLong = Long.valueOf(value.substring(0, index2 + 1).replace(".", "") + "00");
        }
        return amLong.toString();
    }

    /**
     * 设置指定位置字体颜色
     *
     * @param res   res
     * @param text  text
     * @param from  from
     * @param end   end
     * @return
     */
    public static Spannable formatStringColor(int res, String text, int from, int end) {
        Spannable sp = new SpannableString(text);
        // The colour comes from resource id res and covers characters from up to end, exclusive; a
        // range outside text makes setSpan throw.
        sp.setSpan(new ForegroundColorSpan(ResUtil.getColor(res)), from,
                end, 0);
        return sp;
    }

    /**
     * 获取卡号后四位
     *
     * @param cardNo cardNo
     * @return
     */
    public static String getBankCardTailNum(String cardNo) {
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() >= 4) {
            return cardNo.substring(cardNo.length() - 4);
        }
        return "";
    }

    /**
     * 从Bundle获取String值，当该值为null，返回默认值。
     *
     * @param b            Bundle
     * @param key          String
     * @param defaultValue String
     * @return String
     */
    public static String getBundleString(Bundle b, String key, String defaultValue) {
        // Only null falls back to defaultValue; an empty string stored under key is returned as
        // is.
        return b.getString(key) != null ? b.getString(key) : defaultValue;
    }

    /**
     * Checks if this string matches the given regular expression.
     *
     * @param input the input string
     * @param regex the regular expression
     * @return true if the expression matches, otherwise false
     */
    public static boolean matches(String input, String regex) {
        // Null input is always false, and a null or empty regex accepts any non-null input.
        // Otherwise the whole input must match, with the pattern compiled on every call.
        return input != null && (TextUtils.isEmpty(regex) ? true : Pattern.compile(regex).matcher(input).matches());
    }

    /**
     * 获取自定义版标记值.
     *
     * @return the app id
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * 设置自定义版标记.
     *
     * @param newAppId the new app id
     */
    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    /**
     * Any text Long.parseLong rejects, such as null, "12.5" or an overflowing number, yields 0, so
     * a real 0 cannot be told apart from a failure.
     */
    public static long getLongMoney(String money) {
        long l = 0;
        try {
            l = Long.parseLong(money);
        } catch (Exception e) {
            // 无法解析时返回0
        }
        return l;
    }
}
