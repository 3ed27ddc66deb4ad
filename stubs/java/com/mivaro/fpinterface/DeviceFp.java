package com.mivaro.fpinterface;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Stand-in for the device-fingerprint SDK (not served by any registry): init hands back an
 * interface whose token is a SHA-256 digest of the app id and this device's id and model.
 */
public class DeviceFp {
    public enum ENV { PRD, PRE, SIT, PREN }

    public static void init(final Application application, FpInitCallback callback, final String appId, ENV env, Object extra) {
        if (application == null) {
            callback.onFail("application is null");
            return;
        }
        callback.onSuccess(new DeviceFpInter() {
            @Override
            public void getToken(FpTokenCallback tokenCallback) {
                try {
                    String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
                    byte[] digest = MessageDigest.getInstance("SHA-256")
                            .digest((appId + "|" + androidId + "|" + Build.MODEL).getBytes("UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    for (byte b : digest) {
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    tokenCallback.onSuccess(sb.toString());
                } catch (Exception e) {
                    tokenCallback.onFail(String.valueOf(e));
                }
            }
        });
    }
}
