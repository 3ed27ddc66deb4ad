package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.a.b;

/**
 * Stand-in for the Megvii liveness SDK's licence manager (the SDK is on no public registry).
 * a() is the licence's remaining validity; only the licence server grants one, and its stand-in
 * ({@link b}) always refuses, so it stays 0.
 */
public class LivenessLicenseManager implements b.Licensed {
    private long expiry;

    public LivenessLicenseManager(Context context) {
    }

    public long a() {
        return Math.max(0, expiry - System.currentTimeMillis());
    }

    public void grant(long expiry) {
        this.expiry = expiry;
    }
}
