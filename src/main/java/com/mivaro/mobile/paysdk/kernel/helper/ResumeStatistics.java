/*
 * Sends a page-resume event to StatisticsProcessor and passes the source label only when it is
 * non-empty. The Context overload also notifies CloudytraceStatisticsProcessor; the Fragment
 * overload does not.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * 设置resume界面调用时长
 */
public final class ResumeStatistics {
	public static void sendResume(Context _context, String source) {
		if (TextUtils.isEmpty(source)) {
			StatisticsProcessor.onResume(_context);
		} else {
			StatisticsProcessor.onResume(_context, source);
		}

		CloudytraceStatisticsProcessor.onResume(_context);
	}

	public static void sendResume(Fragment fragment, String source) {
		if (TextUtils.isEmpty(source)) {
			StatisticsProcessor.onResume(fragment);
		} else {
			StatisticsProcessor.onResume(fragment, source);
		}
	}
}
