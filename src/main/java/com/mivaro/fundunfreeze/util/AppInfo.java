/*
 * Holds process-wide static values, the token and session id, which are set and read from
 * anywhere. It also works out the host package name and a platform code derived from that name.
 */
package com.mivaro.fundunfreeze.util;

import android.text.TextUtils;

import com.mivaro.fundunfreeze.FundUnfreezeEntry;

public class AppInfo {

    private static String sessionId; //sessionId
    private static String packageName;
    private static String token; //token

    public static String getToken() {
        return token;
    }

    public static void setSessionId(String sessionId) {
        AppInfo.sessionId = sessionId;
    }

    public static String getPackageName() {
        // The result is cached after the first call, including the fallback name used while
        // app_ctx is null, so a context set later does not change it.
        if(TextUtils.isEmpty(packageName)){
            packageName = FundUnfreezeEntry.app_ctx != null ? FundUnfreezeEntry.app_ctx.getPackageName() : "com.mivaro.mobile.epa";
        }
        return packageName;
    }

    public static void setToken(String token) {
        AppInfo.token = token;
    }

    /**
     * Gives "EPP_ANDROID" for package com.mivaro.mobile.epa and "SN_ANDROID" for any other.
     */
    public static String getPlatformCode(){
        StringBuilder sb = new StringBuilder();
        if("com.mivaro.mobile.epa".equals(AppInfo.getPackageName())){
            sb.append("EPP");
        }else {
            sb.append("SN");
        }
        sb.append("_ANDROID");
        return sb.toString();
    }
}
