/*
 * Lazily builds one shared thread pool whose core and maximum size both come from poolSize as it
 * stands on the first getExecutor call, with an unbounded linked queue holding waiting downloads.
 */
package com.mivaro.mobile.download.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadExecutor {

	/**
	 * Read only when the pool is first built, so changing it afterwards does not resize the
	 * existing pool.
	 */
	public static int poolSize = 5;

	private static ThreadPoolExecutor executor = null;
	
	private static BlockingQueue<Runnable> workQueue;
	private static RejectedExecutionHandler rejectedHandler;

	public static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			// 基于链表结构的阻塞队列
			workQueue = new LinkedBlockingQueue<Runnable>();
			//如果不能存放，则将旧任务从队列中移除
			rejectedHandler =  new ThreadPoolExecutor.DiscardOldestPolicy();
			//任务队列的容量为无限大
			executor = new ThreadPoolExecutor(poolSize, poolSize,
					1l, TimeUnit.SECONDS, workQueue,rejectedHandler);
		}
		return executor;
	}
}
