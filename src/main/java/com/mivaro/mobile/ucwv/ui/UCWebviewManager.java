/*
 * Sets up and starts the UC web core through a chained SetupTask, then turns off the SDK's proxy
 * and dispatcher and, for type "1", registers a kernel update. Every setup or onEvent call returns
 * a task that is assigned back, so all options and listeners sit on the task that start runs; they
 * must all be added before start. Each event listener logs the milliseconds since init began,
 * taken from one shared timestamp. Type "0" asks for the system webview; type "1" fetches a new
 * kernel from an environment-chosen URL, downloading only while on wifi.
 */
package com.mivaro.mobile.ucwv.ui;

import android.content.Context;
import android.webkit.ValueCallback;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.NetUtils;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.utility.SetupTask;
import com.uc.webview.export.utility.download.UpdateTask;

import java.util.concurrent.Callable;

/**
 * UC webview管理类
 *
 */
public class UCWebviewManager {

    /**
    * 初始化UC内核
    *
    * @param context
    * @param productId 传入provided_keys的key
    * @param type "0": 系统webview; "1": 更新U4内核
    */
    public static void init(Context context, String productId, final String type) {
        SuningLog.e("~~~~~~~~~~~~~~~~~", " openUC " +type);
        UCCore.setPrintLog(SuningLog.logEnabled);
        // Captured once and read by every event callback; an event at begin+350 logs 350.
        final long begin = System.currentTimeMillis();
        SetupTask task = UCCore.setup("CONTEXT", context.getApplicationContext());
        task = task.setup("MULTI_CORE_TYPE", true);
        task = task.setup("setup_priority", -20);
        task = task.setup("loadPolicy", "SPECIFIED_ONLY");
        task = task.setup("AC", true);
        task = task.setup("VIDEO_AC", true);
        task = task.setup("VERIFY_POLICY", 1073741839);
        // The product id is passed as a one-element key array.
        task = task.setup("provided_keys",new String[]{productId});
        task = task.setup("init_setup_thread", true);
        // True only for the exact string "0"; "1", any other value or null gives false.
        task = task.setup("SYSTEM_WEBVIEW", "0".equals(type));
        // If the update root cannot be resolved, the error is logged and setup goes on without
        // dexFilePath.
        try {
            task = task.setup("dexFilePath", UpdateTask.getUpdateRoot(context.getApplicationContext()).getAbsolutePath());
        } catch (Exception e) {
            SuningLog.e("UCWebviewManager", e);
        }
        task = task.onEvent("setup", new ValueCallback<SetupTask>() {

            public final void onReceiveValue(SetupTask setuptask) {
                SuningLog.d("UCCore.init", "UCCore setup U3 dex files finished,用时:"
                        + (System.currentTimeMillis() - begin));
            }
        });
        task = task.onEvent("load", new ValueCallback<SetupTask>() {

            public final void onReceiveValue(SetupTask setuptask) {
                SuningLog.d("UCCore.init", "UCCore load U3 so files finished,用时:"
                        + (System.currentTimeMillis() - begin));
            }
        });
        task = task.onEvent("init", new ValueCallback<SetupTask>() {

            public final void onReceiveValue(SetupTask setuptask) {
                SuningLog.d("UCCore.init", "UCCore init UCMobilewebkit finished,用时:"
                        + (System.currentTimeMillis() - begin));
            }

        });
        task = task.onEvent("switch", new ValueCallback<SetupTask>() {

            public final void onReceiveValue(SetupTask setuptask) {
                SuningLog.d("UCCore.init", "UCCore switch to CoreType=U3 finished,用时:"
                        + (System.currentTimeMillis() - begin));
            }
        });
        task = task.onEvent("pause", new ValueCallback<SetupTask>() {

            public final void onReceiveValue(SetupTask setuptask) {
                SuningLog.i("UCCore.init", "UCCore pause finished,用时:"
                        + (System.currentTimeMillis() - begin));
            }
        });
        task = task.onEvent("resume", new ValueCallback<SetupTask>() {

            public final void onReceiveValue(SetupTask setuptask) {
                SuningLog.i("UCCore.init", "UCCore resume finished,用时:"
                        + (System.currentTimeMillis() - begin));
            }
        });
        // Logs the exception message, or an empty string when the task holds no exception.
        task = task.onEvent("exception", new ValueCallback<SetupTask>() {

            public final void onReceiveValue(SetupTask setuptask) {
                SuningLog.e("UCCore.init", "UCCore exception: " + (setuptask.getException() != null ? setuptask.getException().getMessage() : ""));
            }

        });

        // Runs setup with all the options and listeners added above.
        task.start();

        // 关闭SDK内部的代理设置
        UCSettings.setGlobalEnableUCProxy(false);
        // 关闭SDK内部的dispatcher
        UCSettings.setEnableDispatcher(false);

        // 更新U4内核，仅在wifi下下载
        if ("1".equals(type)) {
            // The production URL is used when the environment is "prd" in any letter case; every
            // other environment gets the pre-release URL.
            String url = "prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)?"https://app.example/apppack/libkernelu4_zip_uc_20170927141405.zip":"https://pre.cdn.example/vfast/vfast_app/libkernelu4_zip_uc_20170927140723.zip";
            try {
                // The network type is read each time the update callback is called, so it answers
                // for the current network. It returns true only for "wifi".
                final Context appContext = context.getApplicationContext();
                // An exception from registering the update is logged and init still returns
                // normally.
                UCCore.update(appContext, url, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Read on each call, so the answer follows the current network; only
                        // "wifi" in any case returns true.
                        return "wifi".equalsIgnoreCase(NetUtils.getNetType(appContext));
                    }
                });
            } catch (Exception e) {
                SuningLog.e("UCWebviewManager init", e);
            }
        }
    }

}
