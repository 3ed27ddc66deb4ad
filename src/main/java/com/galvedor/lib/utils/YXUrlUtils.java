package com.galvedor.lib.utils;

import com.galvedor.lib.GalveDorManager;

/**
 * 汇讯推送服务地址，按 {@link GalveDorManager#getEnvConfig()} 的环境（pre、xgpre、prd）选择；
 * 设置了 mivaro.server 时指向该服务
 */
public final class YXUrlUtils {

	private YXUrlUtils() {
	}

	private static String getBaseUrl() {
		String server = System.getProperty("mivaro.server");
		if (server != null && server.length() > 0) {
			return server + "yxpush/";
		}
		return "http://yxpush" + GalveDorManager.getEnvConfig() + ".reader-test.example/yxpush/";
	}

	/** 推送到达、点击统计 */
	public static String getYXCollectUrl() {
		return getBaseUrl() + "collect.do";
	}

	/** 设备信息采集 */
	public static String getYXGatherUrl() {
		return getBaseUrl() + "deviceGather.do";
	}

	/** 用户信息采集 */
	public static String getYXUserInfoGatherUrl() {
		return getBaseUrl() + "userGather.do";
	}

	/** 设备推送开关 */
	public static String getYXSwitchUrl() {
		return getBaseUrl() + "pushSwitch.do";
	}
}
