/*
 * Gives the pay password module access to the host Application and its screen metrics, and hands a
 * host-supplied Application to the network, fingerprint and risk-check modules.
 */
package com.mivaro.mobile.epa.paypwdmanager;

import android.app.Application;
import android.util.DisplayMetrics;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.riskcheckmanager.AppHolder;

public class PpmApplication {
    private static Application mContext = null;
    private static DisplayMetrics mDisplayMetrics;

    public static Application getInstance() {
        // Reads from EpaKitsApplication, not from the context stored by setPpmApplication.
        return EpaKitsApplication.getInstance();
    }

    /**
     * 初始化Application，并传给依赖的模块
     *
     * @param context
     */
    @Deprecated
    public static void setPpmApplication(Application context) {
        mContext = context;
        //设置给NetKit
        NetKitApplication.getInstance().setmContext(context);
        // Metrics are cached only for a non-null context, while the other modules receive the
        // value whether it is null or not.
        if (mContext != null) {
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        }
        //设置给FingerPrint用
        FpApplication.setFpApplication(mContext);
        AppHolder.init(mContext);
    }


    public static DisplayMetrics getDisplayMetrics() {
        // Fills the cache lazily from EpaKitsApplication; returns null when neither source has an
        // Application.
        if (mDisplayMetrics == null && EpaKitsApplication.getInstance() != null) {
            mDisplayMetrics = EpaKitsApplication.getInstance().getResources().getDisplayMetrics();
        }
        return mDisplayMetrics;
    }

}
