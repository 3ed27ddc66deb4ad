/* Stand-in for the HTTP-DNS SDK's task runner (com.mivaro.dnscache core, served by no registry): one shared pool. */
package com.mivaro.dnscache.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

    private static ExecutorService pool;

    private TaskExecutor() {
    }

    public static synchronized void start() {
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(2);
        }
    }

    public static synchronized void execute(Runnable task) {
        start();
        pool.execute(task);
    }
}
