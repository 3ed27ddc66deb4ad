/*
 * Turns a caller's download request into a DownloadInfo and hands it to the download service
 * through an Intent. Both public start methods lead into startDownloadTask. It drops incomplete
 * requests and copies the shared fields from BaseDownloadInfo plus those particular to an app or
 * component request. It then marks the record as warming up, may broadcast a first notice, and
 * finally starts the service. Every Intent built here, and every NoticeSender broadcast, carries
 * the DownloadInfo under downloadDataKey. The singleton only holds a database helper, and the
 * static download methods never touch it.
 */
package com.mivaro.mobile.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.download.bean.AppDownloadInfo;
import com.mivaro.mobile.download.bean.BaseDownloadInfo;
import com.mivaro.mobile.download.bean.ComDownloadInfo;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.download.util.NoticeSender;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public final class DownloadController {

    /**
     * Created lazily on the first getInstance call without any locking; later calls return the
     * same object.
     */
    private static DownloadController instance;

    /**
     * Public and not final, so reassigning it changes the key both for the code that writes these
     * extras and for the code that reads them.
     */
    public static String downloadDataKey = "downloadData";

    public static DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    /**
     * Nothing in this class reads it; it stays null until setDbHelper is called.
     */
    private SuningDBHelper dbHelper;

    public void setDbHelper(SuningDBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public SuningDBHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * 启动下载组件文件
     *
     * @param context
     * @param componentDownloadInfo
     * @param noticeAction
     */
    public static void startDownload(Context context, ComDownloadInfo componentDownloadInfo, String noticeAction) {
        startDownloadTask(context, componentDownloadInfo, noticeAction, false);
    }

    /**
     * 启动下载APK
     *
     * @param context
     * @param appInfo
     * @param noticeAction
     */
    public static void startApkDownload(Context context, AppDownloadInfo appInfo, String noticeAction) {
        startDownloadTask(context, appInfo, noticeAction, true);
    }

    /**
     * 构建下载 intent
     *
     * @param context
     * @param downloadInfo
     * @return
     */
    public static Intent buildDownloadIntent(Context context, DownloadInfo downloadInfo) {
        // Builds the intent but does not start it. It carries operation code 103 instead of the
        // 100 that startDownloadTask sends. The given DownloadInfo goes in as is, without the
        // field copying or the warm-up status applied below.
        Intent intent = new Intent(context, SuningDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DownloadController.downloadDataKey, downloadInfo);
        bundle.putInt("download_operation", 103);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 启动下载
     *
     * @param context
     * @param baseInfo    下载参数基类
     * @param noticeAction
     * @param isAPKDownload 是否APK下载
     */
    private static void startDownloadTask(Context context, BaseDownloadInfo baseInfo, String noticeAction,
            boolean isAPKDownload) {
        // A missing context or request ends the call silently, with no notice and no service
        // start. An empty notice action does the same, since it becomes the broadcast action
        // NoticeSender uses.
        if (baseInfo == null || context == null || TextUtils.isEmpty(noticeAction)) {
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setNoticeAction(noticeAction);
        downloadInfo.setAPKFile(isAPKDownload);

        String downloadPath = null;
        String fileName = null;
        String verison = null;
        // Only these two subclasses fill the path, so any other BaseDownloadInfo subtype leaves
        // downloadPath null and is dropped by the check below.
        if (baseInfo instanceof AppDownloadInfo) {
            AppDownloadInfo appInfo = (AppDownloadInfo) baseInfo;
            downloadPath = appInfo.getDownloadPath();
            downloadInfo.setAppname(appInfo.getAppName());
            downloadInfo.setPackageName(appInfo.getPackageName());
            fileName = appInfo.getFileName();
            verison = appInfo.getVersionName();
        } else if (baseInfo instanceof ComDownloadInfo) {
            ComDownloadInfo componentInfo = (ComDownloadInfo) baseInfo;
            downloadPath = componentInfo.getDownloadPath();
            fileName = componentInfo.getFileName();
            verison = componentInfo.getVersionName();
            String prodectCode = componentInfo.getProdectCode();
            String prodectName = componentInfo.getProdectName();
            String extraData = componentInfo.getExtraData();
            downloadInfo.setProdectCode(prodectCode);
            downloadInfo.setProdectName(prodectName);
            downloadInfo.setExtraData(extraData);
        }

        // This check comes after the type branch, so an app request with no path returns here and
        // discards the record whose appname and packageName were already set.
        if (TextUtils.isEmpty(downloadPath)) {
            return;
        }

        int privateFileId = baseInfo.getPrivateFileId();
        String filedir = baseInfo.getFiledir();
        boolean isNoticeDownloading = baseInfo.isNoticeDownloading();
        downloadInfo.setMobileDownloadType(baseInfo.getMobileDownloadType());
        downloadInfo.setFiledir(filedir);
        downloadInfo.setNonWifiDownload(baseInfo.isNonWifiDownload());
        downloadInfo.setDownloadpath(downloadPath);
        downloadInfo.setPrivateFileId(privateFileId);
        downloadInfo.setFileName(fileName);
        downloadInfo.setVerison(verison);
        downloadInfo.setNoticeDownloading(isNoticeDownloading);
        downloadInfo.setVcode(baseInfo.getVcode());
        SuningLog.i("Robin", "---startDownloadApk--action_start_download");
        // The status is set before the notice, so the first broadcast reports STATUS_WARM_UP (0).
        downloadInfo.setStatus(DownloadInfo.STATUS_WARM_UP);

        // The notice goes out before startService, so receivers see the warm-up record before the
        // service gets the request.
        if (isNoticeDownloading) {
            NoticeSender.sendDownloadNotice(context, downloadInfo);
        }

        Intent intent = new Intent(context, SuningDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(downloadDataKey, downloadInfo);
        // Operation code 100 here, against 103 in buildDownloadIntent, is the only difference
        // between the extras of the two intents.
        bundle.putInt("download_operation", 100);
        intent.putExtras(bundle);
        context.startService(intent);
    }
}
