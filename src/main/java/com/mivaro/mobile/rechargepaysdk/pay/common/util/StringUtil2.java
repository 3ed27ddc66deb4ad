/*
 * Converts money amounts between fen strings and yuan text, and has small string helpers. It also
 * holds a process-wide app id, written by setAppId and read by getAppId.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil2 {

	private final static String TAG = StringUtil2.class.getSimpleName();

	private static String cachedAppId = "";

	public static String fenToYuan(String value) {
		if (TextUtils.isEmpty(value)) {
			value = "0";
		}
		// "1234" becomes 12.34 and is shown as "12.34"; unparseable text is logged and gives
		// "0.00".
		DecimalFormat df = new DecimalFormat("#0.00");

		Double result = 0.0;
		try {
			result = Double.valueOf(value) / 100;
		} catch (Exception e) {
			LogHelper.debug(TAG, "fenToYuan error: value" + value);

		}
		return df.format(result);
	}

	public static String fenToYuanForChannel(String value) {
		if (TextUtils.isEmpty(value)) {
			value = "0";
		}
		// Formats to whole yuan with DecimalFormat's default half-even rounding, e.g. "1234" gives
		// "12" and "150" gives "2".
		DecimalFormat df = new DecimalFormat("#0");

		Double result = 0.0;
		try {
			result = Double.valueOf(value) / 100;
		} catch (Exception e) {
			LogHelper.debug(TAG, "fenToYuanForChannel error: value" + value);

		}
		return df.format(result);
	}


	// Strips currency signs and commas, then keeps at most two decimals as fen.
	public static String yuanToFen(String str) {
		if (TextUtils.isEmpty(str)) {
			str = "0";
		}
		// Decimals beyond two are truncated, not rounded: "1,234.567" becomes "1234.56", then
		// "123456". "12.5" gets one zero to "1250", and "12." and "12" both give "1200". Text
		// still not numeric makes Long.valueOf throw.
		String returns = str.replaceAll("\\$|\\￥|\\,", "");
		int posDecimalPoint = returns.indexOf(".");
		int lengthTotal = returns.length();
		// Counts the point plus the digits after it, so 3 or more means at least two decimals are
		// present.
		int lengthDecimalPoint = lengthTotal - posDecimalPoint;
		Long resultFen = 0L;
		if (posDecimalPoint == -1) {
			returns += "00";
			resultFen = Long.valueOf(returns);
		} else {
			if (lengthDecimalPoint >= 3) {
				returns = returns.substring(0, posDecimalPoint + 3);
				returns = returns.replace(".", "");
				resultFen = Long.valueOf(returns);

			} else if (lengthDecimalPoint == 2) {
				returns = returns.substring(0, posDecimalPoint + 2);
				returns = returns.replace(".", "");
				returns += "0";
				resultFen = Long.valueOf(returns);
			} else {
				returns = returns.substring(0, posDecimalPoint + 1);
				returns = returns.replace(".", "");
				returns += "00";
				resultFen = Long.valueOf(returns);
			}
		}
		return resultFen.toString();
	}

	public static String lastFourDigits(String str) {

		if (TextUtils.isEmpty(str)) {
			return "";
		}

		// Strings shorter than four characters give "" rather than the whole string.
		if (str.length() < 4) {
			return "";
		}

		return str.substring(str.length() - 4);
	}

	public static String getBundleStringOrDefault(Bundle bundle, String key, String defaultStr) {
		String ret = bundle.getString(key);
		// Only a null value falls back to the default; a stored empty string is returned as is.
		if (bundle.getString(key) != null) {
			return ret;
		}
		return defaultStr;
	}

	public static boolean matchesPattern(String value, String patternReg) {
		if (value == null) {
			return false;
		}
		// An empty pattern accepts any non-null value; otherwise the whole value must match, not
		// just part of it.
		if (TextUtils.isEmpty(patternReg)) {
			return true;
		}
		Pattern pattern = Pattern.compile(patternReg);
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

	public static String getAppId() {
		return cachedAppId;
	}

	public static void setAppId(String appId) {
		StringUtil2.cachedAppId = appId;
	}
}
