package com.mivaro.mobile.epa.paypwdmanager.common;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * Environment of the pay-password module; the module reads its URLs from Environment_Config.
 */
public final class PpmEnvConfig {

    private PpmEnvConfig() {
    }

    public static void initNetWork(Environment_Config.NetType netType) {
        // A null netType (an unknown environment name) leaves the current environment unchanged.
        if (netType != null) {
            Environment_Config.initNetWord(netType);
        }
    }
}
