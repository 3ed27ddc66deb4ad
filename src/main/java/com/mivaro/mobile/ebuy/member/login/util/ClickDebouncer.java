/*
 * Tells whether a tap came within 800 ms of the last accepted tap, keeping that time in one static
 * field shared by all callers.
 */
package com.mivaro.mobile.ebuy.member.login.util;

public final class ClickDebouncer
{
    private static long lastClickTime;

    /**
     * The stored time starts at 0, so the first call sees a huge gap and returns false. A rapid
     * tap does not move the stored time. With an accepted tap at 1000, a tap at 1500 (gap 500) is
     * rapid, and one at 1900 (gap 900) is accepted.
     */
    public static boolean isRapidClick()
    {
        long now = System.currentTimeMillis();
        long gap = now - lastClickTime;

        // A gap of zero or less, as from a clock set back, counts as not rapid and resets the
        // stored time.
        if (0L < gap && gap < 800L) {
            return true;//时间相差在0-800以内时
        } else {//时间相差在0-800以外时
            lastClickTime = now;//保存当前时间 供比较
            return false;
        }
    }
}
