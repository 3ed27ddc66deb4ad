/*
 * Flags clicks within 500 ms of the last accepted click; flagged clicks leave the stored time
 * unchanged.
 */
package com.mivaro.reader.utils;

public class FastDoubleClickUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
