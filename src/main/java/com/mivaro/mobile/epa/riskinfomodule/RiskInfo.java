package com.mivaro.mobile.epa.riskinfomodule;

import android.text.TextUtils;

import com.mivaro.mobile.epa.riskinfomodule.device.DeviceFpManager2;
import com.mivaro.mobile.epa.riskinfomodule.device.DeviceParams;

public final class RiskInfo {
	private static Boolean initialized = false;

	public static String getDeviceToken(){
		String token =DeviceParams.getToken();
		if(TextUtils.isEmpty(token)){
			if (DeviceParams.getSource() == 1 && !TextUtils.isEmpty(DeviceParams.getAppId())) {
				token = DeviceFpManager2.getInstance(DeviceParams.getAppId()).getToken();
			} else {
				token = "";
			}
		}
		return token;
	}

	public static String getChannel(){
		return DeviceParams.getChannel();
	}

	public static String getVersion(){
		return DeviceParams.getVersion();
	}

	public static String getPlatform(){
		return DeviceParams.getPlatform();
	}

	public static String getUserAgent(){
		return DeviceParams.getUserAgent();
	}

	/**
	 * Gyroscope axes and battery level: the risk module samples them only inside the wallet app,
	 * whose sensor collection is not part of this build, so each is "" (not measured).
	 */
	public static String getSensorX(){
		return "";
	}

	public static String getSensorY(){
		return "";
	}

	public static String getSensorZ(){
		return "";
	}

	public static String getBatteryPercent(){
		return "";
	}
}
