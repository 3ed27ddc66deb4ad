package com.mivaro.mobile.faceid.util;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Device id for the licence request and the capture screens' messages.
 */
public class FaceIdUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
