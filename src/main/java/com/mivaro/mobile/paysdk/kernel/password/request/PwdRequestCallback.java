package com.mivaro.mobile.paysdk.kernel.password.request;

/**
 * Outcome of a password-setting request (turning on small or password-free pay).
 */
public interface PwdRequestCallback {

    void onSuccess();

    /** @param msg the server's message, shown to the user */
    void onFailure(String msg);
}
