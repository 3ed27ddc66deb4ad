/*
 * Extracts a URL's host, tells IP hosts from names, and cuts a host name down to its last two
 * labels.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Host helpers for cookie matching.
 */
public class NetUtils {
    private static final Pattern IPV4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

    public static String obtainHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    public static boolean isIpAddress(String host) {
        // Four groups of one to three digits count as IPv4 without range checks, and any colon
        // counts as IPv6.
        return host != null && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }

    /** The registrable domain with a leading dot: "a.b.example" gives ".b.example". */
    public static String getDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        String[] parts = host.split("\\.");
        if (parts.length <= 2) {
            // Two labels or fewer come back unchanged, with no leading dot.
            return host;
        }
        return "." + parts[parts.length - 2] + "." + parts[parts.length - 1];
    }
}
