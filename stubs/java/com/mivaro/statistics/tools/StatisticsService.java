/*
 * Stand-in for the core of the "Cloudytrace" statistics SDK (com.mivaro.statistics.tools), which no registry serves.
 * It does the SDK's local part only: it keeps the page visits, custom and performance data that the app hands it in
 * memory, in order; it sends nothing anywhere.
 */
package com.mivaro.statistics.tools;

import android.content.Context;

import com.mivaro.statistics.CloudytraceListener;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StatisticsService {

    private static final StatisticsService INSTANCE = new StatisticsService();

    private final SamplingConfig samplingConfig = new SamplingConfig();
    private final List<String> records = new ArrayList<String>();
    private final Map<String, Long> modules = new LinkedHashMap<String, Long>();
    private String appKey;
    private String channel;
    private String userId;
    private String cellPhoneType;
    private int urlsitOrprd = 1;
    private boolean locationEnabled;
    private boolean catchCrash;
    private boolean catchNativeCrash;
    private boolean updateRatio;
    private long logFileCacheSize;
    private CloudytraceListener listener;
    private String currentPage;
    private long pageStart;

    private StatisticsService() {
    }

    public static StatisticsService getInstance() {
        return INSTANCE;
    }

    public static void setDebug(boolean debug) {
        LogUtil.isDebug = debug;
    }

    public synchronized void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public synchronized String getAppKey() {
        return appKey;
    }

    public void initLocation(boolean enable, Context context) {
        locationEnabled = enable;
    }

    public void enableCrash(boolean enable) {
        catchCrash = enable;
    }

    public void enableNativeCrash(boolean enable) {
        catchNativeCrash = enable;
    }

    public void setIsUpdateRatio(boolean isUpdateRatio) {
        updateRatio = isUpdateRatio;
    }

    public void setStatisticsListener(CloudytraceListener listener) {
        this.listener = listener;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCellPhoneType(String cellPhoneType) {
        this.cellPhoneType = cellPhoneType;
    }

    public void setUrlsitOrprd(int urlsitOrprd) {
        this.urlsitOrprd = urlsitOrprd;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** A page comes into view: its name, or the context's class name. */
    public synchronized void onResume(Context context, String pageName) {
        currentPage = pageName != null ? pageName : (context == null ? null : context.getClass().getName());
        pageStart = System.currentTimeMillis();
    }

    /** The page that came into view last leaves it: one page record with its time on screen. */
    public synchronized void onPause() {
        if (currentPage != null) {
            add("page", currentPage, String.valueOf(System.currentTimeMillis() - pageStart));
            currentPage = null;
        }
    }

    public void setPerfData(String tag, String usedTime, String netType, String errCode, String errMsg) {
        add("perf", tag, usedTime + "," + netType + "," + errCode + "," + errMsg);
    }

    public void setCustomData(String source, String key, Object value, boolean isRealTime, boolean isJSON) {
        add("custom", source + "/" + key, String.valueOf(value));
    }

    public void setAppLaunchTimeData(AppLaunchType type, String launchTime, long usedMemory) {
        add("launch", type.name(), launchTime + "," + usedMemory);
    }

    /** Starts timing a module and returns the id under which it is timed. */
    public synchronized String moduleStart(String moduleId, String customCode) {
        String id = moduleId + "_" + customCode + "_" + modules.size();
        modules.put(id, System.currentTimeMillis());
        return id;
    }

    public void setModuleInitTimeData(ModuleDataType type, String startAndEndInfo) {
        add("module", type.name(), startAndEndInfo);
    }

    /** Nothing is uploaded here: the answer tells whether the log file exists, as the SDK's result codes do. */
    public boolean uploadLogFile(String logPath, Object config, boolean isForceUpload, boolean isForceRezip,
                                 boolean isWifiORAll, boolean b1, boolean b2, CloudytraceLogFileUploadListener listener) {
        File file = logPath == null ? null : new File(logPath);
        CloudytraceLogFileUploadListener.UploadLogFileResult result = file == null || !file.exists()
                ? CloudytraceLogFileUploadListener.UploadLogFileResult.FILE_NO_EXIST
                : CloudytraceLogFileUploadListener.UploadLogFileResult.UPLOAD_IT_LATER;
        if (listener != null) {
            listener.getUploadLogFileResult(result.getCode());
        }
        return false;
    }

    public void setLogFileCacheSize(long cacheSize) {
        logFileCacheSize = cacheSize;
    }

    public void setCustomLocation(String latitude, String longitude, String provinceCode, String provinceName,
                                  String cityCode, String cityName) {
        add("location", provinceName + "/" + cityName, latitude + "," + longitude);
    }

    public SamplingConfig getSamplingConfig() {
        return samplingConfig;
    }

    public boolean isFileSamplingEnabled() {
        return samplingConfig.fileSampling;
    }

    public boolean isFileSamplingDefault() {
        return false;
    }

    /** The records kept so far, oldest first, as "kind|name|value". */
    public synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }

    private synchronized void add(String kind, String name, String value) {
        records.add(kind + "|" + name + "|" + value);
        LogUtil.info(kind + " " + name + " " + value);
    }

    /** The sampling settings of the SDK. */
    public static final class SamplingConfig {
        private int noResUrlSamplingRate;
        private int resUrlSamplingRate;
        private boolean fileSampling;

        public void setNoResUrlSamplingRate(int rate) {
            noResUrlSamplingRate = rate;
        }

        public void setResUrlSamplingRate(int rate) {
            resUrlSamplingRate = rate;
        }

        public String getCustomSampling() {
            return null;
        }
    }
}
