/*
 * Collects log entries into per-module JSON-lines files under the app's cache directory and
 * periodically moves the matching ones into an upload folder for a CustomUploader. Entries that
 * pass the CustomLog.Filter are buffered in mTempLogMap and written in batches by SaveLogTask
 * objects. All file work runs as tasks on a TaskDispatcher that drains a PriorityBlockingQueue
 * ordered by each task's sequence number, so tasks run in the order they were created. A
 * main-looper Handler fires every filter.uploadDuration milliseconds, flushes the buffers, then
 * queues an UploadLogTask that copies, ages out and hands files to the uploader.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.statistics.custom.core.TaskDispatcher;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomLogger implements Handler.Callback {
    private static final String TAG = CustomLogger.class.getSimpleName();
    /**
     * Twenty-four hours in milliseconds, compared against the wall-clock age (lastModified) of
     * local log files.
     */
    private static final long LOCAL_LIFE_TIME = 24 * 60 * 60 * 1000;
    private static final String LOG_LOCAL_DIR_NAME = "local";
    private static final String LOG_UPLOAD_DIR_NAME = "upload";
    private static final String LOG_FILE_DIR_NAME = "CustomLogger";
    private static final String LOG_FILE_SUFFIX = ".json";
    private static final String LOG_FILE_NAME_SEPARATOR = "_";
    /**
     * One MiB; once a local file has grown past this before a write, it is rotated to a new name.
     */
    private static final long MAX_SINGLE_SIZE = 1024 * 1024;
    /**
     * Five MiB cap on the combined size of files in the upload directory; a local file that would
     * push the total past it is left local.
     */
    private static final long MAX_UPLOAD_SIZE = 5 * MAX_SINGLE_SIZE;
    /**
     * A buffered list is written out when it holds more than this many entries, so a batch
     * normally carries 21 lines.
     */
    private static final int TEMP_MAX_NUM = 20;
    /**
     * Matches whitespace and the characters \ / : * ? " < > |, which make() replaces with "&"
     * because the module id becomes part of a file name.
     */
    private static final Pattern FILE_NAME_PATTERN = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
    public static final Object UPLOAD_LOCK = new Object();

    /**
     * 日志存放地址.
     */
    private File logLocalDir;
    /**
     * 日志上传地址.
     */
    private File logUploadDir;
    /**
     * 分发器.
     */
    private TaskDispatcher mDispatcher;
    /**
     * 日志上传器.
     */
    private CustomUploader mLogUploader;
    /**
     * 自定义日志过滤器.
     */
    private CustomLog.Filter mLogFilter;
    /**
     * 排队号生成器.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * 任务队列.
     */
    private final PriorityBlockingQueue<Runnable> mWorkQueue = new PriorityBlockingQueue<>();
    /**
     * 临时日志缓存.
     */
    private final Map<String, List<String>> mTempLogMap = new HashMap<>();

    /**
     * Every message posted here calls handleMessage on the main thread; timingUpload keeps at most
     * one such message pending.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    private static volatile CustomLogger customLogger;

    /**
     * Lazy singleton with double-checked locking on the volatile field; the Context passed on the
     * first call decides the directories for the process.
     */
    public static CustomLogger get(Context context) {
        if (customLogger == null) {
            synchronized (CustomLogger.class) {
                if (customLogger == null) {
                    customLogger = new CustomLogger(context);
                }
            }
        }
        return customLogger;
    }

    /**
     * 构造函数.
     *
     * @param context 路径依赖
     */
    public CustomLogger(Context context) {
        // May be null when no cache directory is available.
        File file = getDiskCacheDir(context, LOG_FILE_DIR_NAME);

        // local dir
        logLocalDir = new File(file, LOG_LOCAL_DIR_NAME);
        // A directory that cannot be created is set to null, and every task checks for null before
        // touching it.
        if (!logLocalDir.exists() && !logLocalDir.mkdirs()) {
            SuningLog.e(TAG, "create log local dir fail. " + logLocalDir.getAbsolutePath());
            logLocalDir = null;
        }

        // upload dir
        logUploadDir = new File(file, LOG_UPLOAD_DIR_NAME);
        if (!logUploadDir.exists() && !logUploadDir.mkdirs()) {
            SuningLog.e(TAG, "create log upload dir fail. " + logUploadDir.getAbsolutePath());
            logUploadDir = null;
        }

        // dispatcher
        mDispatcher = new TaskDispatcher(mWorkQueue);
    }

    public void setLogUploader(CustomUploader uploader) {
        mLogUploader = uploader;
    }

    public CustomUploader getLogUploader() {
        return mLogUploader;
    }

    public void setLogFilter(CustomLog.Filter filter) {
        // Changing the filter reschedules the periodic upload, because the interval comes from
        // filter.uploadDuration.
        mLogFilter = filter;
        timingUpload();
    }

    public CustomLog.Filter getLogFilter() {
        return mLogFilter;
    }

    /**
     * 启动日志系统
     */
    public void start() {
        // Quits any running dispatcher and clears pending handler messages before scheduling and
        // starting again.
        stop();
        timingUpload();
        mDispatcher.start();
    }

    /**
     * 设置定时上传的任务（消息）
     */
    private void timingUpload() {
        // Removes any pending trigger first, so calling this repeatedly leaves at most one
        // scheduled message.
        mHandler.removeCallbacksAndMessages(null);
        // No filter or a non-positive duration means nothing is scheduled and periodic upload
        // stops.
        final long duration = (mLogFilter == null) ? -1 : mLogFilter.uploadDuration;
        if (duration > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), duration);
        }
    }

    /**
     * 停止日志系统.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mDispatcher.quit();
    }

    /**
     * 获取排队号
     */
    public int getSequenceNumber() {
        // Numbers start at 1; sequenceOf gives 0 to any other Runnable, which therefore sorts
        // ahead of every numbered task.
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * 任务排队.
     */
    public Runnable addTask(Runnable task) {
        // Starts the dispatcher on demand, so saving a log works without an explicit start() call.
        if (!mDispatcher.isAlive()) {
            start();
        }
        // This call also takes a sequence number, so counters are consumed twice per task: once by
        // the task's field initializer and once here.
        SuningLog.d(TAG, "execute number: " + getSequenceNumber());
        // The queue orders by compareTo, so a task built earlier runs first, whatever order the
        // threads enqueue in.
        mWorkQueue.add(task);

        return task;
    }

    /**
     * 保存日志.
     *
     * @param fileName 日志文件名
     * @param content  日志内容
     */
    public void saveLog(String fileName, String content) {
        addTask(new SaveLogTask(fileName, content));
    }

    /**
     * 保存日志内容，本地排队，过滤日志消息.
     *
     * @param log 保存日志内容
     */
    public void saveLog(CustomLog log) {
        // filter
        if (mLogFilter == null || !mLogFilter.filter(log)) {
            return;
        }

        // Guards the map against saveLog and flushTempLog running on different threads.
        synchronized (mTempLogMap) {
            // Entries with the same module id and type share one buffer and one file, e.g. module
            // "cart" type 3 goes to "cart_3".
            String fileName = getCustomLogFileName(log.getModuleId(), log.getLogType());
            List<String> list = mTempLogMap.get(fileName);
            if (list == null) {
                list = new ArrayList<>();
                mTempLogMap.put(fileName, list);
            }
            list.add(log.getLogJSONString());
            // Example: the 21st entry makes size 21 > 20, so all 21 JSON strings are joined with
            // newlines into one SaveLogTask and the list is emptied.
            if (list.size() > TEMP_MAX_NUM) {
                StringBuffer logBuffer = new StringBuffer();
                for (String logStr : list) {
                    logBuffer.append(logStr).append("\n");
                }

                list.clear();
                saveLog(fileName, logBuffer.toString());
            }
        }
    }

    /**
     * 刷新临时日志
     */
    public void flushTempLog() {
        // Called from handleMessage before an upload, so entries still below the batch limit reach
        // disk first.
        synchronized (mTempLogMap) {
            Set<Map.Entry<String, List<String>>> entries = mTempLogMap.entrySet();
            for (Map.Entry<String, List<String>> entry : entries) {
                List<String> value = entry.getValue();
                if (value == null || value.isEmpty()) {
                    continue;
                }

                SuningLog.i(TAG, "flushTempLog : key -> " + entry.getKey() + ", size : " + value.size());

                StringBuffer logBuffer = new StringBuffer();
                for (String logStr : value) {
                    logBuffer.append(logStr).append("\n");
                }

                // The list is cleared but its key is kept, so the next entry for that file reuses
                // it.
                value.clear();
                saveLog(entry.getKey(), logBuffer.toString());
            }
        }
    }

    /**
     * 获取完整文件路径，日志目录不存在则返回空字符串.
     *
     * @param fileName 存放文件名称
     * @return 完整文件路径，日志目录不存在则返回空字符串
     */
    public String getLogFilePath(String fileName) {
        // The empty string for a missing directory lets callers avoid a null check.
        return logLocalDir == null ? "" : new File(logLocalDir, fileName).getAbsolutePath();
    }

    /**
     * 获取自定义日志文件名
     *
     * @param moduleId 模块ID
     * @param type     日志类型
     * @return 完整自定义日志文件名
     */
    public static final String getCustomLogFileName(String moduleId, int type) {
        // A null module id yields only the separator and type, e.g. type 3 gives "_3".
        return moduleId == null ? (LOG_FILE_NAME_SEPARATOR + type) : (moduleId + LOG_FILE_NAME_SEPARATOR + type);
    }

    /**
     * 根据日志文件名称进行日志过滤.
     *
     * @param fileName 文件名称
     * @param filter   过滤器
     */
    public static final boolean filterByFileName(String fileName, CustomLog.Filter filter) {
        // Returns true when the file name belongs to the filter's module and type, where an empty
        // module id or a logType of -1 means any.
        if (TextUtils.isEmpty(fileName) || filter == null) {
            return false;
        }

        if (TextUtils.isEmpty(filter.moduleId)) {
            if (filter.logType == -1) {
                return true;
            } else {
                // Example: "cart_3" and the rotated "cart_3_98765" both split to element [1] "3",
                // matching logType 3; "_3" splits to "" and "3".
                String[] strings = fileName.split(LOG_FILE_NAME_SEPARATOR);
                return strings.length > 1 && strings[1].equals(String.valueOf(filter.logType));
            }
        } else if (filter.logType == -1) {
            // Any type of the module: "cart_3" and "cart_3_98765" both start with "cart_".
            return fileName.startsWith(filter.moduleId + LOG_FILE_NAME_SEPARATOR);
        } else {
            // Prefix match on "module_type", which also takes in files rotated from that name.
            return fileName.startsWith(getCustomLogFileName(filter.moduleId, filter.logType));
        }
    }

    /**
     * 获取磁盘缓存目录
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        final File cacheDir;
        // Uses the external cache when storage is mounted or built in, and the internal cache
        // otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        if (cacheDir == null) {
            SuningLog.e(TAG, "get disk cache dir fail.");
            return null;
        }

        return new File(cacheDir, uniqueName);
    }

    /**
     * 本地文件拷贝
     */
    private static void copyFile(File fromFile, File toFile) throws IOException {
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(fromFile).getChannel();
            out = new FileOutputStream(toFile).getChannel();
            // Copies the whole source in one transfer starting at position 0, replacing any
            // existing content of the target.
            out.transferFrom(in, 0, in.size());
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Returns bytes of available system memory from ActivityManager.MemoryInfo, or 0 when no
     * context or ActivityManager is available.
     */
    private static long getAvailMem(Context context) {
        if (context == null) {
            return 0;
        }

        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (obj == null || !(obj instanceof ActivityManager)) {
            return 0;
        }

        ActivityManager activityManager = (ActivityManager) obj;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Joins the caller's stored cookies for the URL, each followed by "|", e.g. "a=1; path=/|b=2;
     * path=/|"; an empty, unparsable or cookie-less URL gives "".
     */
    private static String getCookies(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        try {
            URI uri = new URI(url);
            List<HttpCookie> cookies = SuningCaller.getInstance().getCookies(uri);

            if (cookies == null || cookies.isEmpty()) {
                return "";
            }

            StringBuffer buffer = new StringBuffer();
            for (HttpCookie tmp : cookies) {
                buffer.append(getCookieString(tmp)).append("|");
            }
            return buffer.toString();
        } catch (URISyntaxException e) {
            SuningLog.e(TAG, e);
        }

        return "";
    }

    private static String getCookieString(HttpCookie cookie) {
        if (cookie == null) {
            return "";
        }

        // For version 1 the cookie's own toString is used as is; every other version gets path,
        // domain and secure appended here.
        if (cookie.getVersion() == 1) {
            return cookie.toString();
        }

        StringBuffer buffer = new StringBuffer(cookie.toString());
        // Sets "/" on the passed cookie object itself when it has no path, so the appended part
        // always contains a path.
        if (TextUtils.isEmpty(cookie.getPath())) {
            cookie.setPath("/");
        }
        buffer.append("; path=").append(cookie.getPath());
        if (!TextUtils.isEmpty(cookie.getDomain())) {
            buffer.append("; domain=").append(cookie.getDomain());
        }
        if (cookie.getSecure()) {
            buffer.append("; secure");
        }
        return buffer.toString();
    }

    /**
     * Builds a CustomHttpLog from a finished network task and device state, or returns null if the
     * task or application is null.
     */
    public static CustomHttpLog make(SuningNetTask task, SNApplication application, String moduleId, String description) {
        if (task == null || application == null) {
            return null;
        }

        CustomHttpLog httpLog = new CustomHttpLog();

        Matcher matcher = FILE_NAME_PATTERN.matcher(moduleId);
        // Example: "home/page list" becomes "home&page&list" and a warning is logged.
        if (matcher.find()) {
            String newId = matcher.replaceAll("&");
            SuningLog.w(TAG, "change moduleId from [" + moduleId + "] to [" + newId + "]");
            moduleId = newId;
        }
        httpLog.setModuleId(moduleId);
        httpLog.setAvailableMemory(getAvailMem(application.getApplication()));
        NetConnectService service = application.getNetConnectService();
        // Network type and signal strength are left unset when no NetConnectService is available.
        if (service != null) {
            httpLog.setNetworkType(service.getMobileNetType());
            httpLog.setSignalStrength(service.getSignalStrength());
        }

        // Local time with milliseconds, e.g. "2000-01-01 12:00:00.000" in shape.
        httpLog.setLogTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        httpLog.setDescription(description);

        Request request = task.getOriginalRequest();
        String url = (request == null) ? "" : request.getOriginUrl();
        httpLog.setHttpUrl(url);
        httpLog.setRequestTime(task.getRequestTimeMs());
        httpLog.setResponseCode(task.getResponseCode());
        httpLog.setResDataSize(task.getResponseSize());
        httpLog.setJsonParseTime(task.getParseTimeMs());
        // Cookies are looked up with the original URL, so a missing request gives "".
        httpLog.setCookie(getCookies(url));
        if (request instanceof BaseRequest) {
            // A BaseRequest whose stream type is 0x20 is labelled http_2.0; everything else is
            // labelled http_1.1.
            httpLog.setProtocol(((BaseRequest) request).getStreamType() == 0x20 ? "http_2.0" : "http_1.1");
        } else {
            httpLog.setProtocol("http_1.1");
        }
        return httpLog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Flushing before adding the upload task gives the save tasks lower sequence numbers, so
        // they run before the upload and their data is included.
        flushTempLog();

        addTask(new UploadLogTask());

        // Reschedules the next trigger, which makes the upload periodic for as long as the
        // filter's duration stays positive.
        timingUpload();
        return true;
    }

    private int sequenceOf(Runnable task) {
        if (task instanceof SaveLogTask) {
            return ((SaveLogTask) task).mmSequence;
        }
        if (task instanceof UploadLogTask) {
            return ((UploadLogTask) task).mmSequence;
        }
        return 0;
    }

    /**
     * Copies local files that match the filter into the upload directory, deletes expired local
     * files and then calls the uploader.
     */
    private class UploadLogTask implements Comparable<Runnable>, Runnable {
        private final int mmSequence = getSequenceNumber();

        @Override
        public void run() {
            // UPLOAD_LOCK is public and static, so any other code holding it keeps this task from
            // changing the directories at the same time.
            synchronized (UPLOAD_LOCK) {
                if (logLocalDir == null || !logLocalDir.exists()) {
                    // none local log file.
                    return;
                }

                // One timestamp for the whole pass, so every copy made in this run gets the same
                // suffix.
                long curTime = SystemClock.elapsedRealtime();

                File[] files = logLocalDir.listFiles();
                if (files == null || files.length <= 0) {
                    // none local log file.
                    return;
                }

                // Copying happens only when a filter exists, is under its size limit, matches the
                // member and app version, and the upload directory exists.
                boolean copyLocal = mLogFilter != null && !mLogFilter.isOverMaxSize()
                        && mLogFilter.isMemberIdHit() && mLogFilter.appVersionHit && logUploadDir != null;
                long curUploadSize = 0;
                // Counts what is already waiting in the upload directory toward the 5 MiB cap.
                if (copyLocal) {
                    File[] uploadFiles = logUploadDir.listFiles();
                    if (uploadFiles != null && uploadFiles.length > 0) {
                        for (File file : uploadFiles) {
                            curUploadSize += file.length();
                        }
                    }
                }

                for (File file : files) {
                    if (copyLocal && filterByFileName(file.getName(), mLogFilter)) {
                        // Example: 4.5 MiB already queued plus a 0.8 MiB file is 5.3 MiB, over the
                        // cap, so the file stays local until a later pass or until it expires.
                        if (file.length() + curUploadSize > MAX_UPLOAD_SIZE) {
                            SuningLog.w(TAG, "upload dir over MAX size. ");
                        } else if (file.length() > 0) {
                            // Example: "cart_3" becomes "cart_3_123456.json" in the upload
                            // directory.
                            File toFile = new File(logUploadDir, file.getName() + LOG_FILE_NAME_SEPARATOR + curTime + LOG_FILE_SUFFIX);
                            try {
                                copyFile(file, toFile);
                                curUploadSize += file.length();
                                // The local file is deleted only after a successful copy; a failed
                                // copy removes the partial target and keeps the source.
                                file.delete();
                                SuningLog.d(TAG, "copy " + file.getAbsolutePath() + "\n to " + toFile.getAbsolutePath());
                            } catch (Exception e) {
                                toFile.delete();
                                SuningLog.e(TAG, e);
                            }
                        }
                    }

                    // Runs for every local file, matching or not, so skipped files are removed
                    // after 24 hours; already moved files are gone and delete() returns false.
                    if (System.currentTimeMillis() - file.lastModified() > LOCAL_LIFE_TIME
                            && file.delete()) {
                        SuningLog.w(TAG, "over time, delete : "
                                + file.getAbsolutePath());
                    }
                }

                if (copyLocal) {
                    String[] uploadNames = logUploadDir.list();
                    // Upload is called only when the directory holds something and an uploader has
                    // been set.
                    if (uploadNames != null && uploadNames.length > 0 && mLogUploader != null) {
                        SuningLog.i(TAG, "upload " + logUploadDir.getAbsolutePath());
                        mLogUploader.upload(logUploadDir, mLogFilter);
                    }
                }
            }
        }

        @Override
        public int compareTo(Runnable another) {
            // Ascending sequence order; the task created first comes first out of the queue.
            return Integer.compare(mmSequence, sequenceOf(another));
        }
    }


    /**
     * Appends one batch of text to a named file in the local directory, rotating the file first
     * when it is already over 1 MiB.
     */
    private class SaveLogTask implements Comparable<Runnable>, Runnable {
        private String mmFileName;
        private String mmContent;
        private final int mmSequence = getSequenceNumber();

        private SaveLogTask(String fileName, String content) {
            mmFileName = fileName;
            mmContent = content;
        }

        @Override
        public void run() {
            // Returns without doing anything when there is no directory, file name or content.
            if (logLocalDir == null || mmFileName == null || mmContent == null) {
                return;
            }

            long curTime = SystemClock.elapsedRealtime();

            File file = new File(logLocalDir, mmFileName);
            try {
                if (!file.exists() && !file.createNewFile()) {
                    return;
                }

                // The size is checked before the write, so a file can end up over 1 MiB by one
                // batch before the next write rotates it.
                if (file.length() > MAX_SINGLE_SIZE) {
                    // 超过大小则重命名.
                    File toFile = new File(logLocalDir, file.getName() + LOG_FILE_NAME_SEPARATOR + curTime);
                    // The rotated copy keeps the base name plus "_" and the uptime, so
                    // filterByFileName still matches it.
                    copyFile(file, toFile);
                    // If the original cannot be deleted and recreated, the batch is dropped
                    // instead of being appended to the oversized file.
                    if (file.delete() && file.createNewFile()) {
                        SuningLog.w(TAG, "store " + file.getAbsolutePath() + "\n in " + toFile.getAbsolutePath());
                    } else {
                        return;
                    }
                }

                // Opened in append mode so earlier batches stay in the file.
                FileOutputStream stream = new FileOutputStream(file, true);
                try {
                    // Encoded with the platform default charset.
                    stream.write(mmContent.getBytes());
                    stream.flush();
                } finally {
                    stream.close();
                }
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }

        @Override
        public String toString() {
            // Shows "EMPTY" or "none" in place of null content or file name.
            return "Save " + (mmContent == null ? "EMPTY" : mmContent) + " in " + (mmFileName == null ? "none" : mmFileName);
        }

        @Override
        public int compareTo(Runnable another) {
            // Same ordering as UploadLogTask, so save and upload tasks run in the order they were
            // created.
            return Integer.compare(mmSequence, sequenceOf(another));
        }
    }
}
