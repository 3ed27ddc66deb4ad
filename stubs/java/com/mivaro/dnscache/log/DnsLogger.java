/* Stand-in for the HTTP-DNS SDK's logger (com.mivaro.dnscache core, served by no registry): writes to logcat. */
package com.mivaro.dnscache.log;

import android.util.Log;

public final class DnsLogger {

    public static final String TAG = "DNSCache";

    private DnsLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
