/*
 * Keeps the Application and its screen DisplayMetrics in static fields for code that has no
 * Context. init stores the app, gives it to NetKitApplication and caches its metrics.
 * getDisplayMetrics fills the cache lazily from EpaKitsApplication when init never ran or received
 * null.
 */
package com.mivaro.mobile.epa.riskcheckmanager;

import android.app.Application;
import android.util.DisplayMetrics;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public final class AppHolder {
    private static Application application;
    private static DisplayMetrics displayMetrics;

    @Deprecated
    public static void init(Application app) {
        application = app;
        NetKitApplication.getInstance().setmContext(application);
        if (application != null) {
            displayMetrics = application.getResources().getDisplayMetrics();
        }
    }

    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null && EpaKitsApplication.getInstance() != null) {
            displayMetrics = EpaKitsApplication.getInstance().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }
}
