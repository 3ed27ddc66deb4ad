/* Stand-in for the HTTP-DNS SDK's cache (com.mivaro.dnscache core, served by no registry). It resolves hosts with the
 * system resolver and keeps the answers; pause/resume stop and restart the periodic refresh. */
package com.mivaro.dnscache;

import android.content.Context;

import com.mivaro.dnscache.log.DnsLogger;
import com.mivaro.dnscache.thread.TaskExecutor;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class DnsCache {

    private static final long REFRESH_MS = 5 * 60 * 1000L;
    private static DnsCache instance;
    static Context appContext;
    static boolean URLDNS_STATUS_OK;

    final Set<String> pendingHosts = Collections.synchronizedSet(new HashSet<String>());
    final Map<String, DomainInfo[]> results = new ConcurrentHashMap<String, DomainInfo[]>();
    volatile boolean paused;
    private String[] domains = new String[0];
    private Timer refreshTimer;

    private DnsCache() {
    }

    static synchronized void init(Context context, String dnsServer, boolean openHttpDns) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        URLDNS_STATUS_OK = openHttpDns;
        DnsConfigManager.serverUrl = dnsServer;
        DnsConfigManager.initialized = true;
        getInstance();
        if (dnsServer != null && dnsServer.length() > 0) {
            new MaaConfigFetcher().start();
        }
    }

    public static synchronized DnsCache getInstance() {
        if (instance == null) {
            instance = new DnsCache();
        }
        return instance;
    }

    public static Context context() {
        return appContext;
    }

    void setDomains(String[] hosts) {
        domains = hosts != null ? hosts.clone() : new String[0];
    }

    DomainInfo[] getServerIps(String host) {
        DomainInfo[] found = results.get(host);
        if (found == null && pendingHosts.add(host)) {
            TaskExecutor.start();
            TaskExecutor.execute(new DnsFetchTask(this, host, false));
        }
        return found;
    }

    void fetchDnsData(String host) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            DomainInfo[] infos = new DomainInfo[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                infos[i] = new DomainInfo(host, addresses[i].getHostAddress());
            }
            results.put(host, infos);
        } catch (Exception e) {
            DnsLogger.log(DnsLogger.TAG, "resolve failed: " + host + " " + e);
        }
    }

    void refresh() {
        for (String host : domains) {
            if (pendingHosts.add(host)) {
                TaskExecutor.start();
                TaskExecutor.execute(new DnsFetchTask(this, host, true));
            }
        }
    }

    void pause() {
        TaskExecutor.start();
        TaskExecutor.execute(new BackgroundChecker(this));
    }

    synchronized void resume() {
        paused = false;
        if (refreshTimer == null) {
            refreshTimer = new Timer("dns-refresh", true);
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refresh();
                }
            }, 0, REFRESH_MS);
        }
    }

    void stopRefresh() {
        paused = true;
    }

    synchronized void clearRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /** Runs after a fetch that asked for notice: logs what the cache now holds. */
    final class ResultNotifier implements Runnable {
        @Override
        public void run() {
            DnsLogger.log(DnsLogger.TAG, "resolved hosts: " + results.keySet());
        }
    }
}
