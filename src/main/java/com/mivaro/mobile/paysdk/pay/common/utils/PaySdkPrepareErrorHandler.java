/*
 * Routes a failed cashier prepare response by its response code to a recovery path: a blocking
 * dialog, the SDK login screen, an authorization guide, an account-freeze flow or pay-password
 * setup. Codes it does not recognize store the code and message on SNPay and exit the SDK with
 * ERROR. Where a path reports an outcome back, success calls activity.initData() to run
 * preparation again, and other outcomes exit the SDK with a matching result. Dialogs are built by
 * putting options into a Bundle, registering button listeners through CustomDialog's static
 * setters, and only then calling CustomDialog.show.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.AuthManager;
import com.mivaro.mobile.paysdk.kernel.FundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.TrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PaySdkPrepareActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.config.PayUrlConfig;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkLoginTabActivity;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

/**
 * 获取支付参数错误处理
 */

public class PaySdkPrepareErrorHandler {
    /**
     * The prepare screen that owns this handler. It is the context for every Intent and dialog,
     * and its initData() is the retry hook after a successful recovery.
     */
    private PaySdkPrepareActivity activity;

    public PaySdkPrepareErrorHandler(PaySdkPrepareActivity activity) {
        this.activity = activity;
    }

    /**
     * Codes are compared in order, and the code is read again for each comparison. A null code
     * matches no literal because "0027".equals(null) is false, so it falls through to the ERROR
     * exit.
     */
    public void handlePrepareError(CashierResponse prepareResponse) {
        if ("0027".equals(prepareResponse.getResponseCode())) {
            // 0027, 0028 and 0029 differ only in the realName target appended to restrictLoginUrl.
            // isReal true gives a cancel button plus a real-name button that opens this URL.
            showOverseasAccountInfoDialog(PayUrlConfig.getInstance().restrictLoginUrl + "?mode=restrict&sysCode=epp&targetUrl=" + PayUrlConfig.getInstance().realNameUrl0027, prepareResponse.getResponseMsg(), true);
        } else if ("0028".equals(prepareResponse.getResponseCode())) {
            showOverseasAccountInfoDialog(PayUrlConfig.getInstance().restrictLoginUrl + "?mode=restrict&sysCode=epp&targetUrl=" + PayUrlConfig.getInstance().realNameUrl0028, prepareResponse.getResponseMsg(), true);
        } else if ("0029".equals(prepareResponse.getResponseCode())) {
            showOverseasAccountInfoDialog(PayUrlConfig.getInstance().restrictLoginUrl + "?mode=restrict&sysCode=epp&targetUrl=" + PayUrlConfig.getInstance().realNameUrl0029, prepareResponse.getResponseMsg(), true);
        } else if ("0026".equals(prepareResponse.getResponseCode()) || "0024".equals(prepareResponse.getResponseCode())) {
            // 0024 and 0026 pass no URL and isReal false, so only the left button text is set,
            // labelled confirm, and pressing it aborts the SDK.
            showOverseasAccountInfoDialog(null, prepareResponse.getResponseMsg(), false);
        } else if ("0405".equals(prepareResponse.getResponseCode())) {
            // 0405 forwards the response's loginButtonSwitch flag to the login tab screen, then
            // finishes the prepare activity.
            Intent intent = new Intent(activity, SdkLoginTabActivity.class);
            intent.putExtra("loginButtonSwitch", prepareResponse.isLoginButtonSwitch());
            activity.startActivity(intent);
            activity.finish();
        } else if ("0053".equals(prepareResponse.getResponseCode())) {
            // 0053 uses verifying mode with an empty URL rather than null.
            showVerifyingWelcomePage(prepareResponse.getResponseMsg(), "");
        } else if ("0052".equals(prepareResponse.getResponseCode()) || "0058".equals(prepareResponse.getResponseCode())) {
            showOldAccountTipDialog(prepareResponse.getResponseMsg());
        } else if ("1760".equals(prepareResponse.getResponseCode())) {
            // Copied into a final local so that the trust-login callback below can read it.
            final String responseMsg = prepareResponse.getResponseMsg();
            // In Epa mode the guide opens at once. Otherwise an AUTH trust login runs first, and
            // its callback opens the guide whatever result and token it reports.
            if (SNPay.getInstance().isEpa()) {
                showAuthWelcomePage(null, responseMsg, true, false);
            } else {
                TrustLoginManager.getInstance().startTrustLogin(activity, TrustLoginType.AUTH, new TrustLoginManager.TrustLoginCallback() {
                    @Override
                    public void onTrustLoginCallBack(int result, String loginToken) {
                        showAuthWelcomePage(null, responseMsg, true, false);
                    }
                });
            }
        } else if ("1759".equals(prepareResponse.getResponseCode())) {
            // For 1759, Epa mode opens authUrl directly. Otherwise authUrl is wrapped as the
            // targetUrl of the restrict-login URL, in the same way as for 0027.
            String strUrl = null;
            if (SNPay.getInstance().isEpa()) {
                strUrl = PayUrlConfig.getInstance().authUrl;
            } else {
                strUrl = PayUrlConfig.getInstance().restrictLoginUrl + "?mode=restrict&sysCode=epp&targetUrl=" + PayUrlConfig.getInstance().authUrl;
            }
            showAuthWelcomePage(strUrl, prepareResponse.getResponseMsg(), true, false);
        } else if ("1751".equals(prepareResponse.getResponseCode()) || "1752".equals(prepareResponse.getResponseCode()) || "1753".equals(prepareResponse.getResponseCode())) {
            showOldAccountFreeze(prepareResponse.getResponseCode(), prepareResponse.getResponseMsg());
        } else if ("1755".equals(prepareResponse.getResponseCode()) || "1756".equals(prepareResponse.getResponseCode())
                || "1757".equals(prepareResponse.getResponseCode()) || "1758".equals(prepareResponse.getResponseCode())) {
            showAccountFreeze(prepareResponse.getResponseCode(), prepareResponse.getResponseMsg());
        } else if ("1631".equals(prepareResponse.getResponseCode())) {
            showSetPwdDialog(prepareResponse.getResponseMsg());
        } else {
            // The code and message are stored before exitSDK, so that they are set when the ERROR
            // result is delivered.
            SNPay.getInstance().setPayErrorCode(prepareResponse.getResponseCode());
            SNPay.getInstance().setPayErrorMsg(prepareResponse.getResponseMsg());
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        }
    }

    //境外账号
    private void showOverseasAccountInfoDialog(final String url, String text, boolean isReal) {
        // The left button always aborts the SDK. The right button text is set only when isReal is
        // true.
        Bundle bundle = new Bundle();
        // Passed to CustomDialog.show, so it travels with the content and button texts in this
        // Bundle.
        bundle.putBoolean("isCancelable", false);
        if (isReal) {
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, "立即实名");
        } else {
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
        }
        CustomDialog.setContent(bundle, text);
        // The listeners are static setters on CustomDialog, so they must be registered before show
        // below.
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the URL in the web view with isOverseas set, using request code 0, and
                // closes the dialog after starting it.
                Intent intent = new Intent(activity, WapViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isOverseas", true);
                activity.startActivityForResult(intent, 0);
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(activity.getSupportFragmentManager(), bundle);
    }

    //展示授权页面-未实名认证
    private void showVerifyingWelcomePage(String authTxt, String url) {
        // The arguments are swapped to fit showAuthWelcomePage(url, authTxt, ...), with isOldUser
        // false and isVerifying true. Callers 1759 and 1760 pass the opposite pair.
        showAuthWelcomePage(url, authTxt, false, true);
    }

    //展示授权页面
    private void showAuthWelcomePage(String url, String authTxt, final boolean isOldUser, final boolean isVerifying) {
        // The callback does something only while auth is enabled. SUCCESS retries preparation, and
        // NEEDLOGON, FAILURE and ABORT exit with the same-named result. Any other type does
        // nothing.
        final String appId = StringUtil.getAppId();
        AuthManager.getInstance().startGuide(activity, authTxt, url, appId, isOldUser, isVerifying, new AuthManager.AuthCallback() {
            @Override
            public void onAuthCallBack(int type) {
                if (AuthManager.getInstance().isAuthEnabled()) {
                    switch (type) {
                        case KernelConfig.SDKResult.SUCCESS:
                            activity.initData();
                            break;
                        case KernelConfig.SDKResult.NEEDLOGON:
                            SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                            break;
                        case KernelConfig.SDKResult.FAILURE:
                            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                            break;
                        case KernelConfig.SDKResult.ABORT:
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                            break;
                    }
                } else {
                    // When auth is disabled, the reported type is ignored. Auth is switched back
                    // on, and neither a retry nor an exit happens.
                    AuthManager.getInstance().enableAuth();
                }
            }
        });
    }

    //旧账户冻结
    private void showOldAccountFreeze(String code, String message) {
        Intent intent = new Intent(activity, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", message);
        boolean needChangePhone;
        // For example, 1751 and 1753 give needChangePhone true, and 1752 gives false.
        if ("1751".equals(code) || "1753".equals(code)) {
            needChangePhone = true;
        } else {
            needChangePhone = false;
        }

        intent.putExtra("needChangePhone", needChangePhone);
        // isOpen is always false on this path.
        boolean isOpen = false;
        intent.putExtra("isOpen", isOpen);
        // Request code 1, which keeps this result apart from the overseas web view's code 0.
        activity.startActivityForResult(intent, 1);
        // The callback is registered after the freeze screen is started, and any type it reports
        // exits with ABORT.
        FundUnfreezeManager.getInstance().setCallback(new FundUnfreezeManager.FundFreezeCallback() {
            @Override
            public void onFundFreezeCallBack(int type) {
                //退出收银台
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
    }

    /**
     * Maps freeze codes 1755 to 1758 onto the two card flags, handed to FundUnfreezeManager as its
     * needChangePhone and toPcUnfreeze.
     */
    private void showAccountFreeze(String code, String message) {
        // Example: 1755 or 1756 gives isCardSingle true and isCard false. 1758 gives isCard true
        // and isCardSingle false. 1757 leaves both false.
        boolean isCardSingle = false;
        boolean isCard = false;
        if ("1755".equals(code) || "1756".equals(code)) {
            isCardSingle = true;
        } else if ("1758".equals(code)) {
            isCard = true;
        }
        FundUnfreezeManager.getInstance().startAccountFreeze(activity, message, isCardSingle, isCard, new FundUnfreezeManager.FundFreezeCallback() {
            @Override
            public void onFundFreezeCallBack(int type) {
                // Unlike the auth guide, FAILURE and any unlisted type fall to default and exit
                // with ERROR instead of FAILURE.
                switch (type) {
                    case KernelConfig.SDKResult.SUCCESS:
                        activity.initData();
                        break;
                    case KernelConfig.SDKResult.NEEDLOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        break;
                    case KernelConfig.SDKResult.ABORT:
                        //退出收银台
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    default:
                        SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                        break;
                }
            }
        });
    }

    //支付密码未设置
    private void showSetPwdDialog(String message) {
        // Used for code 1631. Cancel aborts the SDK, and the right button starts pay-password
        // setup.
        Bundle info = new Bundle();
        info.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(info, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(info, R.string.paysdk_nopwd_tip);// 未支付密码需要跳转到“设置支付密码”界面
        CustomDialog.setContent(info, message);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In Epa mode setup starts directly. Otherwise a SET_PAY_PWD trust login runs
                // first, and setPwd follows whatever it returns.
                if(SNPay.getInstance().isEpa()){
                    setPwd();
                }else{
                    TrustLoginManager.getInstance().startTrustLogin(activity, TrustLoginType.SET_PAY_PWD, new TrustLoginManager.TrustLoginCallback() {
                        @Override
                        public void onTrustLoginCallBack(int result, String loginToken) {
                            setPwd();
                        }
                    });
                }
                // The dialog is dismissed as soon as the flow is started, without waiting for the
                // trust-login or setup callback.
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(activity.getSupportFragmentManager(), info);
    }

    //老用户提示
    private void showOldAccountTipDialog(String message) {
        // Used for codes 0052 and 0058. A single confirm button closes the dialog and aborts the
        // SDK.
        Bundle info = new Bundle();
        info.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(info, R.string.paysdk_confrim);
        CustomDialog.setContent(info, message);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(activity.getSupportFragmentManager(), info);
    }

    /**
     * 设置支付密码
     */
    private void setPwd() {
        // Maps the setup result to the SDK's outcome. SUCCESS retries preparation with initData,
        // CANCEL aborts, NEED_LOGON asks for login and FAIL reports failure.
        PayPasswordSetter.setPayPassword(activity, new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult type, String msg) {
                // A result value not listed here leaves the SDK open with no action.
                switch (type) {
                    case SUCCESS:
                        activity.initData();
                        break;
                    case CANCEL:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case NEED_LOGON:
                        SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                        break;
                    case FAIL:
                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                        break;
                }
            }
        });
    }
}
