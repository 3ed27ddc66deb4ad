package com.mivaro.mobile.epa.paypwdmanager.util;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;

/**
 * Hands the flow's click statistics to the host's TrackListener given to setPayPwd.
 */
public final class StatisticsTracker {

    private StatisticsTracker() {
    }

    public static void track(String action, String label) {
        PayPwdManager.TrackListener listener = PayPwdManager.getInstance().getTrackListener();
        if (listener != null) {
            listener.clickTrack(action, label);
        }
    }

    public static void trackClick(String action, String label) {
        track(action, label);
    }
}
