package com.ifaa.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ifaa.sdk.auth.AuthenticatorCallback;
import com.ifaa.sdk.auth.IAuthenticator;
import com.ifaa.sdk.auth.message.AuthenticatorMessage;
import com.ifaa.sdk.auth.message.AuthenticatorResponse;

import java.security.MessageDigest;

/**
 * Stand-in for the IFAA fingerprint SDK (on no public registry). There is no sensor here: the
 * finger's result is what a test sets in {@link #fingerResult} (100 matches). A matched
 * registration or authentication signs the server's token with the device id (SHA-256, hex) and
 * reports it on the main thread.
 */
public class AuthenticatorManager {
    /** The next finger's result (100 match, 101 no match, 102 cancelled, 129 locked). */
    public static int fingerResult = 100;
    /** Whether the device has a sensor, and a finger enrolled in the system. */
    public static boolean supported = true;
    public static boolean enrolled = true;

    public static IAuthenticator create(final Context context, int authType, String appId) {
        final String deviceId = "ifaa-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new IAuthenticator() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            public boolean isSupported() {
                return supported;
            }

            public boolean hasEnrolled() {
                return supported && enrolled;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public int checkUserStatus(String uid) {
                return hasEnrolled() ? 1 : 0;
            }

            public void process(final AuthenticatorMessage message, final AuthenticatorCallback callback) {
                handler.post(new Runnable() {
                    public void run() {
                        int result = message.getType() == 4 ? 100 : fingerResult;
                        callback.onResult(new AuthenticatorResponse(result, result == 100 ? sign(message.getData()) : null));
                    }
                });
            }

            public void cancel() {
            }

            public void startSystemEnrollManger() {
            }

            private String sign(String token) {
                try {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("SHA-256").digest((deviceId + "|" + token).getBytes("UTF-8"))) {
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    /** The authentication data the server keeps for this device and user. */
    public static String getAuthData(Context context, String uid) {
        return "ifaa-auth:" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + ":" + (uid == null ? "" : uid);
    }
}
