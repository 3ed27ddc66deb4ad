package com.galvedor.lib.bean;

import android.os.Build;

import com.galvedor.lib.GalveDorManager;

/**
 * 设备、用户信息采集报文，由 {@link DeviceInfoBuilder} 或 {@link UserInfoBuilder} 生成
 */
public class YXAppInfo {

	/** 设备类型：1 为 Android */
	private static final String DEVICE_TYPE_ANDROID = "1";

	public String sdkVersion;
	public String deviceType;
	public String systemVersion;
	public String deviceBrands;
	public String deviceModel;
	public String systemBrandsVersion;
	public String deviceImei;
	public String deviceMac;
	public String appCode;
	public String appVersion;
	public String devicePushSwitch;
	public int devicePushType;
	public String devicePushToken;
	public String suningToken;
	public String custNo;

	private YXAppInfo(String appCode, int devicePushType, String devicePushToken) {
		this.appCode = appCode;
		this.devicePushType = devicePushType;
		this.devicePushToken = devicePushToken;
		this.deviceType = DEVICE_TYPE_ANDROID;
		this.sdkVersion = GalveDorManager.getVersion();
		this.systemVersion = Build.VERSION.RELEASE;
		this.deviceBrands = Build.BRAND;
		this.deviceModel = Build.MODEL;
	}

	@Override
	public String toString() {
		return "YXAppInfo{appCode=" + appCode + ", custNo=" + custNo + ", devicePushType=" + devicePushType
				+ ", devicePushToken=" + devicePushToken + ", devicePushSwitch=" + devicePushSwitch
				+ ", suningToken=" + suningToken + "}";
	}

	/** 设备信息：应用编码、推送通道、推送 token、推送开关（"1" 开） */
	public static class DeviceInfoBuilder {
		private final YXAppInfo info;

		public DeviceInfoBuilder(String appCode, int devicePushType, String devicePushToken, String devicePushSwitch) {
			info = new YXAppInfo(appCode, devicePushType, devicePushToken);
			info.devicePushSwitch = devicePushSwitch;
		}

		public YXAppInfo build() {
			return info;
		}
	}

	/** 用户信息：应用编码、会员编号、推送通道、推送 token */
	public static class UserInfoBuilder {
		private final YXAppInfo info;

		public UserInfoBuilder(String appCode, String custNo, int devicePushType, String devicePushToken) {
			info = new YXAppInfo(appCode, devicePushType, devicePushToken);
			info.custNo = custNo;
		}

		public YXAppInfo build() {
			return info;
		}
	}
}
