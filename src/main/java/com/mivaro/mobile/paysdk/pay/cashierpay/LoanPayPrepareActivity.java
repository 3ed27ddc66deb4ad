/*
 * Runs the loan-payment preparation step. initData builds the network helper and the response
 * callback, then sendNetReq posts the launch parameters held in paramBundle once the phone-state
 * permission check passes. The response decides what follows: the loan pay entry page, an account
 * freeze page, a set-password dialog, or an SDK exit with an error. Server, auth and timeout
 * failures get one automatic resend guarded by isRepeatRequest, and other network failures end the
 * SDK. Results from the freeze page come back through onActivityResult and, through the base
 * class, can rerun initData, as a successful password setup also does.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.TrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.helper.RuntimeFlags;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

/**
 * 类描述：准备页面
 */
public class LoanPayPrepareActivity extends PaySdkPrepareActivity {
    /**
     * 网络请求数据帮助类
     */
    private SdkNetDataHelperBuilder<CashierLoanResponseInfoBean> mPrepareNetDataHelperBuilder;

    /**
     * 支付页前置数据响应回调监听
     */
    private UpdateCallback<CashierResponse> mPrepareCashier;


    /**
     * 标志变量：是否重复请求
     */
    private boolean isRepeatRequest = false;

    /**
     * Called by the base onCreate, again after a successful password setup, and again when the
     * base onActivityResult sees result code 1. Each call creates a fresh helper and callback and
     * then sends the prepare request.
     */
    @Override
    public void initData() {
        mPrepareNetDataHelperBuilder = new SdkLoanNetHelper<>();
        mPrepareCashier = new PrepareCashier();
        sendNetReq();
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still pending so no response is handled after the activity is gone.
        // The null check covers destruction before initData ran, as when the base onCreate
        // returned early on missing parameters.
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    /**
     * Drops responses that arrive after the activity is destroyed, so no activity is started and
     * the SDK is not exited from a dead screen.
     */
    private class PrepareCashier implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            if (!ActivityUtil.isActivityDestory(LoanPayPrepareActivity.this)) {
                onUpdateAction(response);
            }
        }
    }

    /**
     * 网络请求成功后数据处理
     */
    private void onUpdateAction(CashierResponse response) {
        // A null response is treated as a busy server: the fixed message is stored on SNPay and
        // the SDK exits with ERROR.
        if (response == null) {
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        } else if ("0000".equals(response.getResponseCode())) {
            // The attachment is cast without a type check. The cast depends on the request having
            // been sent with CashierLoanResponseInfoBean.class as its response class.
            CashierLoanResponseInfoBean cashierBean = (CashierLoanResponseInfoBean) response.getAttachment();
            // Records the bean's isShowResetPayPwd value in the shared RuntimeFlags switch before
            // the entry page opens.
            RuntimeFlags.setEnabled(cashierBean.isShowResetPayPwd());
            Intent intent = new Intent(LoanPayPrepareActivity.this, LoanPayEnterActivity.class);
            Bundle bundle = new Bundle();
            // The entry page receives the bean under the key cashierBean. This page then finishes,
            // so going back does not return to the loading screen.
            bundle.putParcelable("cashierBean", cashierBean);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if ("1751".equals(response.getResponseCode())
                || "1752".equals(response.getResponseCode())
                || "1753".equals(response.getResponseCode())) {
            // Three codes lead to the freeze page; showAccountFreeze decides from the code whether
            // a phone change is requested.
            showAccountFreeze(response.getResponseCode(), response.getResponseMsg());
        } else if ("1631".equals(response.getResponseCode())) {
            // Code 1631 opens the password dialog instead of exiting, so the user can set a
            // password and the data is requested again.
            showSetPwdDialog(response.getResponseMsg());
        } else {
            // Any other code exits with ERROR and uses the server message as the error text.
            SNPay.getInstance().setPayErrorMsg(response.getResponseMsg());
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        }
    }

    /**
     * 网络请求错误监听回调
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Server, auth-failure and timeout errors are retried once. The first one sets
            // isRepeatRequest and resends the same paramBundle with this same listener, so a
            // second failure of those kinds lands in the else branch and exits with FAILURE. The
            // flag is never cleared, so only one automatic retry happens in the activity's life,
            // even if initData runs again.
            if ((error instanceof ServerError) || (error instanceof AuthFailureError) || (error instanceof TimeoutError)) {
                LogUtils.i("alex", "isRepeatRequest>>> " + isRepeatRequest);
                if (!isRepeatRequest) {
                    isRepeatRequest = true;
                    mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle,
                            0, mPrepareCashier, errorListener,
                            CashierLoanResponseInfoBean.class);

                } else {
                    SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(error));
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
            } else if (error instanceof SessionTimeoutError) {
                // A session timeout exits with NEEDLOGON and stores no error message.
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                // Every other error exits with FAILURE, using the message VolleyErrorMessage
                // builds from the error.
                SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(error));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used both by the freeze page here and by the base class's permission
        // code. A cancelled result is only forwarded to the base, which also only forwards it.
        // Otherwise result 2 exits with ABORT and the base runs too: result 1 reruns initData,
        // while result 2 or any other value reaches the base's abort branch.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (resultCode == 2) {
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Codes 1751 and 1753 set needChangePhone to true and 1752 sets it to false. The page is
     * started for result with request code 1, which onActivityResult handles.
     */
    private void showAccountFreeze(String code, String tipMsg) {
        Intent intent = new Intent(this, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", tipMsg);
        if ("1751".equals(code)
                || "1753".equals(code)) {
            intent.putExtra("needChangePhone", true);
        } else {
            intent.putExtra("needChangePhone", false);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Back does not call super. It cancels the pending request and exits the SDK with ABORT, and
     * this activity does not finish itself directly.
     */
    @Override
    public void onBackPressed() {

        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);

    }

    /**
     * Only delegates; the base class copies the launch keys into the saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * 显示设置密码框
     */
    private void showSetPwdDialog(String responseMsg) {
        // The dialog bundle passes isCancelable as false, so the user has to choose one of the two
        // buttons.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_nopwd_tip);
        CustomDialog.setContent(bundle, responseMsg);

        // Cancel dismisses the dialog and exits the SDK with ABORT.
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When SNPay reports isEpa, password setup starts at once. Otherwise a trust login
                // of type SET_PAY_PWD runs first, and setPwd follows whatever resultCode it
                // returns.
                if (SNPay.getInstance().isEpa()) {
                    setPwd();
                } else {
                    TrustLoginManager.getInstance().startTrustLogin(LoanPayPrepareActivity.this, TrustLoginType.SET_PAY_PWD, new TrustLoginManager.TrustLoginCallback() {
                        @Override
                        public void onTrustLoginCallBack(int resultCode, String message) {
                            setPwd();
                        }
                    });
                }
                // The dialog is dismissed right after either path starts, without waiting for the
                // login or password flow to finish.
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    private void setPwd() {
        // Maps the four password-setup results. SUCCESS reruns initData to request the prepare
        // data again, while CANCEL, NEED_LOGON and FAIL exit with ABORT, NEEDLOGON and FAILURE.
        PayPasswordSetter.setPayPassword(LoanPayPrepareActivity.this, new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult payPwdResult, String message) {
                switch (payPwdResult) {
                    case SUCCESS:
                        initData();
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

    /**
     * 发送网络请求
     */
    private void sendNetReq() {
        // When the permission is missing, isPermissionPassed starts the system request and returns
        // false. The request is then sent from onReqPermissionPassed once the permission is
        // granted. It uses the same 0 argument as the retry in errorListener.
        if (isPermissionPassed()) {
            mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle,
                    0, mPrepareCashier, errorListener,
                    CashierLoanResponseInfoBean.class);
        }
    }

    /**
     * Called by the base class once the phone-state permission is granted. It only sends the
     * request, keeping the helper and callback that initData created.
     */
    @Override
    public void onReqPermissionPassed() {
        sendNetReq();
    }
}
