/*
 * Runs one resumable HTTP download described by a DownloadInfo: start() marks it waiting and
 * queues it on the shared executor, whose thread later calls run(). run() reconciles the info with
 * the saved database record and any partial file, then requestDownload() drives download(), which
 * fetches the size when none is recorded, checks free space and redirect hosts, preallocates the
 * file and hands the byte range to a DownloadThread. Status, downloaded length and size are kept
 * in step across the task fields, the DownloadInfo and the database, and every setStatus() also
 * posts a notice. stop() and delete() can arrive from other threads and reach download() through
 * status, deleted and pendingRestart.
 */
package com.mivaro.mobile.download.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.mivaro.mobile.download.R;
import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.download.util.NoticeSender;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

public final class DownloadTask implements Runnable {
    /**
     * run() sets this from the saved record when resuming, or to the current time for a fresh
     * record; otherwise it stays 0.
     */
    private long createTime = 0;
    private String downloadUrl;
    private String fileName;
    private String fileDir;
    /**
     * Bytes already written: addProgress() adds to it, run() restores it from the database, and
     * download() resets it to 0 when the target file is gone.
     */
    private int downloadedLength = 0;
    /**
     * Total size in bytes, from the server's Content-Length or the saved record; download() fails
     * the task while it is still 0.
     */
    private long fileSize = 0;
    private File file;
    private DownloadThread downloader;
    private DownloadInfoDao dbManager = SuningDownloadService.getDownloadDao();
    private DownloadInfo savedInfo;
    private int status = DownloadInfo.STATUS_DEFAULT;
    private boolean deleted = false;
    /**
     * Set on the first connect timeout and never cleared, so one task object retries a timed-out
     * connection only once.
     */
    private boolean retried = false;
    public Context context;
    /**
     * Reference to this task, handed to the DownloadThread and to the listener.
     */
    public DownloadTask self;
    private TaskListener listener;
    private DownloadInfo downloadInfo;
    private String tag;
    /**
     * Set by stop() while the task is still connecting or warming up; download() checks it just
     * before starting the thread and pauses instead.
     */
    private boolean pendingRestart = false;
    /**
     * True once resolveFileInfo() got HTTP 200 with no change of host, which lets download() skip
     * its separate host check.
     */
    private boolean hostVerified = false;

    /** 根据下载信息新建一个DownloadTask任务 */
    public DownloadTask(Context context, DownloadInfo downloadInfo, TaskListener listener) {
        this.context = context;
        self = this;
        this.downloadInfo = downloadInfo;
        this.listener = listener;
        // Starts from the status the info carries, so a paused or offline status already on it
        // stops download() before any request.
        status = downloadInfo.getStatus();
    }

    /**
     * 获取任务标识
     *
     * @return 任务标识
     */
    public final String getTag() {
        return tag;
    }

    /**
     * 设置任务标识
     *
     * @param tag 任务标识
     */
    public final void setTag(String tag) {
        this.tag = tag;
    }

    /** 下载文件 */
    private synchronized int requestDownload() {
        try {
            // download() returns -1 only when it reached its end, having either started a
            // DownloadThread or found the file complete; any other value is an early exit and is
            // passed straight back.
            int length = download(new java.net.URL(FileUtils.encodeUrl(downloadUrl)));
            if (length != -1) {
                return length;
            }
            // After -1, a length still short of the size means a thread was started; only a status
            // already at CONNECT_TIMEOUT is handled, with one retry after a one-second wait. A
            // complete file, e.g. 1000 of 1000 bytes, finishes at once.
            if (!(downloadedLength >= fileSize)) {
                if (status == DownloadInfo.STATUS_CONNECT_TIMEOUT) {
                    if (!retried) {
                        retried = true;
                        setStatus(DownloadInfo.STATUS_CONNECT_RETRY);
                        Thread.sleep(1000);
                        requestDownload();
                    } else {
                        setStatus(DownloadInfo.STATUS_FAIL);
                    }
                }
            } else {
                onFinished();
            }
        } catch (UnknownHostException e) {
            // Host, URL, file and general I/O failures all map the same way: STATUS_FAIL while the
            // network is up, otherwise STATUS_NO_NETWORK, which also makes later download() calls
            // return at once.
            if (SuningDownloadService.isNetworkConnected()) {
                setStatus(DownloadInfo.STATUS_FAIL);
            } else {
                setStatus(DownloadInfo.STATUS_NO_NETWORK);
            }
            SuningLog.e(this, e);
        } catch (MalformedURLException e) {
            if (SuningDownloadService.isNetworkConnected()) {
                setStatus(DownloadInfo.STATUS_FAIL);
            } else {
                setStatus(DownloadInfo.STATUS_NO_NETWORK);
            }
            SuningLog.e(this, e);
        } catch (InterruptedException e) {
            if (SuningDownloadService.isNetworkConnected()) {
                setStatus(DownloadInfo.STATUS_FAIL);
            } else {
                setStatus(DownloadInfo.STATUS_NO_NETWORK);
            }
            SuningLog.e(this, e);
        } catch (FileNotFoundException e) {
            if (SuningDownloadService.isNetworkConnected()) {
                setStatus(DownloadInfo.STATUS_FAIL);
            } else {
                setStatus(DownloadInfo.STATUS_NO_NETWORK);
            }
            SuningLog.e(this, e);
        } catch (ConnectTimeoutException e) {
            // A timeout thrown while connecting gets the same single retry as a timeout in the
            // status above, but without the wait.
            setStatus(DownloadInfo.STATUS_CONNECT_TIMEOUT);
            if (!retried) {
                retried = true;
                setStatus(DownloadInfo.STATUS_CONNECT_RETRY);
                requestDownload();
            } else {
                setStatus(DownloadInfo.STATUS_FAIL);
            }
        } catch (IOException e) {
            if (SuningDownloadService.isNetworkConnected()) {
                setStatus(DownloadInfo.STATUS_FAIL);
            } else {
                setStatus(DownloadInfo.STATUS_NO_NETWORK);
            }
            SuningLog.e(this, e);
        }
        return downloadedLength;
    }

    /**
     * 请求文件信息
     */
    private void resolveFileInfo() {
        HttpURLConnection conn = null;
        try {
            // The status goes only to the info and the notice here; on success the whole info
            // reaches the database at the end, once the size is known.
            downloadInfo.setStatus(DownloadInfo.STATUS_CONNECTING);
            updateDownloadInfo();
            conn = openConnection();
            // The host is read before getResponseCode() sends the request and again after it, when
            // getURL() reflects any redirect that was followed; equal hosts mean no redirect went
            // to another host.
            String lastHost = conn.getURL().getHost();
            int responseCode = conn.getResponseCode();
            // A name already on the info wins; otherwise the last URL path segment is used, e.g.
            // .../dir/app.apk gives app.apk, while a URL ending in '/' falls back to the headers.
            if (!TextUtils.isEmpty(downloadInfo.getFileName())) {
                fileName = downloadInfo.getFileName();
            } else {
                fileName = downloadUrl
                        .substring(downloadUrl.lastIndexOf('/') + 1);
                if (fileName == null || "".equals(fileName.trim())) {
                    // Walks the headers by index until getHeaderField() returns null, which marks
                    // the end; with no Content-Disposition filename the file gets a random UUID
                    // name ending in .tmp.
                    for (int i = 0;; i++) {
                        String mine = conn.getHeaderField(i);
                        if (mine == null) {
                            fileName = UUID.randomUUID() + ".tmp";
                            break;
                        }
                        // 状态行等无名称的头部字段返回 null
                        String key = conn.getHeaderFieldKey(i);
                        if (key != null && "content-disposition".equals(key.toLowerCase())) {
                            // Matches the lowercased header, so 'attachment; filename=Report.PDF'
                            // yields report.pdf; the capture runs to the end of the value.
                            Matcher m = Pattern.compile(
                                    ".*filename=(.*)").matcher(
                                    mine.toLowerCase());
                            if (m.find()) {
                                String name = stripPath(m.group(1));
                                fileName = name.trim().length() > 0
                                        ? name : UUID.randomUUID() + ".tmp";
                                break;
                            }
                        }
                    }
                }
                downloadInfo.setFileName(fileName);
            }
            file = new File(fileDir, fileName);
            String currentHost = conn.getURL().getHost();
            // The size is taken only from an HTTP 200 on the same host; otherwise fileSize keeps
            // its earlier value and hostVerified stays false, so download() checks the host again.
            if ((responseCode == HttpURLConnection.HTTP_OK) && (lastHost.equals(currentHost))) {
                hostVerified = true;
                fileSize = conn.getContentLength();
                if (fileSize <= 0) {
                    // This is caught below, so the size is not stored in the info or database and
                    // the task carries on with the value just read.
                    throw new RuntimeException("Unkown file size ");
                }
            }
            downloadInfo.setFilesize(fileSize);
            dbManager.updateInfo(downloadInfo);
        } catch (IOException e) {
            SuningLog.e(this, e);
        } catch (Exception e) {
            SuningLog.e(this, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 去掉文件名中的目录部分
     */
    private static String stripPath(String name) {
        // Keeps the text after the last '/' or '\\', e.g. 'a/b\\c.apk' gives 'c.apk'; a bare '.'
        // or '..' becomes empty, so the caller falls back to a random name.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String result = name.substring(index + 1);
        String trimmed = result.trim();
        if (".".equals(trimmed) || "..".equals(trimmed)) {
            return "";
        }
        return result;
    }

    /**
     * 发送通知
     */
    public final void updateDownloadInfo() {
        NoticeSender.sendDownloadNotice(context, downloadInfo);
    }

    /**
     * 更新下载进度
     *
     * @param len 新下载的长度
     */
    protected final synchronized void addProgress(int len) {
        // Runs under the task lock, the same monitor download() and requestDownload() hold, and
        // mirrors the total into the info but not the database, which saveProgress() writes.
        downloadedLength += len;
        downloadInfo.setDownlength(downloadedLength);
    }

    /**
     * 保存进度
     */
    protected final synchronized void saveProgress() {
        dbManager.updateDownloadLength(downloadInfo.getPrivateFileId(),
                downloadedLength);
    }

    /**
     * 停止下载
     */
    public final void stop() {
        // These states mean download() may not yet have started its thread, so the flag makes it
        // pause at that point instead.
        if ((status == DownloadInfo.STATUS_CONNECTING)
                || (status == DownloadInfo.STATUS_DEFAULT)
                || (status == DownloadInfo.STATUS_WARM_UP)) {
            pendingRestart = true;
        } else {
            pendingRestart = false;
        }
        // stop() is not synchronized, so it can run while download() holds the lock; the PAUSE
        // status also makes a later download() return at once, and the task leaves the executor
        // queue.
        setStatus(DownloadInfo.STATUS_PAUSE);
        DownloadExecutor.getExecutor().remove(this);
    }

    /**
     * 获取任务状态
     *
     * @return int 任务状态
     */
    public final int getStatus() {
        return status;
    }

    /**
     * 设置任务状态
     *
     * @param status 任务状态标识
     */
    public final void setStatus(int status) {
        // Keeps field, info and database in step and posts a notice; the direct write in
        // download() updates only the field and database, with no notice.
        this.status = status;
        SuningLog.d("FileDownloader",
                "mNewDownloadData.getApkId()==" + downloadInfo.getPrivateFileId()
                + " mStatus==" + status);
        downloadInfo.setStatus(status);
        dbManager.updateStatus(downloadInfo.getPrivateFileId(), status);
        updateDownloadInfo();
    }

    /** 删除任务 */
    public final void delete() {
        // deleted stops any later download() before it connects; the record is removed before the
        // file.
        deleted = true;
        status = DownloadInfo.STATUS_CANCEL;
        downloadInfo.setStatus(status);
        updateDownloadInfo();
        dbManager.deleteInfo(downloadInfo);
        DownloadExecutor.getExecutor().remove(this);
        // The file is removed on its own thread, so the caller does not wait on disk work.
        Thread thread = new Thread() {
            @Override
            public void run() {
                FileUtils.deleteFile(file);
            }
        };
        thread.start();
    }

    /** 更新任务状态并通知监听器 */
    public final void onFinished() {
        // The listener is told only after FINISH is stored and announced.
        setStatus(DownloadInfo.STATUS_FINISH);
        listener.dispatchTask(self);
    }

    /**
     * 获取下载任务
     *
     * @return 任务信息
     */
    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /** 开始任务 */
    public final void start() {
        // WAIT is saved and announced before queuing; run() executes later on an executor thread.
        setStatus(DownloadInfo.STATUS_WAIT);
        DownloadExecutor.getExecutor().execute(this);
    }

    /**
     * 获取任务是否被删除
     *
     * @return boolean 删除标识
     */
    public final boolean isDeleted() {
        return deleted;
    }

    public final long getCreateTime() {
        return createTime;
    }

    @Override
    public final void run() {
        fileName = downloadInfo.getFileName();
        fileDir = downloadInfo.getFiledir();
        // Restoring only happens when a directory is given; requestDownload() is called either
        // way.
        if (!TextUtils.isEmpty(fileDir)) {
            File folder = new File(fileDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            downloadUrl = downloadInfo.getDownloadpath();
            savedInfo = dbManager.getInfo(downloadInfo.getPrivateFileId());
            // A changed URL discards the old file and size, a missing file drops the record and
            // starts afresh, and an existing file restores length, size, status and creation time.
            if (savedInfo != null) {
                String savedFileName = savedInfo.getFileName();
                String savedDownloadPath = savedInfo.getDownloadpath();
                String mDownloadPath = downloadInfo.getDownloadpath();
                if (!TextUtils.isEmpty(mDownloadPath)
                        && (!mDownloadPath.equals(savedDownloadPath))) {
                    // The new URL replaces the record and the old partial file is deleted, so
                    // nothing from the old download is resumed.
                    dbManager.updateInfo(downloadInfo);
                    fileSize = 0;
                    if (!TextUtils.isEmpty(savedFileName)) {
                        file = new File(fileDir, savedFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else if (!TextUtils.isEmpty(savedFileName)) {
                    file = new File(fileDir, savedFileName);
                    if (!file.exists()) {
                        // With the file gone the record is dropped; download() then finds no
                        // record, inserts one and fetches the file info again.
                        dbManager.deleteInfo(downloadInfo);
                        fileName = "";
                        createTime = System.currentTimeMillis();
                    } else {
                        downloadedLength = savedInfo.getDownlength();
                        fileSize = (int) savedInfo.getFilesize();
                        // The saved status is restored, so a record saved as paused or without
                        // network makes download() return without connecting.
                        status = savedInfo.getStatus();
                        createTime = savedInfo.getCreatetime();
                        // Values already on the info are kept; saved ones fill only an empty name,
                        // a zero length or a zero size.
                        if (TextUtils.isEmpty(downloadInfo.getFileName())) {
                            downloadInfo.setFileName(savedFileName);
                        }
                        if (downloadInfo.getDownlength() == 0) {
                            downloadInfo.setDownlength(downloadedLength);
                        }
                        if (downloadInfo.getFilesize() == 0) {
                            downloadInfo.setFilesize(fileSize);
                        }
                    }
                } else {
                    dbManager.deleteInfo(downloadInfo);
                    createTime = System.currentTimeMillis();
                }
            } else {
                dbManager.insertInfo(downloadInfo);
                status = downloadInfo.getStatus();
                createTime = System.currentTimeMillis();
            }
        }

        requestDownload();
    }

    private boolean isHostConsistent() {
        // Makes a separate request only to compare the host before and after redirects; the
        // response code is ignored and any I/O error counts as inconsistent.
        boolean b = false;
        HttpURLConnection conn = null;
        try {
            conn = openConnection();
            String lastHost = conn.getURL().getHost();
            conn.getResponseCode();
            String currentHost = conn.getURL().getHost();
            if ((lastHost.equals(currentHost))) {
                b = true;
            }
        } catch (IOException e) {
            SuningLog.e(this, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return b;
    }

    /**
     * 获取下载器
     *
     * @return 下载线程
     */
    public final DownloadThread getDownloader() {
        return downloader;
    }

    /**
     * 准备并启动下载
     *
     * @param url 下载的url地址
     * @return 已下载长度；启动下载线程时返回-1，暂停时返回0
     * @throws IOException
     */
    private synchronized int download(java.net.URL url) throws IOException {

        // Deleted, paused or offline tasks return the current length without any request.
        if (deleted || (status == DownloadInfo.STATUS_PAUSE)
                || (status == DownloadInfo.STATUS_NO_NETWORK)) {
            return downloadedLength;
        } else {
            // A stop() that came after the previous attempt had started its thread was handled by
            // that thread; it must not pause this attempt.
            pendingRestart = false;
            // Cleared so that only a size request made in this attempt can skip the host check
            // below.
            hostVerified = false;
            DownloadInfo tempSave = dbManager
                    .getInfo(downloadInfo.getPrivateFileId());
            // The record picks the path: no record or a zero size means the headers are fetched
            // again; otherwise the known size is reused and a file is rebuilt from the name or the
            // URL if needed.
            if (tempSave != null && tempSave.getFilesize() == 0) {
                resolveFileInfo();
            } else if (tempSave == null) {
                dbManager.insertInfo(downloadInfo);
                resolveFileInfo();
            } else {
                if (file == null) {
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = downloadUrl.substring(downloadUrl
                                .lastIndexOf('/') + 1);
                        if (fileName == null || "".equals(fileName.trim())) {
                            fileName = UUID.randomUUID() + ".tmp";
                        }
                    }
                    file = new File(fileDir, fileName);
                }
                // A missing file means the partial data is lost, so the download restarts from
                // byte 0.
                if (!file.exists()) {
                    downloadedLength = 0;
                }
            }
        }

        int returnCode = -1;
        // With no known size nothing can be preallocated or ranged, so the attempt fails.
        if (fileSize == 0) {
            setStatus(DownloadInfo.STATUS_FAIL);
            return downloadedLength;
        }

        String path = fileDir;

        long needSize = fileSize;
        // Paths under /data are checked against the internal data partition, any other path
        // against external storage; the full size is required even when part is already
        // downloaded.
        if (path.startsWith("/data")) {
            returnCode = checkFreeSpace(Environment.getDataDirectory(),
                    needSize);
        } else {
            returnCode = checkFreeSpace(Environment
                    .getExternalStorageDirectory(), needSize);
        }
        // 0 means too little space and -1 means the space could not be read; each fails the task
        // with its own toast.
        if (returnCode == 0) {
            setStatus(DownloadInfo.STATUS_FAIL);
            SuningToast.showMessage(context, R.string.no_sdcard_volume);
            return downloadedLength;
        } else if (returnCode == -1) {
            setStatus(DownloadInfo.STATUS_FAIL);
            SuningToast.showMessage(context, R.string.no_sdcard_permission);
            return downloadedLength;
        }

        if (fileSize > 0) {
            // Sets the file to its full length so bytes can be written at any offset; existing
            // bytes below that length are kept.
            RandomAccessFile randOut = new RandomAccessFile(file, "rw");
            randOut.setLength(fileSize);
            randOut.close();
        }
        returnCode = -1;
        status = DownloadInfo.STATUS_CONNECTING;
        dbManager.updateStatus(downloadInfo.getPrivateFileId(), status);
        if (!hostVerified) {
            if (!isHostConsistent()) {
                setStatus(DownloadInfo.STATUS_FAIL);
                return downloadedLength;
            }
        }

        // A stop() during the connecting steps above lands here: the attempt pauses before any
        // thread starts and returns 0.
        if (pendingRestart) {
            pendingRestart = false;
            setStatus(DownloadInfo.STATUS_PAUSE);
            return 0;
        }

        if (downloadedLength < fileSize) {
            // The thread gets the last byte index fileSize - 1 and the resume offset; e.g. 1000
            // bytes with 400 done passes 999 and 400.
            downloader = new DownloadThread(self, url, file, fileSize - 1,
                    downloadedLength);
            DownloadInfo selfInfo = self.downloadInfo;
            if (selfInfo != null) {
                boolean apkFile = selfInfo.isAPKFile();
                String packageName = selfInfo.getPackageName();
                // Maximum priority applies only to an APK whose package name equals this app's
                // own, ignoring case; other downloads run at normal priority.
                if (apkFile && context.getPackageName().equalsIgnoreCase(packageName)) {
                    downloader.setPriority(Thread.MAX_PRIORITY);
                } else {
                    downloader.setPriority(Thread.NORM_PRIORITY);
                }
            }
            downloader.start();
        } else {
            downloader = null;
        }
        // The length is saved whether or not a thread was started.
        dbManager.updateDownloadLength(downloadInfo.getPrivateFileId(),
                downloadedLength);
        return returnCode;
    }

    /**
     * 打开链接
     *
     * @return HttpURLConnection
     * @throws IOException
     */
    private HttpURLConnection openConnection() throws IOException,
            SecurityException {
        HttpURLConnection conn = DownloadConnector.open(downloadUrl.toString());
        // The request names its own URL as Referer and asks for no keep-alive through a plain
        // header.
        conn.addRequestProperty("Referer", downloadUrl);
        conn.addRequestProperty("Charset", "UTF-8");
        conn.addRequestProperty("http.keepAlive", "false");
        return conn;
    }

    /**
     * 检测是否有足够的存储空间
     */
    private int checkFreeSpace(File pathFile, long needSize) {
        int returnCode = 0;
        try {
            StatFs stat = new android.os.StatFs(pathFile.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Returns 1 for enough, 0 for too little, -1 when StatFs fails; e.g. 4096-byte blocks
            // times 1000 free gives 4,096,000 bytes, short of a 5,000,000-byte need, so 0.
            long freeSpace = blockSize * availableBlocks;
            if (freeSpace < needSize) {
                returnCode = 0;
            } else {
                returnCode = 1;
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
            returnCode = -1;
        }
        return returnCode;
    }

}
