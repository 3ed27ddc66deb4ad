package com.galvedor.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息与本地保存的推送 token
 */
public final class YXDeviceUtils {

	private static final String TAG = "YXDeviceUtils";
	private static final String PREF_NAME = "galvedor_push";
	private static final String KEY_SUNING_TOKEN = "suningToken";
	private static final String KEY_HUAWEI_TOKEN = "huaweiToken";

	private YXDeviceUtils() {
	}

	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getSuningTokenFromPref(Context context) {
		return pref(context).getString(KEY_SUNING_TOKEN, "");
	}

	public static void saveSuningTokenToPref(Context context, String token) {
		pref(context).edit().putString(KEY_SUNING_TOKEN, token).apply();
	}

	public static String getHuaWeiTokenFromPref(Context context) {
		return pref(context).getString(KEY_HUAWEI_TOKEN, "");
	}

	public static void saveHuaWeiTokenToPref(Context context, String token) {
		pref(context).edit().putString(KEY_HUAWEI_TOKEN, token).apply();
	}

	/** wlan0 的 MAC 地址，取不到时为空 */
	public static String getMacAddr() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(ni.getName())) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					sb.append(String.format("%02X:", b));
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[getMacAddr] " + e);
		}
		return "";
	}

	/** 设备 IMEI，没有权限或取不到时为空 */
	@SuppressWarnings("MissingPermission")
	public static String getDeviceIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[getDeviceIMEI] " + e);
			return "";
		}
	}
}
