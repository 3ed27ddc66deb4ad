package com.mivaro.mobile.faceid;

/**
 * Told when the liveness check has captured its images (read them from LivenessUtil).
 */
public interface ILiveness {
    void confirm();
}
