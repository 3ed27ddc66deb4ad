/* Stand-in for the odin SDK's network helper (com.mivaro.odin.utils, served by no registry): the network type comes
 * from the ConnectivityManager, the proxy host from the system's proxy setting (none when unset). */
package com.mivaro.odin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtils {

    public static final int TYPE_NONE = -1;

    private NetUtils() {
    }

    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    public static String getProxyStr(int netType) {
        if (netType != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        String host = System.getProperty("http.proxyHost");
        return host == null || host.length() == 0 ? null : host;
    }
}
