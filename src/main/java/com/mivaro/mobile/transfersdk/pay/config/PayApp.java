/*
 * Names each app the SDK can be set up for, pairing a numeric id with a display name.
 */
package com.mivaro.mobile.transfersdk.pay.config;

/**
 * SDK应用ID
 */
public enum PayApp {
    EPA(1, "示例钱包"),
    SNEG(2, "示例商城"),
    SNTV(3, "示例电视"),
    SNHL(4, "示例通信"),
    SNSL(5, "示例出行"),
    ;

    private int appId;
    private String appName;

    PayApp(int id, String name) {
        this.appId = id;
        this.appName = name;
    }
}
