/* Stand-in for the HTTP-DNS SDK's second logger (com.mivaro.dnscache core, served by no registry): writes to logcat. */
package com.mivaro.dnscache.util;

public final class DnsLogger {

    private DnsLogger() {
    }

    public static void log(String tag, String msg) {
        com.mivaro.dnscache.log.DnsLogger.log(tag, msg);
    }
}
