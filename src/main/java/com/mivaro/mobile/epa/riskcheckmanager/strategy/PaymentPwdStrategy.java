/*
 * Drives the payment-password check flows, keyed by a scene code. startCheck opens the first page
 * for the code, and each page reports back through onCheckResult with the same code. A report from
 * the first page's activity opens the second page with the given bundle. A report from the second
 * page's activity sends ResultCode.SUCCESS with the check number to the RiskCheckManager callback.
 * "0100000" and "01" are single-step flows, so their result goes straight to the callback.
 */
package com.mivaro.mobile.epa.riskcheckmanager.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager.CallBackListener;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmAddBankCardActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmBankCardIdNoActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmBankCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmFaceIdCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmIDNoCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmSMSCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;

/**
 * 支付密码
 * 1000000 银行卡+短信验证
 * 0010000 身份证+短信验证
 * 0000001 身份证+人脸验证
 * 0000100 银行卡身份证+短信验证
 * 0100000 添加银行卡
 * 01 短信验证
 */
public final class PaymentPwdStrategy implements CheckStrategy {

    @Override
    public final void startCheck(final Activity activity, final String sceneId) {
        // A null code throws here, as any String switch does, and unknown codes open nothing. Each
        // case checks ActivityUtils.isActivityInvalid before it starts its page.
        switch (sceneId) {
            //短信验证
            case "01":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    Intent intent = new Intent(activity, RcmSMSCheckActivity.class);
                    activity.startActivity(intent);
                }
                break;
            //银行卡验证
            case "1000000":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    Intent intent = new Intent(activity, RcmBankCheckActivity.class);
                    activity.startActivity(intent);
                }
                break;
            //身份证验证
            case "0000001":
                // "0000001" and "0010000" both start on the ID-number page. They part in
                // onCheckResult, which sends the first to the face check and the second to SMS.
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    Intent intent = new Intent(activity, RcmIDNoCheckActivity.class);
                    activity.startActivity(intent);
                }
                break;
            //身份证验证
            case "0010000":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    Intent intent = new Intent(activity, RcmIDNoCheckActivity.class);
                    activity.startActivity(intent);
                }
                break;
            //银行卡身份证验证
            case "0000100":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    Intent intent = new Intent(activity, RcmBankCardIdNoActivity.class);
                    activity.startActivity(intent);
                }
                break;
            //进入添加安全卡
            case "0100000":
                if (!ActivityUtils.isActivityInvalid(activity)) {
                    Intent intent = new Intent(activity, RcmAddBankCardActivity.class);
                    // Marks the add-card page with business type "safe", as the change-mobile flow
                    // does for its add-card step.
                    intent.putExtra("businessType", "safe");
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks a branch through an else-if chain on sceneId, then acts on the page class of context.
     * For example, "0000100" from RcmBankCardIdNoActivity opens the SMS page with the bundle, and
     * the same code from RcmSMSCheckActivity reports SUCCESS. Unmatched pairings and a missing
     * callback do nothing. Unlike the change-mobile flow, no "sceneId" is added to the bundle.
     */
    @Override
    public final void onCheckResult(final Context context, final String sceneId, final Bundle bundle, final String checkNum) {
        CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
        // sceneId must be non-null, since equals is called on it.
        if (sceneId.equals("0000001")) {
            if (context instanceof RcmIDNoCheckActivity) {
                Intent intent = new Intent(context, RcmFaceIdCheckActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmFaceIdCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        } else if (sceneId.equals("0010000")) {
            if (context instanceof RcmIDNoCheckActivity) {
                Intent intent = new Intent(context, RcmSMSCheckActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmSMSCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        } else if (sceneId.equals("1000000")) {
            if (context instanceof RcmBankCheckActivity) {
                Intent intent = new Intent(context, RcmSMSCheckActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmSMSCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        } else if (sceneId.equals("0000100")) {
            if (context instanceof RcmBankCardIdNoActivity) {
                Intent intent = new Intent(context, RcmSMSCheckActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmSMSCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        } else if (sceneId.equals("0100000")) {
            // Single step: the result is reported whichever page context is, as long as a callback
            // is set.
            if(callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        } else if (sceneId.equals("01")) {
            // The SMS-only flow reports only when the result comes from the SMS page.
            if (context instanceof RcmSMSCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        }
    }
}
