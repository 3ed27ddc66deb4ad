package com.ifaa.sdk.auth;

import com.ifaa.sdk.auth.message.AuthenticatorMessage;

/** Stand-in for the IFAA SDK: the device's fingerprint authenticator. */
public interface IAuthenticator {
    boolean isSupported();

    boolean hasEnrolled();

    String getDeviceId();

    int checkUserStatus(String uid);

    void process(AuthenticatorMessage message, AuthenticatorCallback callback);

    void cancel();

    void startSystemEnrollManger();
}
