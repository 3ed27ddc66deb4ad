package com.mivaro.mobile.epa.oss.config;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * The upload module's server address, taken from the current environment.
 */
public class ConfigNetwork {
    public final String ftisUrl;

    private ConfigNetwork() {
        ftisUrl = Environment_Config.getInstance().ftisUrl;
    }

    public static ConfigNetwork getConfigNetwork() {
        return new ConfigNetwork();
    }
}
