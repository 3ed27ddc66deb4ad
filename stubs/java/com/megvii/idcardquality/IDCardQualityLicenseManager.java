package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.a.b;

/**
 * Stand-in for the Megvii ID-card-quality SDK's licence manager (the SDK is on no public
 * registry). a() is the licence's remaining validity; it is granted only by the licence server,
 * whose stand-in ({@link b}) always refuses, so it stays 0.
 */
public class IDCardQualityLicenseManager implements b.Licensed {
    private long expiry;

    public IDCardQualityLicenseManager(Context context) {
    }

    public long a() {
        return Math.max(0, expiry - System.currentTimeMillis());
    }

    public void grant(long expiry) {
        this.expiry = expiry;
    }
}
