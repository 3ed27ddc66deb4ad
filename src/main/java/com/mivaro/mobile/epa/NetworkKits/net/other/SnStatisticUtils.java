package com.mivaro.mobile.epa.NetworkKits.net.other;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * Reports a failed request (logged; there is no statistics service in this build).
 */
public class SnStatisticUtils {
    public static void fail(String type, String url, String errorMsg, String detail) {
        LogUtils.e("SnStatistic", type + " " + url + " " + errorMsg + "\n" + detail);
    }
}
