/*
 * Holds one update package description, filled from a JSON object by key name or through setters.
 * times, currentTime and dayTimes have getters only. Text fields read with optString become an
 * empty string when their key is missing. A default-constructed instance leaves them null, except
 * appPackage and appName, which start with fixed defaults. packNVersion is the only numeric field
 * and is parsed from a string.
 */
package com.mivaro.reader.base.version.update;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import org.json.JSONObject;

public final class PackInfo {
    private String packType;
    /**
     * These defaults survive the JSON constructor, since no key overwrites them.
     */
    private String appPackage = "com.mivaro.reader";
    private String appName = "示例阅读器";
    private String packId;
    private String switchType;
    private String packVersion;
    private String resourceAddr;
    private String remark;
    private int packNVersion;

    /**
     * Raw strings copied from the JSON without parsing; only the JSON constructor sets them.
     */
    private String times;
    private String sign;
    // 服务器时间
    private String currentTime;
    // 需要间隔多少天
    private String dayTimes;

    public PackInfo() {
    }

    /**
     * 从{@link VersionResponse#VersionResponse(JSONObject)}调用。
     */
    public PackInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            setPackType(jsonObject.optString("packtype"));
            setPackId(jsonObject.optString("packid"));
            setPackVersion(jsonObject.optString("packversion"));
            setRemark(jsonObject.optString("remark"));
            // The address is read from the resourceaddrall key, not from a key named after the
            // field.
            setResourceAddr(jsonObject.optString("resourceaddrall"));
            setSwitchType(jsonObject.optString("switchtype"));
            times = jsonObject.optString("times");
            setSign(jsonObject.optString("sign"));
            currentTime = jsonObject.optString("currentTime");
            dayTimes = jsonObject.optString("daytimes");

            // N version code
            String packNVersion = jsonObject.optString("packnversion");
            // "205" gives 205. An empty or missing value leaves the field at 0; so does text such
            // as "2.0", after the NumberFormatException is logged.
            try {
                if (!TextUtils.isEmpty(packNVersion)) {
                    setPackNVersion(Integer.valueOf(packNVersion));
                }
            } catch (Exception e) {
                SuningLog.e(this, e);
            }
        }
    }

    /********* package get ***********/

    public final String getPackType() {
        return packType;
    }

    public final String getAppPackage() {
        return appPackage;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getPackId() {
        return packId;
    }

    public final String getSwitchType() {
        return switchType;
    }

    public final String getPackVersion() {
        return packVersion;
    }

    public final String getResourceAddr() {
        return resourceAddr;
    }

    public final String getRemark() {
        return remark;
    }

    public final int getPackNVersion() {
        return packNVersion;
    }

    /********* package set ***********/

    public final void setPackType(String packType) {
        this.packType = packType;
    }

    public final void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setPackId(String packId) {
        this.packId = packId;
    }

    public final void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public final void setPackVersion(String packVersion) {
        this.packVersion = packVersion;
    }

    public final void setResourceAddr(String resourceAddr) {
        this.resourceAddr = resourceAddr;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setPackNVersion(int packNVersion) {
        this.packNVersion = packNVersion;
    }

    public final String getTimes() {
        return times;
    }

    public final String getSign() {
        return sign;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }

    public final String getCurrentTime() {
        return currentTime;
    }

    public final String getDayTimes() {
        return dayTimes;
    }

}
