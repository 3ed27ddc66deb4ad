/*
 * Static helpers for the payment kernel. They format the current time, hide the soft keyboard,
 * turn a string into an MD5 hex digest, cut a string at a separator, read the app label, and show
 * a cancel/help dialog. The only shared state is the two date formats kept as static fields.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 程序开发的基础的工具类，封装和开发无关的静态方法。
 *
 */
public final class CommonUtils {

	static SimpleDateFormat compactTimestampFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");

	/**
	 * Renders a 24-hour clock followed by the time-zone name; getCurrentTimestamp applies it to
	 * the current moment.
	 */
	static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

	public static String getCurrentTimestamp() {
		return timestampFormat.format(new Date());
	}

	public static void hideKeyboard(Activity activity) {
		// If no view has focus, or the focused view has no window token, there is nothing to hide
		// the keyboard from, so the call does nothing.
		if (activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) PayKernelApplication.getInstance()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	public static void hideKeyboardForView(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Hashes the UTF-8 bytes of data and returns the 16-byte digest as 32 lowercase hex
	 * characters. An unsupported encoding is logged and gives null; a missing MD5 provider is
	 * logged and ends the process.
	 */
	public static String md5Hex(String data) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(data.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			Logger.logError(e);
			System.exit(-1);
			return null;
		} catch (UnsupportedEncodingException e) {
			Logger.logError(e);
			return null;
		}
		byte[] md5hash = md.digest();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < md5hash.length; i++) {
			// Masking with 0xFF removes sign extension, and a single hex digit gets a leading
			// zero: byte 0x0A becomes "0a", and byte -1 becomes 0xFF, giving "ff".
			if (Integer.toHexString(0xFF & md5hash[i]).length() == 1)
				result.append("0").append(Integer.toHexString(0xFF & md5hash[i]));
			else
				result.append(Integer.toHexString(0xFF & md5hash[i]));
		}
		return result.toString();
	}

	public static String truncateAtSeparator(String o) {
		// '<' is searched for only when the string has no '&'. A cut at index 0 is not taken, so
		// "ab&c<d" gives "ab", "ab<c" gives "ab", and "&abc" is returned whole.
		int cutoff = o.indexOf('&');
		if (cutoff == -1)
			cutoff = o.indexOf('<');
		if (cutoff > 0)
			return o.substring(0, cutoff);
		return o;
	}

	public static String getAppName(Context context) {
		// Stays "" when the package lookup fails, so callers get an empty name rather than null.
		String appName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			appName = (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	public static void showHelpDialog(final FragmentActivity activity, String message, final String helpUrl) {
		// The button texts and the content go into the argument bundle, while the two listeners
		// are passed to CustomDialog separately. Cancel only dismisses; the help button dismisses
		// and then opens helpUrl.
		Bundle args = new Bundle();
		CustomDialog.setLeftBtnTxt(args, R.string.paysdk_cancel);
		CustomDialog.setRightBtnTxt(args, "查看帮助");
		CustomDialog.setContent(args, message);
		CustomDialog.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
			}
		});
		CustomDialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				ActivityUtil2.openHelpPage(activity, helpUrl);
			}
		});
		CustomDialog.show(activity.getSupportFragmentManager(), args);
	}

}
