/*
 * Keeps a server timestamp and the elapsed-realtime reading taken with it, and adds the time
 * passed since then on each read; before any sync the device clock is used.
 */
package com.mivaro.mobile.epa.NetworkKits.net.util;

import android.os.SystemClock;

import com.mivaro.mobile.epa.NetworkKits.net.other.TimeUtil;

import java.util.Date;

/**
 * Server time taken from the first response's Date header, carried forward by the elapsed clock.
 */
public class SyncServerTimeUtil {
    private static long serverTime;
    private static long elapsedAtSync;
    private static boolean sync;

    public static boolean isSync() {
        return sync;
    }

    public static synchronized void setServerTime(String dateHeader) {
        Date date = TimeUtil.formatFtisCookieGMTStrToDate(dateHeader);
        if (date != null) {
            serverTime = date.getTime();
            elapsedAtSync = SystemClock.elapsedRealtime();
            sync = true;
        }
    }

    public static synchronized Date getSyncServerTime() {
        if (!sync) {
            return new Date();
        }
        // Synced at 1,000,000 ms with elapsed 5,000, a read at elapsed 8,000 gives 1,003,000,
        // unaffected by changes to the device clock.
        return new Date(serverTime + SystemClock.elapsedRealtime() - elapsedAtSync);
    }
}
