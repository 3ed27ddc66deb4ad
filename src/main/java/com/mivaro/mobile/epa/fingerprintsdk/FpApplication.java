package com.mivaro.mobile.epa.fingerprintsdk;

import android.app.Application;

/**
 * The host application, handed in by the pay kernel at start.
 */
public class FpApplication {
    private static Application application;

    public static Application getInstance() {
        return application;
    }

    public static void setFpApplication(Application app) {
        application = app;
    }
}
