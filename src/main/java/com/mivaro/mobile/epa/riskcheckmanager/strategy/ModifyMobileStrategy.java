/*
 * Drives the change-mobile-number check as a two-step flow chosen by a six-character scene code.
 * startCheck opens the first page for the code. Each page then reports back through onCheckResult
 * with the same code. If the report comes from the first page's activity, it opens the second page
 * with the given bundle. If it comes from the second page's activity, it reports
 * ResultCode.SUCCESS with the check number to the RiskCheckManager callback. For "100000",
 * "010000" and "001000" the second page is the SMS check, which also receives "sceneId" set to
 * "FTIS-M-007".
 */
package com.mivaro.mobile.epa.riskcheckmanager.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager.CallBackListener;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmAddBankCardActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmBankCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmFaceIdCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmIDNoCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmPwdCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmSMSCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;

/**
 * *修改手机号
 * 100000 身份证+短信
 * 010000 密码+短信
 * 001000 银行卡+短信
 */
public final class ModifyMobileStrategy implements CheckStrategy {

    private final String sceneId = "FTIS-M-007"; //场景号

    @Override
    public final void startCheck(final Activity activity, final String scenseType) {
        // Nothing opens when ActivityUtils reports the activity as invalid.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        // The code must be non-null, because a String switch throws on null. Codes not listed open
        // nothing.
        switch (scenseType) {
            case "100000":
                Intent intent = new Intent(activity, RcmIDNoCheckActivity.class);
                activity.startActivity(intent);
                break;
            case "010000":
                Intent intentPwd = new Intent(activity, RcmPwdCheckActivity.class);
                activity.startActivity(intentPwd);
                break;
            case "001000":
                Intent smsCheckIntent = new Intent(activity, RcmBankCheckActivity.class);
                activity.startActivity(smsCheckIntent);
                break;
            // The last three codes all start on the password page; onCheckResult decides the page
            // that follows.
            case "000100":
                Intent payPwdIntent = new Intent(activity, RcmPwdCheckActivity.class);
                activity.startActivity(payPwdIntent);
                break;
            case "000010":
                Intent addBankCardIntent = new Intent(activity, RcmPwdCheckActivity.class);
                activity.startActivity(addBankCardIntent);
                break;
            case "000001":
                Intent addFaceIdIntent = new Intent(activity, RcmPwdCheckActivity.class);
                activity.startActivity(addFaceIdIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the flow on by one step. sceneId picks the flow, and the class of context tells which
     * page has just passed. For example, "100000" from RcmIDNoCheckActivity opens the SMS page,
     * and the same code from RcmSMSCheckActivity reports SUCCESS. Any other pairing, or a missing
     * callback, does nothing. sceneId must be non-null, and bundle must be non-null on the
     * branches that write to it.
     */
    @Override
    public final void onCheckResult(final Context context, final String sceneId, final Bundle bundle, final String checkNum) {
        CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();

        if (sceneId.equals("100000")) {
            if (context instanceof RcmIDNoCheckActivity) {
                Intent intent = new Intent(context, RcmSMSCheckActivity.class);
                // This overwrites any "sceneId" already in the caller's bundle before the bundle
                // is forwarded.
                bundle.putString("sceneId", "FTIS-M-007");
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmSMSCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        }

        if (sceneId.equals("001000")) {
            if (context instanceof RcmBankCheckActivity) {
                Intent intent = new Intent(context, RcmSMSCheckActivity.class);
                bundle.putString("sceneId", "FTIS-M-007");
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmSMSCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        }

        if (sceneId.equals("010000")) {
            if (context instanceof RcmPwdCheckActivity) {
                Intent intent = new Intent(context, RcmSMSCheckActivity.class);
                bundle.putString("sceneId", "FTIS-M-007");
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmSMSCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        }

        // Here the second step is the bank-card check rather than SMS, and no "sceneId" is added.
        if (sceneId.equals("000100")) {
            if (context instanceof RcmPwdCheckActivity) {
                Intent intent = new Intent(context, RcmBankCheckActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmBankCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        }

        if (sceneId.equals("000010")) {
            if (context instanceof RcmPwdCheckActivity) {
                Intent intent = new Intent(context, RcmAddBankCardActivity.class);
                // "businessType" is set before the caller's bundle is merged in, so a
                // "businessType" key in that bundle would replace "safe".
                intent.putExtra("businessType", "safe");
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmAddBankCardActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        }

        // Each code has its own independent if; since the codes are distinct, at most one branch
        // runs.
        if (sceneId.equals("000001")) {
            if (context instanceof RcmPwdCheckActivity) {
                Intent intent = new Intent(context, RcmFaceIdCheckActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (context instanceof RcmFaceIdCheckActivity && callBackListener != null) {
                callBackListener.callBack(RiskCheckManager.ResultCode.SUCCESS, checkNum);
            }
        }

    }
}
