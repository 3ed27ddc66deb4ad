/*
 * Holds the APK-specific fields that startDownloadTask reads: package name, app name, version
 * name, download path and file name. Package name and app name start with fixed defaults until
 * they are set. The shared flags and ids come from BaseDownloadInfo.
 */
package com.mivaro.mobile.download.bean;

public final class AppDownloadInfo extends BaseDownloadInfo {

    private String packageName = "com.mivaro.mobile.ebuy";
    private String appName = "示例商城";
    private String versionName;
    /**
     * Must be non-empty, or startDownloadTask returns without sending a notice or starting the
     * service.
     */
    private String downloadPath;
    private String fileName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getFileName() {
        return fileName;
    }
}
