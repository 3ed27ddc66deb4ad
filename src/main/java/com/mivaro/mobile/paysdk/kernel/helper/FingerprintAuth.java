/*
 * Wraps a fingerprint authenticator and a fingerprint-payment proxy. The first three methods share
 * one static authenticator, created on first use from the application instance. If creation
 * returns null, each of them returns a neutral value and tries to create it again on the next
 * call. Opening and closing fingerprint payment go through FpProxyUtils, with the cookie store
 * from PayKernelApplication and the device id.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.app.Activity;

import com.ifaa.sdk.api.AuthenticatorManager;
import com.ifaa.sdk.auth.IAuthenticator;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

public final class FingerprintAuth {
    private static String appId = "";
    private static IAuthenticator authenticator;

    public static String getDeviceId() {
        if (authenticator == null) {
            authenticator = AuthenticatorManager.create(PayKernelApplication.getInstance(), 1, appId);
        }
        if (authenticator == null) {
            return "";
        }
        return authenticator.getDeviceId();
    }

    public static boolean isFingerprintAvailable() {
        if (authenticator == null) {
            authenticator = AuthenticatorManager.create(PayKernelApplication.getInstance(), 1, appId);
        }
        // Available only when an authenticator exists, the device supports it and at least one
        // fingerprint is enrolled.
        if (authenticator == null || !authenticator.isSupported() || !authenticator.hasEnrolled()) {
            return false;
        }
        return true;
    }

    public static int getUserStatus(String userId) {
        if (authenticator == null) {
            authenticator = AuthenticatorManager.create(PayKernelApplication.getInstance(), 1, appId);
        }
        // Returns 0 when no authenticator could be created.
        if (authenticator == null) {
            return 0;
        }
        return authenticator.checkUserStatus(userId);
    }

    /**
     * Only the text of the result reaches callback, and msg is dropped. callback must not be null
     * by the time the proxy answers.
     */
    public static void openFingerprintPay(Activity act, final FpResultCallback callback) {
        FpProxyUtils.getInstance().openFpPay(FpProxyUtils.SourceType.SDK_ANDROID, "", act, PayKernelApplication.getIfaaCookieStore(),
                DeviceInfo.getDeviceId(), new FpProxyUtils.OpenFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.OpenFpPayResult result, String msg) {
                        callback.onResult(result.getResult());
                    }
                });
    }

    public static void closeFingerprintPay(String userId) {
        // The close result is ignored, so the caller gets no outcome.
        FpProxyUtils.getInstance().closeFpPay(FpProxyUtils.SourceType.SDK_ANDROID, "", PayKernelApplication.getIfaaCookieStore(),
                DeviceInfo.getDeviceId(), false, userId, new FpProxyUtils.CloseFpPayListener() {
                    @Override
                    public void callBack(FpProxyUtils.CloseFpPayResult closeFpPayResult, String s) {

                    }
                });
    }

    public interface FpResultCallback {
        void onResult(String str);
    }
}
