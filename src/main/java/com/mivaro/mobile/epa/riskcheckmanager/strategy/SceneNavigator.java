/*
 * Maps a strategy code to the first verification screen, then decides on each screen's result
 * whether to open the next screen or report success to the RiskCheckManager listener. startCheck
 * launches the first activity only when the calling activity is valid, and unknown codes do
 * nothing. onCheckResult combines the strategy with the type of the reporting context to find the
 * step. Two-step strategies chain an ID-number or bank check into SMS, or an ID-number check into
 * face check, forwarding the received bundle. Every SMS screen launched here gets sceneId.
 */
package com.mivaro.mobile.epa.riskcheckmanager.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmAddBankCardActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmBankCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmFaceIdCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmIDNoCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmSMSCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;

/**
 * 场景页面跳转导航池，基于不同的.strategy组合
 */
public final class SceneNavigator implements CheckStrategy {
    /**
     * A fixed scene id handed to each SMS check screen.
     */
    final String sceneId = "FTIS-M-016";

    @Override
    public final void startCheck(final Activity activity, final String strategy) {
        // Each code maps to one starting activity. 0100000 and 0010000 share the SMS screen.
        // 0001000 and 0000001 both start at the ID-number screen and differ only in the follow-up
        // chosen by onCheckResult.
        switch (strategy) {
            case "0001000":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    final Intent intent = new Intent(activity, RcmIDNoCheckActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case "0100000":
            case "0010000":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    final Intent intent = new Intent(activity, RcmSMSCheckActivity.class);
                    intent.putExtra("sceneId", sceneId);
                    activity.startActivity(intent);
                }
                break;
            case "0000100":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    final Intent intent = new Intent(activity, RcmBankCheckActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case "0000010":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    final Intent intent = new Intent(activity, RcmAddBankCardActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case "0000001":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    final Intent intent = new Intent(activity, RcmIDNoCheckActivity.class);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 基于策略以及认证结果的下一步动作
     */
    @Override
    public final void onCheckResult(final Context context, final String strategy, final Bundle bundle, final String data) {

        // Fetched once per result. A null listener means success reports are dropped, while
        // chaining to the next screen still happens.
        final RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
        // Single-step strategies report success right away with the data from the screen.
        if ("0100000".equals(strategy)
                || "0010000".equals(strategy)) {
            if (callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, data);
            }
        } else if ("0001000".equals(strategy)) {
            // The context type shows which step reported. From the ID-number screen the flow moves
            // on to SMS with the received bundle, and from the SMS screen it reports success. Any
            // other context does nothing.
            if (context instanceof RcmIDNoCheckActivity) {
                final Intent intent = new Intent(context, RcmSMSCheckActivity.class);
                intent.putExtra("sceneId", sceneId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmSMSCheckActivity) {
                //传递返回数据
                if (callBackListener != null) {
                    callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, data);
                }
            }
        } else if ("0000100".equals(strategy)) {
            // The same two-step pattern as above, with the bank check screen as the first step
            // before SMS.
            if (context instanceof RcmBankCheckActivity) {
                final Intent intent = new Intent(context, RcmSMSCheckActivity.class);
                intent.putExtra("sceneId", sceneId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmSMSCheckActivity) {
                //传递返回数据
                if (callBackListener != null) {
                    callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, data);
                }
            }
        } else if ("0000010".equals(strategy)) {
            // Adding a card is a single step, so its result is reported as success directly.
            if (callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, data);
            }
        } else if ("0000001".equals(strategy)) {
            // From the ID-number screen, the bundle is forwarded to the face check. From the face
            // check screen, success is reported. No SMS step is involved in this strategy.
            if (context instanceof RcmIDNoCheckActivity) {
                final Intent intent = new Intent(context, RcmFaceIdCheckActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmFaceIdCheckActivity) {
                //传递返回数据
                if (callBackListener != null) {
                    callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, data);
                }
            }
        }
    }

}
