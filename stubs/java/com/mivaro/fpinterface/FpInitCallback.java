package com.mivaro.fpinterface;

/** Stand-in for the device-fingerprint SDK: the result of init. */
public interface FpInitCallback {
    void onFail(String msg);

    void onSuccess(DeviceFpInter deviceFpInter);
}
