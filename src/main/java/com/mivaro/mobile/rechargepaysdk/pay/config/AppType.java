/*
 * Five app types, each pairing a numeric id from 1 to 5 with a display name.
 */
package com.mivaro.mobile.rechargepaysdk.pay.config;

public enum AppType {

	EPA(1, "示例钱包"),
	SNEG(2, "示例商城"),
	SNTV(3, "示例TV"),
	SNHL(4, "示例互联"),
	SNSL(5, "示例商旅");
	
	private int appId;
	
	private String appName;
	
	private AppType(int id, String name) {
		this.appId = id;
		this.appName = name;
	}
	
}
