/*
 * Process-wide singleton holding the chosen environment name and an initialized flag. Each setter
 * mirrors its change into the kernel SdkEnvironment and returns the instance, so calls chain as
 * getInstance().setEnvironment("sit").init().
 */
package com.mivaro.mobile.rechargepaysdk.pay.config;

/**
 * 环境初始化类
 *
 */
public final class SdkEnvironment {
    private static SdkEnvironment instance = new SdkEnvironment();

    public static SdkEnvironment getInstance() {
        return instance;
    }

    /**
     * Defaults to "prd"; UrlConfig reads it once, when UrlConfig is first built.
     */
    private String environment = "prd";

    private AppType appType = AppType.EPA;

    private boolean initialized = false;

    private SdkEnvironment() {
    }

    public final SdkEnvironment setEnvironment(final String env) {
        this.environment = env;
        com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment.setEnvironment(environment);

        return instance;
    }

    public final SdkEnvironment init() {
        this.initialized = true;
        com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment.markInitialized();
        return instance;
    }

    public final String getEnvironment() {
        return environment;
    }

    public final boolean isInitialized() {
        return initialized;
    }
}
