/*
 * Groups the purchase, share and login configurations.
 */
package com.mivaro.reader.home.model;

import java.io.Serializable;

/**
 * 模块配置
 */
public class ModuleConfig implements Serializable {

    AlipayModule buyModule;
    ShareModule shareModule;
    LoginModule loginModule;

    public final AlipayModule getBuyModule() {
        return buyModule;
    }

    public final ShareModule getShareModule() {
        return shareModule;
    }

    public final LoginModule getLoginModule() {
        return loginModule;
    }

    /**
     * getLoginModule, getLoginConfig and getTag all return the same loginModule reference, so they
     * are interchangeable.
     */
    public final LoginModule getLoginConfig() {
        return loginModule;
    }

    public final LoginModule getTag() {
        return loginModule;
    }
}
