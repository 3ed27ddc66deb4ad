package com.mivaro.dnscache;

import com.mivaro.dnscache.thread.TaskExecutor;

/**
 * Fetches the DNS data for a specified host.
 */
final class DnsFetchTask implements Runnable {
	final DnsCache cache;
	private final String host;
	private final boolean notifyWhenDone;

	/**
	 * Constructor
	 * @param cache the DNS cache
	 * @param host the host to fetch
	 * @param notifyWhenDone whether to notify the listener upon completion
	 */
	DnsFetchTask(DnsCache cache, String host, boolean notifyWhenDone) {
		this.cache = cache;
		this.host = host;
		this.notifyWhenDone = notifyWhenDone;
	}

	@Override
	public final void run() {
		Thread.currentThread().setName("Get Http Dns Data");
		this.cache.fetchDnsData(this.host);
		// The host stays in pendingHosts for the whole fetch and is removed only after
		// fetchDnsData returns.
		this.cache.pendingHosts.remove(this.host);
		if (this.notifyWhenDone) {
			// The executor is started before the notifier is queued.
			TaskExecutor.start();
			TaskExecutor.execute(this.cache.new ResultNotifier());
		}
	}
}
