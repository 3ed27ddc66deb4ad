package com.mivaro.mobile.epa.kits;

import android.app.Application;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;

/**
 * Holds the host application for the wallet kits; the host (or an SDK entry) hands it in once,
 * and the network kits get it too (their request headers need it).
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
            NetKitApplication.getInstance().setmContext(context);
        }
    }
}
