/*
 * Static entry point for HTTP DNS lookups. Init records whether HTTP DNS is enabled and sets up
 * DnsCache only when it is. The lookup, pause and resume calls forward to the DnsCache singleton
 * only after that setup. Otherwise lookup returns null, and pause and resume do nothing.
 */
package com.mivaro.dnscache;

import android.content.Context;

public class SNDnsProcessor {
	
	private static boolean isHttpDnsOn = false;
	private static boolean isSNDnsInit = false;
	
	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 * @param dnsServer
	 *            http dns服务器地址
	 * @param openHttpDns
	 *            是否启用httpDNS
	 */
	public static void Init(Context context, String dnsServer, boolean openHttpDns) {
		if (context == null) {
			throw new RuntimeException("DNSCache Init; context can not be null!!!");
		}
		// A later Init call with openHttpDns false turns every forwarding call off, even after an
		// earlier setup, because both flags must be true.
		isHttpDnsOn = openHttpDns;
		if (isHttpDnsOn) {
			DnsCache.init(context, dnsServer, openHttpDns);
			isSNDnsInit = true;
		}
	}
	
	/**
	 * 获取域名对应服务器地址
	 * 
	 * @param domain
	 *            需要访问的域
	 * @return 对应分域名，DomainInfo数组
	 */
	public static DomainInfo[] getDomainServerIp(String domain) {
		if (isHttpDnsOn && isSNDnsInit) {
			return DnsCache.getInstance().getServerIps(domain);
		} else {
			return null;
		}
	}
	
	/**
	 * apk切到后台
	 */
	public static void onPause() {
		if (isHttpDnsOn && isSNDnsInit) {
			DnsCache.getInstance().pause();
		}
	}
	
	/**
	 * apk切回前台
	 */
	public static void onResume() {
		if (isHttpDnsOn && isSNDnsInit) {
			DnsCache.getInstance().resume();
		}
	}
}
