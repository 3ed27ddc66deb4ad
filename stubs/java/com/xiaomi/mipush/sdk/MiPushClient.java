/*
 * Stand-in for the Xiaomi push client (MiPush SDK, served by no public registry). Registering keeps the app id and
 * makes this install's registration id; nothing is contacted.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (getRegId(context).isEmpty()) {
            context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit()
                    .putString("regId", UUID.randomUUID().toString()).putString("appId", appId).apply();
        }
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", "");
    }
}
