/*
 * Holds the process-wide SDK settings: the environment name (default "prd"), the app type (default
 * EPA) and a debug flag. Environment and debug changes are passed on to SdkEnvironment.
 */
package com.mivaro.mobile.transfersdk.pay.config;

import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;

public final class PayConfig {

    private static PayConfig instance = new PayConfig();
    private String environment = "prd";
    private PayApp appType = PayApp.EPA;
    private boolean debugEnabled = false;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        return instance;
    }

    /**
     * UrlConfig reads the environment only once, when its class first loads, so call this before
     * anything touches UrlConfig. Returns the singleton so calls can be chained.
     */
    public final PayConfig setEnvironment(String environment) {
        this.environment = environment;
        SdkEnvironment.setEnvironment(environment);
        return instance;
    }

    /**
     * 开启调试模式
     */
    public final PayConfig enableDebug() {
        debugEnabled = true;
        SdkEnvironment.markInitialized();
        return instance;
    }

    public final String getEnvironment() {
        return environment;
    }

    public final boolean isDebugEnabled() {
        return debugEnabled;
    }
}
