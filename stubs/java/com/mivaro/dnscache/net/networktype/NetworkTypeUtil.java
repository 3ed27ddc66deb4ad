/* Stand-in for the HTTP-DNS SDK's network type reader (com.mivaro.dnscache core, served by no registry):
 * -1 unknown, 0 no network, 1 Wi-Fi, 2 mobile, 3 other, read from the ConnectivityManager. */
package com.mivaro.dnscache.net.networktype;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivaro.dnscache.DnsCache;

public final class NetworkTypeUtil {

    public static final NetworkTypeUtil instance = new NetworkTypeUtil();

    private NetworkTypeUtil() {
    }

    public int getNetworkType() {
        Context context = DnsCache.context();
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
