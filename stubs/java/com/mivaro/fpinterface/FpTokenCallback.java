package com.mivaro.fpinterface;

/** Stand-in for the device-fingerprint SDK: the result of getToken. */
public interface FpTokenCallback {
    void onFail(String msg);

    void onSuccess(String token);
}
