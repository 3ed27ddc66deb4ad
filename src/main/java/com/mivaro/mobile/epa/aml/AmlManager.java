/*
 * Entry point of the anti-money-laundering flow: it first exchanges a random number for the user
 * through ExchangeRmdNumUtil, and on success asks the server whether an unaudited application
 * already exists. If none exists the ID card capture starts with an IdCardCallback; if one exists
 * AMLResultActivity opens with RESULT_KEY "0". An exchange failure or a logon requirement goes
 * straight to the listener. The two static fields are shared with IdCardCallback and
 * AMLResultActivity, so start must run before they use them, and each call replaces the previous
 * controller and listener.
 */
package com.mivaro.mobile.epa.aml;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.epa.aml.activity.AMLResultActivity;
import com.mivaro.mobile.epa.aml.request.AntiMoneyLaunderApi;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;
import com.mivaro.mobile.faceid.IDCardUtil;

import org.apache.http.client.CookieStore;

/**
 * 反洗钱的主入口
 */
public final class AmlManager {
    /**
     * Package-private so IdCardCallback can reuse this same controller for the upload step;
     * replaced on every start call.
     */
    static AntiMoneyLaunderApi flowController ;
    /**
     * Read by IdCardCallback and AMLResultActivity to report results; it may be null, and every
     * reader in this code checks for that first.
     */
    public static AmlListener listener;

    public static void start(String userId, final SourceConfig.SourceType sourceType, String bizCode,
            final Activity activity, String sourceKey, CookieStore cookie, AmlListener listener) {
        flowController = new AntiMoneyLaunderApi();
        AmlManager.listener = listener;
        ExchangeRmdNumUtil.exchangeRmdNum(userId,
                ExchangeRmdNumUtil.SourceType.fromString(sourceType.getResult()), bizCode, sourceKey,
                activity, cookie, new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
            @Override
            public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result,
                    ExchangeRmdNumInterface exchangeInterface, String err) {
                // Dismisses any progress dialog for every exchange result, before the branch is
                // chosen.
                ProgressViewDialog.getInstance().dismissProgressDialog();
                // There is no default branch, so a result other than the three listed does
                // nothing.
                switch (result) {
                    case SUCCESS:
                        // If the activity was destroyed while the exchange ran, the flow stops
                        // here without telling the listener, since the next steps start screens
                        // from it.
                        if(ActivityLifeCycleUtil.isActivityDestory(activity)) return ;
                        flowController.queryUnauditedApply(new AntiMoneyLaunderApi.QueryCallback() {
                            @Override
                            public void onNoUnauditedApply() {
                                IDCardUtil.instance.callIdCard(activity, new IdCardCallback(activity));
                            }

                            @Override
                            public void onUnauditedApplyFound() {
                                Intent intent = new Intent(activity, AMLResultActivity.class);
                                // RESULT_KEY "0" makes AMLResultActivity show RemainFragment and
                                // report PENDING when it closes.
                                intent.putExtra("RESULT_KEY", "0");
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onQueryFailed(String message) {
                                // A failed query only shows a toast; the listener is not called on
                                // this path.
                                ToastUtil.showMessage(message);
                            }
                        });
                        break;
                    case FAIL:// 换码异常
                        if (AmlManager.listener != null) {
                            AmlManager.listener.onResult(AmlResultCode.FAIL);
                        }
                        break;
                    case NEED_LOGON:// 换码需要登录
                        if (AmlManager.listener != null) {
                            AmlManager.listener.onResult(AmlResultCode.NEED_LOGON);
                        }
                        break;
                }
            }
        });
    }
}
