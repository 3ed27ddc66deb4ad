/*
 * Holds cashier settings in one eagerly created instance whose defaults are the prd environment,
 * app EPA, and checkout and login turned on. setEnvironment stores the name and passes it on to
 * SdkEnvironment. reset turns checkout back on and marks SdkEnvironment initialized. Both return
 * the instance, so calls can be chained.
 */
package com.mivaro.mobile.paysdk.pay.config;

import android.util.Log;

import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;

/**
 * @Description: 收银台参数配置（单例）
 */
public final class ConfigCashier {
    public boolean enabled;
    /**
     * 环境设置
     * 默认prd
     */
    private String environment;

    /**
     * 应用
     * 默认EPA
     */
    private AppType appType;

    private boolean checkoutEnabled;

    private boolean loginEnabled;

    /**
     * Created when the class loads, so the constructor's defaults are in place before any caller
     * can reach getInstance.
     */
    private static ConfigCashier instance = new ConfigCashier();

    private ConfigCashier() {
        enabled = false;
        environment = "prd";
        appType = AppType.EPA;
        checkoutEnabled = true;
        loginEnabled = true;
        Log.e("EPA_","ConfigCashier has bean newed: time="+System.currentTimeMillis());

    }

    public static ConfigCashier getInstance() {
        return instance;
    }

    public final ConfigCashier setEnvironment(String environment) {
        Log.e("EPA_","setEnvironment : time="+System.currentTimeMillis());
        this.environment = environment;
        SdkEnvironment.setEnvironment(environment);
        return instance;
    }

    public final ConfigCashier reset() {
        this.checkoutEnabled = true;
        SdkEnvironment.markInitialized();
        return instance;
    }

    public final String getEnvironment() {
        return environment;
    }

    public final boolean isCheckoutEnabled() {
        return checkoutEnabled;
    }

    public final boolean isLoginEnabled() {
        return loginEnabled;
    }
}
