package com.mivaro.fpinterface;

/** Stand-in for the device-fingerprint SDK: asks for the device token. */
public interface DeviceFpInter {
    void getToken(FpTokenCallback callback);
}
