/*
 * Runs Runnables from a shared blocking queue one at a time on a single daemon thread, so tasks
 * never overlap and run in the queue's order. quit() sets a volatile flag and interrupts a blocked
 * take() so the loop can end.
 */
package com.mivaro.service.ebuy.service.statistics.custom.core;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.BlockingQueue;

/**
 * 任务分发线程: runs the queue's tasks one after another until it is told to quit.
 */
public class TaskDispatcher extends Thread {
    private final BlockingQueue<Runnable> mQueue;
    private volatile boolean mQuit;

    public TaskDispatcher(BlockingQueue<Runnable> queue) {
        super("CustomLogDispatcher");
        setDaemon(true);
        mQueue = queue;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public synchronized void start() {
        // A thread can be started only once, so a second call is ignored instead of throwing
        // IllegalThreadStateException.
        if (!isAlive() && getState() == State.NEW) {
            mQuit = false;
            super.start();
        }
    }

    @Override
    public void run() {
        while (!mQuit) {
            Runnable task;
            try {
                task = mQueue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit() is ignored and the loop waits on the queue again.
                if (mQuit) {
                    return;
                }
                continue;
            }
            try {
                // Only a RuntimeException from a task is caught; it is logged and the loop goes on
                // with the next task.
                task.run();
            } catch (RuntimeException e) {
                SuningLog.e("TaskDispatcher", e);
            }
        }
    }
}
