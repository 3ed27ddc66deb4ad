/*
 * Holds the fields common to app and component requests, and startDownloadTask copies every one of
 * them into DownloadInfo. The accessors are final, so subclasses can add fields but cannot change
 * how these are read. Unset fields keep Java defaults: false, null or 0.
 */
package com.mivaro.mobile.download.bean;

public abstract class BaseDownloadInfo {
    private boolean nonWifiDownload;
    private String filedir;
    private boolean isNoticeDownloading;
    /**
     * Becomes DownloadInfo's privateFileId, which is the id column of the stored table.
     */
    private int privateFileId;
    private int vcode;
    private String mobileDownloadType;

    public final boolean isNonWifiDownload() {
        return nonWifiDownload;
    }

    public final void setNonWifiDownload(boolean nonWifiDownload) {
        this.nonWifiDownload = nonWifiDownload;
    }

    public final String getFiledir() {
        return filedir;
    }

    public final boolean isNoticeDownloading() {
        return isNoticeDownloading;
    }

    public final void setNoticeDownloading(boolean noticeDownloading) {
        isNoticeDownloading = noticeDownloading;
    }

    public final void setFiledir(String filedir) {
        this.filedir = filedir;
    }

    public final int getPrivateFileId() {
        return privateFileId;
    }

    public final void setPrivateFileId(int privateFileId) {
        this.privateFileId = privateFileId;
    }

    public final int getVcode() {
        return vcode;
    }

    public final void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public final String getMobileDownloadType() {
        return mobileDownloadType;
    }

    public final void setMobileDownloadType(String mobileDownloadType) {
        this.mobileDownloadType = mobileDownloadType;
    }
}
