/*
 * Static holder of device parameters read by RiskInfo and DeviceFpManager2. Only appId has a
 * setter here; the text getters turn null or empty into "", while getToken can return null and
 * source starts at 0.
 */
package com.mivaro.mobile.epa.riskinfomodule.device;

import android.text.TextUtils;

public final class DeviceParams {
    private static String token;
    /**
     * RiskInfo.getDeviceToken asks DeviceFpManager2 for a token only when this equals 1 and an
     * appId is set.
     */
    private static int source = 0;
    private static String appId;
    private static String channel;
    private static String version;
    private static String platform;
    private static String userAgent;

    public static String getToken() {
        return token;
    }

    public static int getSource() {
        return source;
    }

    public static void setAppId(String appId) {
        DeviceParams.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return TextUtils.isEmpty(channel) ? "" : channel;
    }

    public static String getVersion() {
        return TextUtils.isEmpty(version) ? "" : version;
    }

    public static String getPlatform() {
        return TextUtils.isEmpty(platform) ? "" : platform;
    }

    public static String getUserAgent() {
        return TextUtils.isEmpty(userAgent) ? "" : userAgent;
    }
}
