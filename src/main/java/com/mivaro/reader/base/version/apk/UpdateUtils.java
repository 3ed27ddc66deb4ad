/*
 * Static helpers around the app update. They rebuild a PackInfo from the values the version check
 * stored in SuningSP, turn a DownloadInfo into progress-notification extras, locate the downloaded
 * APK and compare its version, and hand it to the installer.
 */
package com.mivaro.reader.base.version.apk;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.version.ui.update.UpdateConfig;
import com.mivaro.reader.base.version.update.PackInfo;

import java.io.File;

/**
 * 升级工具: the last update check's result from SuningSP, the downloaded APK and its install.
 */
public final class UpdateUtils {
    private static boolean netChangeUpdateEnabled = true;

    private UpdateUtils() {
    }

    /** The pack info stored by the last successful version check. */
    public static PackInfo loadVersionInfo() {
        SuningSP sp = SuningSP.getInstance();
        PackInfo info = new PackInfo();
        // Every key falls back to an empty string, or 0 for the numeric version, so a device that
        // never finished a check gets a PackInfo of empty fields rather than null.
        info.setPackType(sp.getPreferencesVal(UpdateConfig.PACK_TYPE, ""));
        info.setSwitchType(sp.getPreferencesVal(UpdateConfig.SWITCH_TYPE, ""));
        info.setPackId(sp.getPreferencesVal(UpdateConfig.PACK_ID, ""));
        info.setResourceAddr(sp.getPreferencesVal(UpdateConfig.RESOURCE_ADDR, ""));
        info.setPackVersion(sp.getPreferencesVal(UpdateConfig.PACK_VERSION, ""));
        info.setPackNVersion(sp.getPreferencesVal(UpdateConfig.PACK_N_VERSION, 0));
        info.setAppName(sp.getPreferencesVal(UpdateConfig.APP_NAME, ""));
        info.setAppPackage(sp.getPreferencesVal(UpdateConfig.APP_PACKAGE, ""));
        info.setRemark(sp.getPreferencesVal(UpdateConfig.REMARK, ""));
        info.setSign(sp.getPreferencesVal(UpdateConfig.SIGN, ""));
        return info;
    }

    /** The extras NotificationProgressService reads for a progress notification. */
    public static Bundle buildProgressBundle(DownloadInfo info) {
        Bundle bundle = new Bundle();
        long size = info.getFilesize();
        // The multiplication by 100L is done in long before dividing, so large byte counts don't
        // overflow; e.g. 512 of 2048 bytes gives 25. An unknown or zero size reports 0 instead of
        // dividing by zero.
        bundle.putInt("download_progress", size > 0 ? (int) (info.getDownlength() * 100L / size) : 0);
        bundle.putInt("download_downloadsize", info.getDownlength());
        bundle.putInt("download_status", info.getStatus());
        bundle.putLong("download_filesize", size);
        return bundle;
    }

    public static File getDownloadedApk(Context context, String packId) {
        int deviceType = 0;
        try {
            // A packId that is not a number is logged, and deviceType stays 0 for the lookup
            // below.
            deviceType = Integer.parseInt(packId);
        } catch (NumberFormatException e) {
            SuningLog.e("UpdateUtils", e);
        }
        // The path is derived from deviceType and 1000 through FileUtils, so it depends only on
        // packId.
        return FileUtils.getDownloadedApkFile(context, FileUtils.prefixedCode(deviceType, 1000));
    }

    /** True when the APK has a higher version code than the running app. */
    public static boolean isNewerApk(Context context, String apkPath) {
        try {
            ApkInfo apk = ApkUtils.parseApk(context, apkPath);
            // A parse exception and an APK that cannot be parsed both count as not newer; an equal
            // version code also returns false.
            return apk != null && apk.getVersionCode() > ApkUtils.getVersionCode(context);
        } catch (Exception e) {
            return false;
        }
    }

    public static void installApk(Context context, File apkFile) {
        ApkUtils.installApk(context, apkFile);
    }

    public static void setNetChangeUpdateEnabled(boolean enabled) {
        netChangeUpdateEnabled = enabled;
    }
}
