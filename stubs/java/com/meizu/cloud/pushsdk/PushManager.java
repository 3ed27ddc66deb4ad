/*
 * Stand-in for the Meizu push SDK (served by no public registry). Registering keeps the app id and makes this
 * install's push id; nothing is contacted.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import java.util.UUID;

public final class PushManager {

    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
        if (getPushId(context).isEmpty()) {
            context.getSharedPreferences("mzpush", Context.MODE_PRIVATE).edit()
                    .putString("pushId", UUID.randomUUID().toString()).putString("appId", appId).apply();
        }
    }

    public static String getPushId(Context context) {
        return context.getSharedPreferences("mzpush", Context.MODE_PRIVATE).getString("pushId", "");
    }
}
