/*
 * Wraps android.util.Log so that a message is written only while the public debugEnabled flag is
 * true. debug, warn and logException use the fixed tag, and the tagged variants take the caller's
 * tag.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import android.util.Log;

@Deprecated
public final class KeyboardLog
{
	private static final String logTag = "CUSTOM_KEYBOARD_";
	private static final int maxTagLength = 16;
	/**
	 * Public and mutable so callers can switch logging at run time. It starts false, so nothing is
	 * logged until a caller sets it.
	 */
	public static boolean debugEnabled = false;

	public static void debug(String msg) {
		if (debugEnabled) {
			Log.d(logTag, msg);
		}
	}

	/**
	 * 透传调试方法的Extra Log Tag
	 *
	 * @param logKeyWord Extra Log Keyword
	 * @param msg        Log Message
	 */
	public static void debugTagged(String logKeyWord, String msg) {
		if (debugEnabled && msg != null) {
			Log.d(logKeyWord, msg);
		}

	}

	public static void info(String logKeyWord, String msg) {
		if (debugEnabled) {
			Log.i(logKeyWord, msg);
		}
	}

	public static void warnTagged(String logKeyWord, String msg) {
		if (debugEnabled) {
			Log.w(logKeyWord, msg);
		}
	}

	public static void warn(String msg) {
		if (debugEnabled) {
			Log.w(logTag, msg);
		}
	}

	public static void errorTagged(String logKeyWord, String msg) {
		if (debugEnabled) {
			Log.e(logKeyWord, msg);
		}
	}

	public static void logThrowable(Throwable e) {
		if (debugEnabled) {
			Log.e("", "", e);
		}
	}

	public static void logException(Throwable e) {
		if (debugEnabled) {
			Log.e(logTag, "", e);
		}
	}
}
