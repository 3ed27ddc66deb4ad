/*
 * Small helpers for display and device queries: money formatting, mapping auth status codes, MD5
 * hex digests, and masking names, ID numbers, logon IDs and phone numbers. It also answers Android
 * queries for the top task, clipboard, soft keyboard, navigation bar and dp-to-px conversion. The
 * masking methods all build on hideString, which keeps a fixed number of leading and trailing
 * characters around a replacement. The one piece of shared state is a cached flag saying whether
 * the running package is the main app; the synchronized isSnFinanceApp sets it on first use.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FunctionUtil {
    private final static String TAG = FunctionUtil.class.getSimpleName();
    /**
     * 万转换
     * @param str
     * @return
     */
    public static String convertMoney2Wan(String str) {
        // "#0.0" keeps one decimal and at least one integer digit, so "123456" / 10000 = 12.3456
        // gives "12.3". A null string throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        DecimalFormat df = new DecimalFormat("#0.0");
        double receiptLimitQuotaD = Double.valueOf(str).doubleValue() / 10000;
        String receiptLimitAvailableQuota = df.format(receiptLimitQuotaD);
        return receiptLimitAvailableQuota;
    }

    public static String formatMoney(double money) {
        // Always two decimals: 3.5 gives "3.50" and 0 gives "0.00".
        DecimalFormat df = new DecimalFormat("#0.00");
        String needPay = df.format(money);
        return needPay;
    }

    /**
     * 将认证状态码转换为客户端使用的状态码
     *
     * @param authFlag
     * @return
     */
    public static String getAuthFlag(String authFlag) {
        // Moves each known code down by one: "01" becomes "00", "02" becomes "01" and "03" becomes
        // "02". Any other value, including null, is returned unchanged.
        String newAuthFlag = authFlag;
        if ("01".equals(newAuthFlag)) {
            newAuthFlag = "00";
        } else if ("02".equals(newAuthFlag)) {
            newAuthFlag = "01";
        } else if ("03".equals(newAuthFlag)) {
            newAuthFlag = "02";
        }
        return newAuthFlag;
    }


    /**
     * 对字符进行MD5加密
     *
     * @param pwd 需要加密的字符
     * @return 加密后的字符
     */
    public static String getMD5Str(String pwd) {
        // Returns the 16-byte digest as 32 lowercase hex characters. A null pwd throws
        // NullPointerException, and if the MD5 algorithm is unavailable the process exits.
        String digestStr = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(pwd.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("UnsupportedEncodingException", e.getMessage());
        }
        // 16进制MD5摘要
        if (digest != null) {
            byte[] hashFinal = digest.digest();
            StringBuffer buff = new StringBuffer();
            int hex = 0;
            for (int i = 0; i < hashFinal.length; i++) {
                hex = hashFinal[i] & 0xff;
                // Pads bytes below 0x10 so each byte takes two characters: 0x0a gives "a", which
                // is written as "0a".
                if (Integer.toHexString(hex).length() == 1) {
                    buff.append("0").append(Integer.toHexString(hex));
                } else {
                    buff.append(Integer.toHexString(hex));
                }
            }
            digestStr = buff.toString();
        }

        return digestStr;
    }

    /**
     * 格式化用户姓名，第一位替换为“*”
     *
     * @param userName
     * @return
     */
    public static String getFormatUserName(String userName) {
        // Null or empty input is returned as is. Otherwise only the first character is replaced,
        // so "abc" becomes "*bc" and the length is kept.
        String str = userName;
        if (!TextUtils.isEmpty(userName) && userName.length() > 0) {
            str = "*" + userName.substring(1, userName.length());
        }
        return str;
    }

    /**
     * 格式化用户身份证号（用星号显示，首尾位显示真实身份证号）
     *
     * @param userIDCard
     * @return
     */
    public static String getFormatIDNo(String userIDCard) {
        StringBuilder idNo = new StringBuilder();
        // Input shorter than 10 characters gives an empty string. Otherwise the result is always
        // 18 characters, whatever the input length: the first char, 16 asterisks and the last
        // char.
        if (!TextUtils.isEmpty(userIDCard) && userIDCard.length() >= 10) {
            idNo.append(userIDCard.substring(0, 1));
            for (int i = 0; i < 16; i++) {
                idNo.append('*');
            }
            idNo.append(userIDCard.substring(userIDCard.length() - 1, userIDCard.length()));
        }
        return idNo.toString();
    }

    /**
     * 根据登录方式获得格式化后的登录ID
     * 如果登录ID中包含“@”，则传入“@”前面的字符串
     * 如果登录ID中不包含“@”，则传入登录ID
     *
     * @param loginType
     * @return
     */
    public static String getFormatLogonId(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return "";
        }
        if (loginType.contains("@")) {
            int end = loginType.indexOf("@");
            loginType = hideString(loginType.substring(0, end), 2, 1, "***") + loginType.substring(end);
        } else {
            loginType = hideString(loginType, 3, 2, "******");
        }
        return loginType;
    }

    /**
     * 格式化手机号：显示前三后四，中间星号显示
     *
     * @param phoneNumber
     * @return
     */
    public static String getFormatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        // Keeps the first three and last four characters, so "12345678901" gives "123****8901".
        phoneNumber = hideString(phoneNumber, 3, 4, "****");
        return phoneNumber;
    }



    /**
     * Writes the first start chars, then the replacement, then the last end chars, so the output
     * length is start + replacement length + end. Input that is too short is padded instead of
     * rejected: "ab" with 3, 4, "****" becomes "abb****aaab". A string shorter than start + end
     * repeats characters, so "abcd" with 3, 4 gives "abc****abcd". An empty string throws from
     * substring.
     */
    private static String hideString(String logonId, int start, int end, String replacement) {
        StringBuilder tempLogonId = new StringBuilder();
        //copy start number
        int length = logonId.length();
        if (length < start) {
            tempLogonId.append(logonId);
            for (int i = start - length; i > 0; i--) {
                // Repeats the last character until start characters have been written.
                tempLogonId.append(logonId.substring(length - 1, length));
            }
        } else {
            tempLogonId.append(logonId.substring(0, start));
        }
        //hide the middle string
        tempLogonId.append(replacement);
        //copy the end string
        if (length < end) {
            for (int i = end - length; i > 0; i--) {
                // Puts copies of the first character in front of the whole string, so exactly end
                // characters follow the replacement.
                tempLogonId.append(logonId.substring(0, 1));
            }
            tempLogonId.append(logonId);
        } else {
            tempLogonId.append(logonId.substring(length - end, length));
        }
        return tempLogonId.toString();
    }

    /**
     * Takes text, so null throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    public static String showMoneyWithTwoDecimal(String str) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Parsed as a double, e.g. "5" becomes "5.00".
        return df.format(Double.parseDouble(str));
    }

    /**
     * 获取栈顶包名
     *
     * @param context
     * @return
     */
    public static String getTopPackage(Context context) {
        // Returns an empty string when context is null, no running task is reported, or the top
        // task has no top activity.
        String topPackage = "";
        if (context == null) {
            return "";
        }
        // 系统Service，可以获取手机正在运行的task（任务）
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取最前端的任务
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.size() == 0) {
            return topPackage;
        }
        // 栈顶的Activity就是正在运行的Activity
        ComponentName componentName = runningTaskInfos.get(0).topActivity;
        if (componentName == null) {
            return topPackage;
        }
        // 获取到当前Activity的包名
        topPackage = componentName.getPackageName();
        return topPackage;
    }

    /**
     * 设置剪贴板
     *
     * @param string
     * @return 复制成功，返回true；失败，返回false
     */
    public static boolean setClipboard(Context context, String string) {
        // Above Honeycomb it uses the content ClipboardManager with a plain-text clip labelled
        // "Label"; Honeycomb and older use the text ClipboardManager. Success means the clipboard
        // reports some content right after the set; the content is not compared with string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", string);
            clipboard.setPrimaryClip(clip);
            if (clipboard.hasPrimaryClip()) {
                return true;
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(string);
            if (clipboard.hasText()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把时间格式化到秒级便于监控平台显示
     *
     * @return
     */
    public static String monitorFormatTime() {
        long t = System.currentTimeMillis();
        Date date = new Date(t);
        // A new SimpleDateFormat is created on each call because instances are not thread-safe. It
        // uses the default time zone and locale and a 24-hour clock.
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simple.format(date);
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        // Does nothing when no view has focus or the focused view is not attached to a window.
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    public static void hideSoftInputByView(Context context, View view) {

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // view must not be null, because its window token is read directly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否存在导航栏
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {

        boolean hasNavigationBar = false;
        // Whether a bar exists is inferred from the lack of a permanent hardware menu key, not
        // measured; below Ice Cream Sandwich it is always reported as absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            hasNavigationBar = !configuration.hasPermanentMenuKey();
        } else {
            hasNavigationBar = false;
        }
        return hasNavigationBar;
    }

    /**
     * 获取导航栏高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Falls back to 96 px when the platform defines no navigation_bar_height dimension. A
        // height is returned whether or not a bar is shown, so callers pair it with
        // checkDeviceHasNavigationBar.
        int navigationBarHeight = 96;
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = res.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }


    /**
     * 从dip的单位过渡到px(像素)
     *
     * @param dpValue 虚拟像素
     * @return 像素
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    // 0：未判断，1：是主应用，2：不是主应用
    private static int isSnFinanceApp = 0;

    /**
     * 是否运行在主应用包内
     *
     * @param context {@link Context}
     * @return 当前包名是否为主应用包名
     **/
    public static synchronized boolean isSnFinanceApp(Context context) {
        // The package check runs once and its result is cached under the class lock. A null
        // context returns false without caching anything, so a later call that has a context still
        // decides.
        if (FunctionUtil.isSnFinanceApp == 0) {
            if (context == null) {
                return false;
            }
            // Equality with one fixed package name decides the result; any other package,
            // including a variant of that name, counts as not the main app.
            if ("com.mivaro.mobile.epa".equals(context.getPackageName())) {
                FunctionUtil.isSnFinanceApp = 1;
            } else {
                FunctionUtil.isSnFinanceApp = 2;
            }
        }
        return FunctionUtil.isSnFinanceApp == 1;
    }

}
