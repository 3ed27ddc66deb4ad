/*
 * Holds per-platform integer switches for the login providers plus one fx switch, exposing the
 * Android switches both as ints and as strings.
 */
package com.mivaro.reader.home.model;

import java.io.Serializable;

/**
 *登录模块配置
 */
public final class LoginModule implements Serializable {

    private int suningAndroidButton;
    private int suningIOSButton;
    private int qqAndroidButton;
    private int qqIOSButton;
    private int weixinAndroidButton;
    private int weixinIOSButton;
    /**
     * Backs both getFxButton and getUrlType, so the two always return the same value.
     */
    private int fxButton;

    public final int getWeixinAndroidButton() {
        return weixinAndroidButton;
    }

    public final int getSuningAndroidButton() {
        return suningAndroidButton;
    }

    public final int getQqAndroidButton() {
        return qqAndroidButton;
    }

    public final int getFxButton() {
        return fxButton;
    }

    // The login screen reads these flags as strings ("0" hides a provider).
    public final String getEbuyConfig() {
        // String.valueOf gives the decimal text of the int; for example, a stored 1 returns "1".
        return String.valueOf(suningAndroidButton);
    }

    public final String getWechatConfig() {
        return String.valueOf(weixinAndroidButton);
    }

    public final String getQqConfig() {
        return String.valueOf(qqAndroidButton);
    }

    /**
     * Selects the discovery floor endpoint (1 = fx home).
     */
    public final int getUrlType() {
        return fxButton;
    }
}
