/*
 * Singleton that drives the fund-unfreeze flow and reports its outcome to one stored callback.
 * startAccountFreeze stores the callback and opens the freeze notice screen for a result.
 * startUnfreeze sets the unfreezing flag and launches the unfreeze module with the current
 * environment and the cookie store from getUnFreezeCookieStore. The module's listener finishes the
 * launching activity and routes every result, unknown ones included, through onFreezeResult, which
 * clears the flag before calling back. closeUnfreeze clears the flag and closes the unfreeze
 * screens without notifying the callback.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.fundunfreeze.FundUnfreezeEntry;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;

/**
 * Description: 账户资金解冻管理器
 */
public final class FundUnfreezeManager {

    private static FundUnfreezeManager instance = null;
    private FundFreezeCallback callback;
    private boolean unfreezing;

    public static synchronized FundUnfreezeManager getInstance() {
        if (instance == null) {
            instance = new FundUnfreezeManager();
        }
        return instance;
    }

    public final void startAccountFreeze(Activity activity, String message, boolean needChangePhone, boolean toPcUnfreeze, FundFreezeCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(activity, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", message);
        intent.putExtra("needChangePhone", needChangePhone);
        intent.putExtra("isOpen", true);
        intent.putExtra("toPcUnfreeze", toPcUnfreeze);
        // Request code 0x0001 is used for the freeze notice screen.
        activity.startActivityForResult(intent, 0x0001);
    }

    /**
     * Lets a caller receive results without going through startAccountFreeze. It replaces any
     * earlier callback.
     */
    public final void setCallback(FundFreezeCallback callback) {
        this.callback = callback;
    }

    public final void startUnfreeze(final Activity activity) {
        unfreezing = true;
        // The environment name is upper-cased so that a lower-case setting still matches
        // NetType.fromString.
        FundUnfreezeEntry.startFundUnfreeze(activity, Environment_Config.NetType.fromString(SdkEnvironment.getEnvironment().toUpperCase()), PayKernelApplication.getUnFreezeCookieStore(),
                FundUnfreezeEntry.SourceType.SDK_ANDROID, SdkEnvironment.sdkVersion, new IFundUnfreezeResult() {
                    @Override
                    public void onResultCallback(IFundUnfreezeResult.FU_Result fu_result) {
                        activity.finish();
                        switch (fu_result) {
                            case SUCCESS:
                                onFreezeResult(SdkEnvironment.AuthResultType.CODE_ONE);
                                break;
                            case ABORT:
                                onFreezeResult(SdkEnvironment.AuthResultType.CODE_THREE);
                                break;
                            case NEED_LOGIN:
                                onFreezeResult(SdkEnvironment.AuthResultType.CODE_FOUR);
                                break;
                            default:
                                // Any result not listed still reaches the callback, as CODE_FIVE,
                                // so the unfreezing flag is cleared for every outcome.
                                onFreezeResult(SdkEnvironment.AuthResultType.CODE_FIVE);
                                break;
                        }
                    }
                });
    }

    public final boolean isUnfreezing() {
        return unfreezing;
    }

    public final void onFreezeResult(int resultCode) {
        unfreezing = false;
        if (callback != null) {
            callback.onFundFreezeCallBack(resultCode);
        }
    }

    public final void closeUnfreeze() { // 释放资源
        // The callback is not invoked here, so a caller waiting on it hears nothing after a close.
        unfreezing = false;
        FundUnfreezeEntry.closeAllFundUnfreezeUI(PayKernelApplication.getInstance());
    }

    public interface FundFreezeCallback {

        void onFundFreezeCallBack(int resultCode);

    }

}
