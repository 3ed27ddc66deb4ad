/* Stand-in for the HTTP-DNS SDK's config holder (com.mivaro.dnscache core, served by no registry): the config server
 * address, the request config and the domain list that the config fetch sets. */
package com.mivaro.dnscache;

import java.util.ArrayList;
import java.util.List;

final class DnsConfigManager {

    static final Object lock = new Object();
    static String serverUrl;
    static String reqConfig;
    static List<String> domainList = new ArrayList<String>();
    static boolean initialized;

    private DnsConfigManager() {
    }

    /** A new domain list came in: resolve its hosts again. */
    static void onConfigUpdated() {
        DnsCache.getInstance().refresh();
    }
}
