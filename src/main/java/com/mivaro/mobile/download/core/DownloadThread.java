/*
 * Downloads one file over HTTP in its own thread, resuming from the byte count already stored. It
 * requests the range from that offset to the end, writes the body into the file at the same
 * offset, and reports every chunk to the owning DownloadTask. The task's status is polled per
 * chunk, so pause, no-network or timeout states set elsewhere end the loop, and errors are turned
 * into task statuses rather than thrown. However the loop ends, the streams are closed, onFinished
 * runs if the byte count reached the expected total, and progress is saved.
 */
package com.mivaro.mobile.download.core;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public final class  DownloadThread extends Thread {	
    private URL url;
    private File file;
    private int rangeStart;
    private long rangeEnd;
    private long totalBytes;
    private boolean errorOccurred = false;

    private DownloadTask downloadTask;
    private int downloadedBytes;
    // 是否需要更新通知栏进度
    private boolean noticeDownloading;

    public void setNoticeDownloading(boolean noticeDownloading) {
        this.noticeDownloading = noticeDownloading;
    }
    public DownloadThread(DownloadTask downloadTask, URL url, File file, long totalBytes,
            int curBytes) {
        this.downloadTask = downloadTask;
        this.url = url;
        this.file = file;
        rangeStart = 0;
        rangeEnd = totalBytes;
        downloadedBytes = curBytes;
        // rangeEnd is treated as the last byte index, so the expected count is rangeEnd + 1; with
        // totalBytes 999 the loop stops once 1000 bytes are stored.
        this.totalBytes = rangeEnd - rangeStart + 1;

    }

    @Override
    public final void run() {
        RandomAccessFile randomAccessFile = null;
        InputStream httpIn = null;

        if (downloadTask.getDownloadInfo() != null) {
            // The stored info's flag overrides any value set through setNoticeDownloading before
            // the thread ran.
            noticeDownloading = downloadTask.getDownloadInfo().isNoticeDownloading();
        }
        // When already complete or the task is deleted, nothing runs, not even saveProgress.
        if ((downloadedBytes < totalBytes) && !downloadTask.isDeleted()) {
            try {

                HttpURLConnection connection = DownloadConnector.open(url.toString());
                // 从已下载的位置继续请求
                rangeStart += downloadedBytes;
                // Example: 400 bytes already stored and rangeEnd 999 give the header
                // bytes=400-999.
                String value = "bytes=" + rangeStart + "-" + rangeEnd;
                connection.addRequestProperty("Range", value);
                SuningLog.d("========================", url.toString());
                // Returning here still runs the finally block, so progress is saved even without a
                // body.
                if(connection.getInputStream() == null){
                	httpIn = null;
                	return;
                }
                httpIn = connection.getInputStream();
                byte[] buffer = new byte[4096];
                // Mode rwd writes every content change synchronously to storage.
                randomAccessFile = new RandomAccessFile(file, "rwd");

                // 从断点位置开始写入
                randomAccessFile.seek(rangeStart);
                int readBytes;
                long lastUpdateTime = System.currentTimeMillis();

                while ((readBytes = httpIn.read(buffer)) != -1) {
                    int taskStatus = downloadTask.getStatus();
                    // A chunk already read when one of these statuses is seen is discarded, so the
                    // stored count never includes it.
                    if (taskStatus == DownloadInfo.STATUS_PAUSE ||
                                                     taskStatus == DownloadInfo.STATUS_NO_NETWORK
                    		|| taskStatus == DownloadInfo.STATUS_CONNECT_TIMEOUT
                    		)
                        break;
                    
                    // Moves the task into the downloading state once data flows, for example from
                    // connecting or waiting.
                    if (downloadTask.getStatus() != DownloadInfo.STATUS_DOWNLOADING) {
                        downloadTask.setStatus(DownloadInfo.STATUS_DOWNLOADING);
                    }
                    randomAccessFile.write(buffer, 0, readBytes);
                    downloadedBytes += readBytes;
                    downloadTask.addProgress(readBytes);
                    // 判断是否需要更新通知栏
                    if (noticeDownloading) {
						long currentTime = System.currentTimeMillis();
						long gapTime = currentTime - lastUpdateTime;
						if (gapTime > 2000L) {// 通知更新的时间间隔至少为2s
							downloadTask.updateDownloadInfo();
							lastUpdateTime = currentTime;
						}
						SuningLog.i(this, "---gapTime-broadcase-:"+gapTime);
					}

                    // Stops at the expected count even if the server keeps sending.
                    if (downloadedBytes >= totalBytes) {
                        break;
                    }
                }
            } catch (ProtocolException e) {
                // Both of these are IOException subclasses, so they must stay above the general
                // catch; they fail the task regardless of the network.
                SuningLog.w("ProtocolException", e);
                errorOccurred = true;
                downloadTask.setStatus(DownloadInfo.STATUS_FAIL);
            } catch (FileNotFoundException e) {
                SuningLog.w("FileNotFoundException", e);
                errorOccurred = true;
                downloadTask.setStatus(DownloadInfo.STATUS_FAIL);
            } catch (IOException e) {
            	// A read error counts as a failure while a network is up and as no-network
            	// otherwise, which lets handleNetChange reschedule the task once the network
            	// returns.
            	if (SuningDownloadService.isNetworkConnected()){
            		downloadTask.setStatus(DownloadInfo.STATUS_FAIL);
            	}else {
            		downloadTask.setStatus(DownloadInfo.STATUS_NO_NETWORK);
            	}
            	
                SuningLog.w("IOException", e);
                errorOccurred = true;
            } finally {
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (httpIn != null) {
                        httpIn.close();
                    }

                } catch (IOException e) {
                    SuningLog.w("IOException", e);
                    errorOccurred = true;
                } finally {
                    // Runs even when closing throws, so completion and the saved progress do not
                    // depend on a clean close.
                    if (downloadedBytes >= totalBytes) {
                        downloadTask.onFinished();
                    }
                    downloadTask.saveProgress();
                }

            }
        }

    }

}
