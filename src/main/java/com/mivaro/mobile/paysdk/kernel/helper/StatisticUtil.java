/*
 * Reports page resume and pause statistics, and only while SdkEnvironment.isTestMode() is true. In
 * ebuy mode, labels that contain "-" are not reported. Resume goes through ResumeStatistics, and
 * outside ebuy mode it gets "-" plus the merchant number when one exists. Pause in ebuy mode sends
 * both the raw label and a path from buildPathName; outside ebuy mode it sends empty fields. The
 * Fragment pause does not notify Cloudytrace.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * 埋点统计
 */
public final class StatisticUtil {

    /**
     * 设置界面调用时长（供Activity使用）
     */
    public static void onPageResume(Context _context, String source) {
        // A report is skipped only when ebuy mode is on and source contains "-". When ebuy mode is
        // off, contains is never evaluated.
        if (SdkEnvironment.isTestMode() && (!PayKernelApplication.isEbuy() || !source.contains("-"))) {
            if (TextUtils.isEmpty(PayKernelApplication.getMerchantNo()) || PayKernelApplication.isEbuy()) {
                Logger.logError("----StatisticUtil---onResume--", source);
                // 用此方法进行界面调用时长统计
                ResumeStatistics.sendResume(_context, source);
            } else {
                // 非易购时加上商户号进行区分
                source = source + "-" + PayKernelApplication.getMerchantNo();
                // For example, source "PayPage" with merchant number "M01" is sent as
                // "PayPage-M01".
                ResumeStatistics.sendResume(_context, source);
            }
        }
    }

    /**
     * 设置界面调用时长（供Fragment使用）
     */
    public static void onPageResume(Fragment fragment, String source) {
        // Same gating as the Activity overload, but events go to the Fragment overload of
        // ResumeStatistics.
        if (SdkEnvironment.isTestMode() && (!PayKernelApplication.isEbuy() || !source.contains("-"))) {
            if (TextUtils.isEmpty(PayKernelApplication.getMerchantNo()) || PayKernelApplication.isEbuy()) {
                Logger.logError("----StatisticUtil---onResume--", source);
                // 用此方法进行界面调用时长统计
                ResumeStatistics.sendResume(fragment, source);
            } else {
                // 非易购时加上商户号进行区分
                source = source + "-" + PayKernelApplication.getMerchantNo();
                ResumeStatistics.sendResume(fragment, source);
            }
        }
    }

    /**
     * 设置界面调用时长（供Activity使用）
     */
    public static void onPagePause(Context _context, String source, String PageParam) {
        if (SdkEnvironment.isTestMode()) {

            String tempSource = source;
            boolean isEbuy = PayKernelApplication.isEbuy();

            // In ebuy mode tempSource keeps the raw label, and source becomes the path built from
            // it.
            if (isEbuy) {
                if (source.contains("-")) {
                    return;
                }
                source = buildPathName(tempSource);
                isEbuy = true;
            }
            Logger.logError("----StatisticUtil---onPause--", source);

            if (isEbuy) {
                // The raw label and the built path are passed as separate arguments to
                // StatisticsProcessor.onPause.
                StatisticsProcessor.onPause(_context, tempSource, "", source, PageParam);
            } else {
                // Outside ebuy mode the page label is not sent; every string argument is empty.
                StatisticsProcessor.onPause(_context, "", "", "", "");
                CloudytraceStatisticsProcessor.onPause(_context);
            }
        }
    }

    /**
     * 设置界面调用时长（供Fragment使用）
     */
    public static void onPagePause(Fragment fragment, String source, String PageParam) {
        if (SdkEnvironment.isTestMode()) {
            String tempSource = source;

            boolean isEbuy = PayKernelApplication.isEbuy();

            if (isEbuy) {
                if (source.contains("-")) {
                    return;
                }
                source = buildPathName(tempSource);
                isEbuy = true;
            }
            Logger.logError("----StatisticUtil---onPause--", source);
            if (isEbuy) {
                StatisticsProcessor.onPause(fragment, tempSource, "", source, PageParam);
            } else {
                // Unlike the Activity overload, no Cloudytrace pause is sent here.
                StatisticsProcessor.onPause(fragment, "", "", "", "");
            }
        }
    }

    /**
     * 获取配置大站path
     */
    private static String buildPathName(String source) {
        Logger.logError("----StatisticUtil---getPathName--", source);
        // The source becomes the fourth of seven dash-separated fields, and the other fields are
        // literal strings. For example, "PayPage" gives "10001-null-null-PayPage-null-null-null".
        return "10001" + "-" + "null" + "-" + "null" + "-" + source + "-" + "null" + "-" + "null" + "-" + "null";
    }
}
