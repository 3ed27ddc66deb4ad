package com.mivaro.reader.base.version.apk;

import java.io.Serializable;

public final class ApkInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * app 名称
     */
    private String apkName;

    /**
     * 包名
     */
    private String packageName;

    /**
     * 版本名
     */
    private String versionName;

    /**
     * 版本号
     */
    private int versionCode;

    /**
     * apk 文件路径
     */
    private String filePath;

    /**
     * 文件名，不带扩展名
     */
    private String fileName;

    /**
     * Setter for property 'apkName'.
     *
     * @param apkName Name of the apk.
     */
    public final void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * Setter for property 'packageName'.
     *
     * @param packageName Package of the package.
     */
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Getter for property 'versionName'.
     *
     * @return Value for property 'versionName'.
     */
    public final String getVersionName() {
        return versionName;
    }

    /**
     * Setter for property 'versionName'.
     *
     * @param versionName Value to set for property 'versionName'.
     */
    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Setter for property 'filePath'.
     *
     * @param filePath Path to set for property 'filePath'.
     */
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Setter for property 'fileName'.
     *
     * @param fileName Name of the file.
     */
    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public final String toString() {
        return "ApkInfo [apkName=" + apkName + ", packageName=" + packageName
                + ", versionName=" + versionName + ", versionCode=" + versionCode
                + ", filePath=" + filePath + ", fileName=" + fileName + "]";
    }

}
