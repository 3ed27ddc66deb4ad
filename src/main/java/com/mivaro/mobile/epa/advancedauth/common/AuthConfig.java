/*
 * Static holder of the current flow's app ID, user token, source, order number, source type and
 * callback; the getters return null until init runs, and each init replaces all six values.
 */
package com.mivaro.mobile.epa.advancedauth.common;

import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthHelper;
import com.mivaro.mobile.epa.kits.common.SourceConfig;

/**
 * Values of the current advanced real-name flow, set by AdvancedAuthHelper.doAdvancedRealName.
 */
public final class AuthConfig {
    private static String appId;
    private static String userToken;
    private static String source;
    private static String requestOrderNo;
    private static SourceConfig.SourceType sourceType;
    private static AdvancedAuthHelper.AuthCallback authCallback;

    private AuthConfig() {
    }

    /**
     * @param source "EPP_ANDROID" or "SN_ANDROID": the terminal type the requests send
     */
    public static void init(String appId, String userToken, String source, String requestOrderNo,
                            SourceConfig.SourceType sourceType, AdvancedAuthHelper.AuthCallback callback) {
        // Every field is overwritten, null included, so a later flow's values fully replace the
        // previous flow's.
        AuthConfig.appId = appId;
        AuthConfig.userToken = userToken;
        AuthConfig.source = source;
        AuthConfig.requestOrderNo = requestOrderNo;
        AuthConfig.sourceType = sourceType;
        AuthConfig.authCallback = callback;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static String getSource() {
        return source;
    }

    public static String getRequestOrderNo() {
        return requestOrderNo;
    }

    public static SourceConfig.SourceType getSourceType() {
        return sourceType;
    }

    /**
     * The callback stays referenced here after the flow ends, until the next init replaces it.
     */
    public static AdvancedAuthHelper.AuthCallback getAuthCallback() {
        return authCallback;
    }
}
