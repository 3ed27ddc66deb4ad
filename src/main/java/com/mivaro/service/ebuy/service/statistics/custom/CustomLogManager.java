package com.mivaro.service.ebuy.service.statistics.custom;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.SNApplication;

/**
 * 日志收集入口: turns a finished task into an HTTP performance log and hands it to the logger.
 */
public final class CustomLogManager {
    private static CustomLogManager sInstance;

    private final Context mContext;

    private CustomLogManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CustomLogManager get(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new CustomLogManager(context);
        }
        return sInstance;
    }

    /**
     * @param task        the finished task
     * @param moduleId    the module that ran it
     * @param description what the task did
     */
    public void collect(SuningNetTask task, String moduleId, String description) {
        if (!(mContext instanceof SNApplication)) {
            return;
        }
        CustomHttpLog log = CustomLogger.make(task, (SNApplication) mContext, moduleId, description);
        if (log != null) {
            CustomLogger.get(mContext).saveLog(log);
        }
    }
}
