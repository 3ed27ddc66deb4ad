package com.mivaro.mobile.epa.kits;

import android.app.Application;

/**
 * Holds the host application for the wallet kits; the host (or an SDK entry) hands it in once.
 */
public class EpaKitsApplication {
    private static Application mContext;

    private EpaKitsApplication() {
    }

    public static Application getInstance() {
        return mContext;
    }

    public static void setmContext(Application context) {
        if (context != null) {
            mContext = context;
        }
    }
}
