package com.mivaro.reader;

import android.app.Application;

/**
 * The reader app's Application, named by the manifest.
 */
public class SuningApplication extends Application {

    private static SuningApplication instance;

    public static SuningApplication getInstance2() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
