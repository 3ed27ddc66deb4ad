package com.mivaro.mobile.epa.kits.utils;

import com.mivaro.mobile.epa.riskinfomodule.RiskInfo;

/**
 * The device risk token that requests send as their app token.
 */
public class RiskTokenUtil {
    private static final RiskTokenUtil instance = new RiskTokenUtil();

    public static RiskTokenUtil getInstance() {
        return instance;
    }

    public String getToken() {
        return RiskInfo.getDeviceToken();
    }
}
