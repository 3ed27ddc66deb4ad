/*
 * Stand-in for Umeng's common SDK (com.umeng.umsdk:common). The real one is on Maven Central, but it starts Umeng's
 * analytics, which report to Umeng's own hosts that no setting can point at the local server; here it only keeps
 * the settings.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context context;
    private static int deviceType;
    private static String pushSecret;

    private UMConfigure() {
    }

    public static void init(Context ctx, int type, String secret) {
        context = ctx.getApplicationContext();
        deviceType = type;
        pushSecret = secret;
    }

    public static boolean isInit() {
        return context != null;
    }
}
