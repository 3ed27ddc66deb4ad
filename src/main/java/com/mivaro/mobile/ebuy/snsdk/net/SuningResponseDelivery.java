package com.mivaro.mobile.ebuy.snsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;

/**
 * Delivers every response and error on the main thread.
 */
public class SuningResponseDelivery extends ExecutorDelivery {

    public SuningResponseDelivery() {
        super(new Handler(Looper.getMainLooper()));
    }
}
