package com.galvedor.lib.utils;

import android.util.Log;

import com.galvedor.lib.GalveDorManager;

/**
 * 推送日志，{@link GalveDorManager#setLogDebug} 打开时输出到 logcat
 */
public final class YXLogUtils {

	private YXLogUtils() {
	}

	public static void d(String tag, String msg) {
		if (GalveDorManager.getLogDebug()) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (GalveDorManager.getLogDebug()) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (GalveDorManager.getLogDebug()) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (GalveDorManager.getLogDebug()) {
			Log.e(tag, msg);
		}
	}
}
