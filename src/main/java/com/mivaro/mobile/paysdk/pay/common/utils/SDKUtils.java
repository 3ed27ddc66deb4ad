package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.pay.NavigationManager;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayChannelFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * Ends a cashier session and moves within it.
 */
public final class SDKUtils {
    /** whether the channel list shows its red dots; set at each cashier start, cleared once seen */
    public static boolean isShowDot;
    /** the account that the SDK login signed in with */
    public static String loginAccount;

    private SDKUtils() {
    }

    /**
     * Ends the session with this result: the SDK's screens close and the host's CashierInterface
     * gets the result with SNPay's result map.
     */
    public static void exitSDK(SNPay.SDKResult result) {
        SNPay.getInstance().setSdkResult(result);
        NavigationManager.getInstance().finishActivities();
        SNPay.getInstance().cashierUpdate();
    }

    /** Ends a running external session (a new one replaces it). */
    public static void externalExitSDK(SNPay.SDKResult result) {
        exitSDK(result);
    }

    /**
     * Reports a payment's outcome ("T" paid, "F" failed) and the time it took since the cashier
     * started (milliseconds, "" when unknown).
     */
    public static void startSdkMonitor(String result, String costTime) {
        long cost = 0;
        try {
            cost = Long.parseLong(costTime);
        } catch (NumberFormatException e) {
            LogUtils.d("startSdkMonitor " + costTime);
        }
        StatisticsReporter.reportCost("T".equals(result) ? "支付成功" : "支付失败", cost);
    }

    /**
     * Back to the cashier's channel list, with the channel at checkedModel chosen. From a screen
     * outside the cashier sheet (adding a card), that screen closes and the sheet below shows.
     */
    public static void toPayNewChannel(Activity activity, int checkedModel) {
        if (!(activity instanceof PayBaseSheetActivity)) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", activity.getIntent().getParcelableExtra("cashierBean"));
        NewPayChannelFragment newPayChannelFragment = new NewPayChannelFragment();
        newPayChannelFragment.setArguments(bundle);
        ((PayBaseSheetActivity) activity).replaceFragment(newPayChannelFragment,
                NewPayBaseFragment.class.getSimpleName(), false);
    }

    /** The same, from the password-free pay path. */
    public static void toNoPwdNewChannel(Activity activity, int checkedModel) {
        toPayNewChannel(activity, checkedModel);
    }
}
