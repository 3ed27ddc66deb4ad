/*
 * Turns an http URL into https by replacing only the scheme. Empty, already-https, other-scheme or
 * malformed input is returned unchanged, and a malformed one is also logged.
 */
package com.mivaro.mobile.util;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtil2 {

    public static String toHttps(String urlString) {
        if (!TextUtils.isEmpty(urlString)) {
            try {
                URL url = new URL(urlString);
                String protocol = url.getProtocol();
                if (!"https".equals(protocol))
                    if ("http".equals(protocol)) {
                        urlString = "https" + urlString.substring(protocol.length());
                    }
            } catch (MalformedURLException e) {
                SuningLog.e("SuningTextUtil:toHttps", e);
            }
        }
        return urlString;
    }
}
