/*
 * Time helpers: four debounce checks sharing one last-accepted timestamp, a test of whether the
 * clock time lies in a daily window that may cross midnight, and conversions between strings,
 * Dates and millisecond values with SimpleDateFormat.
 */
package com.mivaro.reader.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimesUtils {

    /**
     * Shared by all four debounce methods, so an accepted call to any of them starts the window
     * for the others; it starts at 0, so the first call is accepted.
     */
    private static long lastClickTime;

    /**
     * 标准的防连点方法，800毫秒的间隔
     */
    public static boolean isFastDoubleClick() {
        long timsInstance = System.currentTimeMillis();
        long timeD = timsInstance - lastClickTime;
        // A rejected call returns true without touching the timestamp, so the window counts from
        // the last accepted call; a zero or negative gap, as after the clock moves back, is
        // accepted and resets it.
        if (0L < timeD && timeD < 800L) {
            return true;
        }
        lastClickTime = timsInstance;
        return false;
    }

    /**
     * 标准的防连点方法，30秒的间隔
     */
    public static boolean isSatisficDoubleClick() {
        long timsInstance = System.currentTimeMillis();
        long timeD = timsInstance - lastClickTime;
        if (0L < timeD && timeD < 30 * 1000L) {
            return true;
        }
        lastClickTime = timsInstance;
        return false;
    }

    /**
     * 摇一摇防连点方法，2秒的间隔
     */
    public static boolean isShakeDouble() {
        long timsInstance = System.currentTimeMillis();
        long timeD = timsInstance - lastClickTime;
        if (0L < timeD && timeD < 2 * 1000L) {
            return true;
        }
        lastClickTime = timsInstance;
        return false;
    }

    public static boolean isVideoDoubleClick() {
        long timsInstance = System.currentTimeMillis();
        long timeD = timsInstance - lastClickTime;
        if (0L < timeD && timeD < 1000L) {
            return true;
        }
        lastClickTime = timsInstance;
        return false;
    }

    /**
     * long类型转换为时间字符串yyyy-MM-dd HH:mm:ss
     *
     * @param time
     * @return
     */
    public static String longToDate(long time) {
        Date date = new Date(time);
        // Formats in the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * 判断当前时间是否在[startTime, endTime]区间，起始时间不早于结束时间时按跨天处理
     *
     * @param sHr 起始时分中的小时
     * @param sMn 起始时分中的分钟
     * @param eHr 结束时分中的小时
     * @param eMn 结束时分中的分钟
     */
    public static boolean isCurrentInTimeScope(int sHr, int sMn, int eHr, int eMn) {
        // Start and end copy today's date and the current second, changing only hour and minute,
        // and both ends count as inside. When the start is not before the end the window crosses
        // midnight: with 21:00–06:00, 00:15 matches yesterday 21:00 to today 06:00 and 22:00
        // matches from today 21:00 on, so equal times such as 08:00–08:00 cover the whole day.
        long crtTm = System.currentTimeMillis();
        Time t = new Time();
        t.set(crtTm);
        Time sTime = new Time();
        sTime.set(crtTm);
        sTime.hour = sHr;//更新一下他的小时、分钟，但是年月日和当前相同
        sTime.minute = sMn;
        Time eTime = new Time();
        eTime.set(crtTm);
        eTime.hour = eHr;
        eTime.minute = eMn;
        boolean result = false;
        if (!sTime.before(eTime)) { //对跨天的时候进行特殊处理，比如：21:00~次日6:00
            // 86400000 ms is one day; toMillis(true) ignores daylight saving.
            sTime.set(sTime.toMillis(true) - 86400000);//移位到前一天的21:00;
            if (!t.before(sTime) && !t.after(eTime)) {//比如早上0:15，在次日的6:00之前,在前一天的21:00之后
                result = true;
            }
            Time ta = new Time();
            ta.set(sTime.toMillis(true) + 86400000);//之前减去了一天，所以加上一天移到当天sHour:sMin
            if (!t.before(ta)) {//比如22:00，不早于当天的21:00
                return true;
            }
        } else {//正常情况下：10:00~17:00
            if (!t.before(sTime) && !t.after(eTime)) {
                return true;
            }
        }
        return result;
    }

    /**
     * 将字符串转为时间戳
     *
     * @param time    字符串的时间
     * @param pattern 字符串的格式,例：yyyy-MM-dd hh:mm:ss
     * @return long 时间戳
     */
    public static long stringToLong(String time, String pattern) throws ParseException {
        Date d;
        d = stringToDate(time, pattern);
        if (d == null) {
            return 0;
        } else {
            long l = dateToLong(d);
            return l;
        }
    }

    /**
     * 将字符串转为时间
     *
     * @param time    字符串的时间
     * @param pattern 字符串的格式,例：yyyy-MM-dd hh:mm:ss
     * @return Date 时间
     */
    public static Date stringToDate(String time, String pattern) throws ParseException {
        Date d = null;
        // pattern must be valid for SimpleDateFormat, and text it cannot parse throws
        // ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        d = sdf.parse(time); // parse the date
        return d;
    }

    /**
     * 将时间转为时间戳
     *
     * @param time 时间
     * @return long 时间戳
     */
    public static long dateToLong(Date time) {
        return time.getTime();
    }

    /**
     * 将时间转为字符串 2013-01-05
     *
     * @param time 时间
     * @return String "yyyy-MM-dd"
     */
    public static String dateToStr(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        return sdf.format(time);
    }

    /**
     * 将long类型的毫秒计时数按指定格式转为字符串
     *
     * @param pattern YYYY-MM-DD hh:mm:ss
     * @param time
     * @return
     */
    public static String formatTime(String pattern, long time) {
        // Passing a long works because format accepts any Number as milliseconds; Locale.CHINA
        // fixes the month and weekday names.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(time);
    }

}
