package com.mivaro.mobile.download.core;

/**
 * Told by a DownloadTask when it leaves the queue, so that its owner stops tracking it.
 */
public interface TaskListener {

    void dispatchTask(DownloadTask task);
}
