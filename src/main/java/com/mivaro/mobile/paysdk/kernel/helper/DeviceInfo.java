/*
 * Collects device and environment details: a device identifier, the first non-loopback IPv4
 * address, the carrier proxy host for the active mobile APN, and the app version name. The
 * telephony service is fetched once in a static initializer from the application instance, so that
 * instance must exist before this class is first used. The identifier comes from a caller-set
 * override if there is one. Otherwise it is the telephony device ID, then ANDROID_ID, then an MD5
 * hash built from several device fields.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 获取设备信息封装类
 *
 */
public final class DeviceInfo {

	/**
	 * Fetched once when the class loads. getDeviceId reads this field, while buildDeviceHash asks
	 * the context for its own instance.
	 */
	private static TelephonyManager telephonyManager;

	/**
	 * Empty means no override. A non-empty value set through setCustomDeviceId is returned as is,
	 * and every telephony lookup is skipped.
	 */
	private static String customDeviceId = "";

	static {
		Context context = PayKernelApplication.getInstance();
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static void setCustomDeviceId(String deviceId) {
		customDeviceId = deviceId;
	}

	public static String getDeviceId() {
		String result = null;
		Context context = PayKernelApplication.getInstance();
		if (TextUtils.isEmpty(customDeviceId)) {
			try {
				boolean valid = false;
				String deviceId = telephonyManager.getDeviceId();
				result = deviceId;
				// The telephony ID counts as valid only when it is non-null, non-empty and not the
				// literal text "null".
				if (null != deviceId && !"".equals(deviceId) && !"null".equals(deviceId)) {
					valid = true;
				}
				// 排除无效的 device id
				if (!TextUtils.isEmpty(deviceId)) {
					String regex = "([\\d])\\1{1,20}"; // the same digit repeated, e.g. 0000000000
					Pattern p = Pattern.compile(regex);
					// An ID that parses as a long and is one digit repeated 2 to 21 times is
					// rejected. Fifteen zeros, for example, sends the lookup on to ANDROID_ID.
					if (isNumeric(deviceId) && p.matcher(deviceId).matches()) {
						valid = false;
					}
				}
				// The fallback order is ANDROID_ID from secure settings, then the generated hash
				// when that value is null, empty or "null".
				if (!valid) {
					result = android.provider.Settings.Secure.getString(context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
					if (null == result || "".equals(result) || "null".equals(result)) {
						// 创建自己的设备id
						result = buildDeviceHash(context);
					}
				}
			} catch (Exception e) {
				// Any exception, including one from the fallbacks, makes the result an empty
				// string instead of propagating.
				result = "";
			}
		} else {
			result = customDeviceId;
		}
		return result;
	}

	/**
	 * True only when str parses as a signed long. Null, letters, or more digits than a long can
	 * hold all give false.
	 */
	private static boolean isNumeric(String str) {
		boolean valid = true;
		try {
			Long.parseLong(str);
		} catch (NumberFormatException e) {
			valid = false;
		}
		return valid;
	}

	/**
	 * @return 第一个非回环的 IPv4 地址, otherwise,return null.
	 */
	public static String getLocalIpAddress() {
		// Interfaces and their addresses are visited in enumeration order, and the first address
		// that is not loopback and whose text form is IPv4 is returned. With no such address the
		// result is null; a SocketException is logged and also gives null.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			Logger.logError("WifiPreference IpAddress---error-" + e.toString());
		}
		return null;
	}

	/**
	 * 获取移动网络 APN 对应的代理 ip, 如 cmwap, uniwap, 3gwap, ctwap  otherwise, return null.
	 */
	public static String getApnProxyHost(final Context context) {
		// Only an active network whose type name is "mobile" is examined. Its extra info (the APN
		// name) is compared ignoring case: cmwap, 3gwap and uniwap share one proxy host, and ctwap
		// has another. Wi-Fi, no active network, or any other APN gives null.
		String proxyHost = null;
		if (null == context) {
			return null;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null == networkInfo) {
				return null;
			}
			if ("mobile".equalsIgnoreCase(networkInfo.getTypeName())) {
				String extraInfo = networkInfo.getExtraInfo();
				if (null != extraInfo) {
					Logger.logDebug("apn", extraInfo);
					if ("cmwap".equalsIgnoreCase(extraInfo)) {
						proxyHost = "10.0.0.172";
					} else if ("3gwap".equalsIgnoreCase(extraInfo)) {
						proxyHost = "10.0.0.172";
					} else if ("uniwap".equalsIgnoreCase(extraInfo)) {
						proxyHost = "10.0.0.172";
					} else if ("ctwap".equalsIgnoreCase(extraInfo)) {
						proxyHost = "10.0.0.200";
					}
				}
			}
		}

		return proxyHost;
	}

	/**
	 * @return the version name. or "" if not found.
	 */
	public static String getAppVersionName(Context context) {
		// Any failure is logged and leaves the result as "". A null versionName in the package
		// info is passed through as null.
		String versionName = "";
		try {
			String pkName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(pkName, 0);
			versionName = info.versionName;
		} catch (Exception e) {
			Logger.logError(e);
		}
		return versionName;
	}

	/**
	 * Joins the telephony ID, SIM serial, ANDROID_ID, Build.SERIAL and a build-derived code into
	 * one string, where null values appear as the text "null". It then MD5-hashes that string into
	 * 32 uppercase hex characters.
	 */
	private static String buildDeviceHash(Context context) {
		StringBuilder sb = new StringBuilder();
		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String m_szImei = TelephonyMgr.getDeviceId();
		String m_szDevIDShort = "" + m_szImei; // Requires READ_PHONE_STATE
		String m_szSimSerialNumber = "" + TelephonyMgr.getSimSerialNumber(); // Requires READ_PHONE_STATE
		String m_szAndroidID = ""
				+ Settings.Secure.getString(PayKernelApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		String szSerial = "";
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) { // Build.SERIAL requires level 9
			szSerial = android.os.Build.SERIAL;
		}
		// "35" followed by the sum of the build field lengths modulo 10
		String devIDShort = "35" + (Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
				+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10
				+ Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10);
		// The build code is "35" followed by the sum of thirteen values, each 0 to 9, so it is 3
		// to 5 characters long; a sum of 47 gives "3547".
		String m_szLongID = m_szDevIDShort + m_szSimSerialNumber + m_szAndroidID + szSerial + devIDShort;
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
		// get md5 bytes
		byte p_md5Data[] = m.digest();
		// create a hex string
		String m_szUniqueID = new String();

		for (int i = 0; i < p_md5Data.length; i++) {
			// Byte 0x05 becomes "05", and byte -86, masked to 0xAA, becomes "aa", which is
			// uppercased to "AA" afterwards.
			int b = (0xFF & p_md5Data[i]);
			// if it is a single digit, make sure it have 0 in front (proper padding)
			if (b <= 0xF)
				m_szUniqueID += "0";
			// add number to string
			m_szUniqueID += Integer.toHexString(b);
		}

		m_szUniqueID = m_szUniqueID.toUpperCase();

		sb.append(m_szUniqueID);
		return sb.toString().toUpperCase();
	}
}
