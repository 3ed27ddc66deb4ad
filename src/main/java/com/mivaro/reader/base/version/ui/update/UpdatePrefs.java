/*
 * Reads and resets the stored refusal counters that decide whether an automatic update prompt may
 * appear. The counts are raised by BaseVersionUpdate.recordDismissal, and the limits are stored by
 * VersionUpdateControl after each version check.
 */
package com.mivaro.reader.base.version.ui.update;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;

/**
 * 升级工具
 */
public final class UpdatePrefs {
	/**
	 * 是否触发更新消息: 更新取消次数、用户弹窗次数、当天取消次数、当天弹窗次数
	 * @return true|false 更新未达最大取消次数
	 */
	public static boolean isUpdateAllowed() {
		// Defaults apply when nothing is stored: a limit of 3 total refusals and no daily cap
		// (Integer.MAX_VALUE). Example: 2 total and 1 daily refusal against limits of 3 and 2 give
		// 2<3 and 1<2, so prompting is allowed; one more refusal makes both checks fail.
		int currentCancelCount = SuningSP.getInstance().getPreferencesVal(
				UpdateConfig.CANCEL_COUNT, 0);
		int usingCount = SuningSP.getInstance().getPreferencesVal(
				UpdateConfig.MAX_CANCEL_TIMES, 3);
		int dayCancelCount = SuningSP.getInstance().getPreferencesVal(
				UpdateConfig.DAY_CANCEL_COUNT, 0);
		int dayCount = SuningSP.getInstance().getPreferencesVal(
				UpdateConfig.DAY_TIMES, Integer.MAX_VALUE);
		boolean countflag = currentCancelCount < usingCount;
		boolean dayFlag = dayCancelCount < dayCount;
		return countflag && dayFlag;
	}

	public static int getNextAttempt() {
		// One-based number of the next prompt; VersionNormalUpdate subtracts 1 to pick a
		// zero-based event code, so with no refusals yet it uses index 0.
		return SuningSP.getInstance().getPreferencesVal(UpdateConfig.CANCEL_COUNT, 0) + 1;
	}

	// 中止更新| 在后续更新时，均需要从头记录更新的取消次数
	public static void resetAttempts() {
		SuningSP.getInstance().putPreferencesVal(UpdateConfig.CANCEL_COUNT, 0);
	}

	// 中止更新| 在后续更新时，均需要从头记录当天的取消次数
	public static void resetDialogCount() {
		SuningSP.getInstance().putPreferencesVal(UpdateConfig.DAY_CANCEL_COUNT, 0);
	}
}
