package com.galvedor.lib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送的后台任务：注册、采集、统计上报依次在一个后台线程执行
 */
public final class YXTaskManager {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private YXTaskManager() {
	}

	public static void execute(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}
}
