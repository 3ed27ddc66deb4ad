/*
 * Reads facts about package archives and about the running app. parseApk loads a file ending in
 * .apk through reflective calls into hidden platform classes. PackageParser supplies the
 * application info, and an AssetManager pointed at the archive builds a Resources that can resolve
 * its label; the version comes from PackageManager. isAppOnTop reports whether this app is in the
 * foreground, and installApk hands an archive to the system installer. The two version getters
 * read this app's own PackageInfo through the shared getPackageInfo helper.
 */
package com.mivaro.reader.base.version.apk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class ApkUtils {

    /**
     * Gets a {@link ApkInfo} object about apk
     *
     * @param context  the instance of Context
     * @param filePath path to apk
     * @return a instance of ApkInfo
     */
    public static ApkInfo parseApk(Context context, String filePath) throws Exception {
        // Stays null, and is returned as null, when the file is missing or its name does not end
        // in .apk in any letter case. It is also null when the parser yields no package or no
        // application info.
        ApkInfo apkInfo = null;
        File file = new File(filePath);
        if (file.exists() && filePath.toLowerCase().endsWith(".apk")) {
            try {
                // Reflection reaches PackageParser and its four-argument parsePackage, which are
                // not public API. If the running platform lacks them, the lookup throws; the catch
                // below logs and rethrows, so callers must handle the exception.
                Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
                Class<?>[] typeArgs = new Class<?>[1];
                typeArgs[0] = String.class;

                Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);

                Object[] valueArgs = new Object[1];
                valueArgs[0] = filePath;
                Object pkgParser = pkgParserCt.newInstance(valueArgs);
                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();
                typeArgs = new Class<?>[4];
                typeArgs[0] = File.class;
                typeArgs[1] = String.class;
                typeArgs[2] = DisplayMetrics.class;
                typeArgs[3] = Integer.TYPE;
                Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);

                valueArgs = new Object[4];
                valueArgs[0] = new File(filePath);
                valueArgs[1] = filePath;
                valueArgs[2] = metrics;
                // Passes no parse flags.
                valueArgs[3] = 0;

                Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
                if (pkgParserPkg == null) {
                    return apkInfo;
                }
                Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
                if (appInfoFld.get(pkgParserPkg) == null) {
                    return apkInfo;
                }

                ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
                // A separate AssetManager loaded with the archive path is needed because the app's
                // own resources cannot resolve the archive's label resource id.
                Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
                Object assetMag = assetMagCls.newInstance();
                typeArgs = new Class<?>[1];
                typeArgs[0] = String.class;
                Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
                valueArgs = new Object[1];
                valueArgs[0] = filePath;
                assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
                Resources res = context.getResources();
                typeArgs = new Class<?>[3];
                typeArgs[0] = assetMag.getClass();
                // The constructor is looked up by the runtime classes of the current display
                // metrics and configuration. The new Resources therefore reads the archive with
                // this device's screen and configuration settings.
                typeArgs[1] = res.getDisplayMetrics().getClass();
                typeArgs[2] = res.getConfiguration().getClass();
                Constructor<?> resCt = Resources.class.getConstructor(typeArgs);
                valueArgs = new Object[3];
                valueArgs[0] = assetMag;
                valueArgs[1] = res.getDisplayMetrics();
                valueArgs[2] = res.getConfiguration();
                res = (Resources) resCt.newInstance(valueArgs);
                CharSequence label = null;
                apkInfo = new ApkInfo();
                PackageManager pm = context.getPackageManager();
                // Version fields come from PackageManager, not from the parsed package. If it
                // returns null they stay at 0 and null.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    apkInfo.setVersionCode(packageInfo.versionCode);
                    apkInfo.setVersionName(packageInfo.versionName);
                }
                if (info != null) {
                    // A non-zero labelRes is resolved through the archive's Resources. A zero id
                    // falls back to PackageManager.getApplicationLabel on the parsed application
                    // info.
                    if (info.labelRes != 0) {
                        label = res.getText(info.labelRes);
                        apkInfo.setApkName((String) label);
                    } else {
                        label = pm.getApplicationLabel(info);
                        apkInfo.setApkName(label.toString());
                    }
                    apkInfo.setFilePath(file.getAbsolutePath());
                    String filename = file.getName();
                    // Drops only the last extension: reader-2.0.apk becomes reader-2.0, and a name
                    // with no dot is kept whole.
                    if (filename.contains(".")) {
                        apkInfo.setFileName(filename.substring(0, filename.lastIndexOf(".")));
                    } else {
                        apkInfo.setFileName(filename);
                    }
                    apkInfo.setPackageName(info.packageName);
                } else {
                    apkInfo = null;
                }

            } catch (Exception e) {
                SuningLog.e("ApkUtil", e);
                throw e;
            }
        }
        return apkInfo;
    }

    /**
     * 判断自己的app是否在显示
     *
     * @param context Context of the Activity.
     * @return {@code true} if the app show running in foreground, {@code false} otherwise.
     */
    public static boolean isAppOnTop(Context context) {
        boolean returnFlag = false;
        ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop on, getRunningTasks no longer reports other apps' tasks, so the process
        // list is scanned instead. The app counts as on top when any foreground-importance process
        // lists this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processList = activityManger.getRunningAppProcesses();
            if (processList != null) {
                for (ActivityManager.RunningAppProcessInfo process : processList) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.pkgList != null
                            && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                        returnFlag = true;
                        break;
                    }
                }
            }
            return returnFlag;
        }
        // 获取运行的task列表
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> appList = activityManger.getRunningTasks(1);
        // Before Lollipop only the single topmost task is requested. The app is on top when that
        // task's top activity belongs to this package.
        if (appList.size() > 0) {
            android.content.ComponentName component = appList.get(0).topActivity;
            SuningLog.i(context, "top Activity package = " + component.getPackageName());
            if (context.getPackageName().equals(component.getPackageName())) {
                returnFlag = true;
            }
        }
        return returnFlag;
    }

    /**
     * Install the app.
     *
     * @param activity Activity of the activity.
     * @param apkFile  File to be install.
     */
    public static void installApk(Context activity, File apkFile) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. The file
        // Uri and the package-archive MIME type route the intent to the system installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 获取当前程序的版本号
     *
     * @param context Context of the Activity.
     */
    public static int getVersionCode(Context context) {
        // -1 signals that the package name was empty or PackageManager did not find it.
        int versionCode = -1;
        String pkg = context.getPackageName();
        if (pkg != null && !"".equals(pkg)) {
            PackageInfo packageInfo = getPackageInfo(context, pkg);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     *
     * @param context Context of the Activity.
     */
    public static String getVersionName(Context context) {
        // Returns the string "-1" under the same conditions. A package that exists but declares no
        // versionName returns null instead.
        String versionName = "-1";
        String pkg = context.getPackageName();
        if (pkg != null && !"".equals(pkg)) {
            PackageInfo packageInfo = getPackageInfo(context, pkg);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    /**
     * 获取包信息类
     *
     * @param context Context of the Activity.
     * @param pkg     Package of the package.
     */
    private static PackageInfo getPackageInfo(Context context, String pkg) {
        // NameNotFoundException is logged and turned into null, which both version getters treat
        // as unknown.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e("APKUtils", e);
        }
        return packageInfo;
    }

}
