package com.mivaro.mobile.download.bean;

/**
 * A component file to download (a book, a chapter, a resource package). DownloadController copies
 * its path, file name, version, product code and name and extra data into DownloadInfo.
 */
public final class ComDownloadInfo extends BaseDownloadInfo {

    private String downloadPath;
    private String fileName;
    private String versionName;
    private String prodectCode;
    private String prodectName;
    private String extraData;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getProdectCode() {
        return prodectCode;
    }

    public void setProdectCode(String prodectCode) {
        this.prodectCode = prodectCode;
    }

    public String getProdectName() {
        return prodectName;
    }

    public void setProdectName(String prodectName) {
        this.prodectName = prodectName;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
