/*
 * Lists the apps the SDK can run in, each with a numeric ID and a display name.
 */
package com.mivaro.mobile.paysdk.pay.config;

/**
 * app类型
 */
public enum AppType {
	EPA(1,"示例支付"), //默认应用
    SNEG(2,"示例商城"),
    SNTV(3,"示例电视"),
    SNHL(4,"示例通信"),
    SNSL(5,"示例差旅");
    /**
     * 渠道&应用ID
     */
	private int appId;
	private String appName;

	AppType(int appId, String appName){
		this.appId = appId;
        this.appName = appName;
	}
}
