/*
 * Shows a loading screen while it fetches cashier data for a recharge, then either opens
 * RechargeHomeActivity or branches into permission, authorization, account-freeze or pay-password
 * flows, ending the SDK through PayNavigator.finishPay. onCreate builds the indicator and calls
 * startCashierRequest, which sends the request only once READ_PHONE_STATE is held; otherwise
 * onRequestPermissionsResult sends it after a grant. The shared callback and errorListener receive
 * every attempt, and server, auth-failure and timeout errors get one automatic retry. Several
 * follow-up flows call startCashierRequest again on success, reusing the stored params, while
 * statusMessage and requestStartTime feed the status and cost reports.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.kernel.AuthManager;
import com.mivaro.mobile.paysdk.kernel.FundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.TrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.helper.PermissionUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RuntimeFlags;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.BallAlphaIndicator;
import com.mivaro.mobile.paysdk.kernel.view.loading.view.LoadingIndicatorView;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.request.CashierRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;

/**
 * Started by SNRechargePay.recharge with the caller's Bundle as extras; its back key and every
 * outcome handled here report a result through PayNavigator.finishPay instead of returning a value
 * to a previous screen.
 */
public class PrepareActiviy extends BaseActivity {

    /**
     * One callback instance serves the first request, the retry and the request sent after a
     * permission grant, so every response passes the activity-validity check before
     * handleCashierResult.
     */
    private final CashierResponseCallback callback = new CashierResponseCallback();
    /**
     * Created anew by each startCashierRequest; the retry and permission-granted paths reuse
     * whichever instance is current, and onDestroy and onBackPressed cancel it through
     * RequestManager.
     */
    CashierRequest<CashierResponseInfoBean> request;
    /**
     * Label for the current attempt, passed to the status, error and cost reports; errorListener
     * switches it to the retry label, and startCashierRequest sets it back to the first-attempt
     * label.
     */
    private String statusMessage;
    // 发送请求的时间，用于统计接口耗时
    private long requestStartTime = 0L;
    /**
     * Identifier returned by requestCashier for the latest send, passed to reportError together
     * with the error's class name and message.
     */
    private String requestId;
    /**
     * Allows only one automatic retry per activity instance: it is set on the first retryable
     * error and never cleared, so a second such error finishes with FAILURE, even if it follows a
     * later startCashierRequest.
     */
    private boolean isRepeatRequest = false;
    private LoadingIndicatorView loadingView;
    LinearLayout loadingLogo;
    /**
     * Intent extras from the launching caller, forwarded unchanged to every cashier request and
     * read here for appId.
     */
    Bundle params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity_prepare);

        params = getIntent().getExtras();
        loadingView = findViewById(R.id.sheet_pay_init_pb);
        loadingLogo = findViewById(R.id.recharge_loading_logo);
        BallAlphaIndicator indicator = new BallAlphaIndicator();
        // The 6 dp spacing is converted to pixels with the application's display metrics, so the
        // gap between the animated balls scales with screen density.
        indicator.setSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                CashierApplication.getInstance().getResources().getDisplayMetrics()));
        loadingView.setIndicator(indicator);

        // If permission is missing, this call only raises the system prompt, and the request waits
        // for onRequestPermissionsResult.
        startCashierRequest();

        // When the caller supplies no appId, the same literal that isEpa compares against is
        // stored, so such callers make isEpa return true.
        if (params.containsKey("appId")) {
            StringUtil2.setAppId(params.getString("appId"));
        } else {
            StringUtil2.setAppId("120001");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the in-flight request tied to this activity; responses that still arrive are
        // also screened by ActivityUtil2.isActivityInvalid in the callback.
        if (null != request) {
            RequestManager.getInstance().cancelRequests(request);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 (the account-freeze screen opened by handleCashierResult) returning
        // RESULT_CANCELED goes to the default handling; any other result, including a non-cancel
        // result from that screen, ends the payment as ABORT.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
        }
    }

    //开始sdk收银台接口请求
    final void startCashierRequest() {
        // Every entry resets the label and replaces the request object, including re-entries after
        // the auth, freeze or password flows succeed; the retry in errorListener bypasses this
        // method and reuses the current object.
        statusMessage = "渲染充值收银台";
        request = new CashierRequest<>();
        StatisticsReporter.reportStatus(statusMessage);

        // When permission is missing, nothing is sent here: the send happens in
        // onRequestPermissionsResult after a grant, and never happens after a denial.
        if (checkPhoneStatePermission()) {
            requestStartTime = System.currentTimeMillis();

            // The response arrives later on callback or errorListener; the returned identifier is
            // kept only for error reports.
            requestId = request.requestCashier(params, callback, errorListener, CashierResponseInfoBean.class);
        }
    }

    //收银台接口请求回调
    private final class CashierResponseCallback implements UpdateCallback<CashierBean> {

        @Override
        public void onUpdate(CashierBean response) {
            // Responses for a screen that ActivityUtil2.isActivityInvalid rejects are dropped, so
            // no activity or dialog is started from it.
            if (ActivityUtil2.isActivityInvalid(PrepareActiviy.this)) {
                return;
            }

            handleCashierResult(response);
        }
    }

    /**
     * 错误响应回调
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Each error is reported with the current label, request identifier, error class name
            // and message before any branching.
            StatisticsReporter.reportError(statusMessage, requestId, error.getClass().getSimpleName()
                    , " $ " + error.getMessage());

            // Only these three Volley error types are retried. For example, timeout then timeout
            // gives one resend with the same request object and then FAILURE. Other errors end at
            // once: NeedLogonError as NEEDLOGON, anything else as FAILURE.
            if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
                LogHelper.info("mira", "isRepeatRequest>>> " + isRepeatRequest);
                if (!isRepeatRequest) {
                    isRepeatRequest = true;
                    statusMessage = "渲染收银台重试";
                    StatisticsReporter.reportStatus(statusMessage);
                    // 有权限，重试，没权限，权限弹窗
                    if (checkPhoneStatePermission()) {
                        requestStartTime = System.currentTimeMillis();
                        requestId = request.requestCashier(params, callback, errorListener, CashierResponseInfoBean.class);
                    }

                } else {
                    PayNavigator.finishPay(SNRechargePay.SDKResult.FAILURE);
                }
            } else {
                if (error instanceof NeedLogonError) {
                    PayNavigator.finishPay(SNRechargePay.SDKResult.NEEDLOGON);
                } else {
                    PayNavigator.finishPay(SNRechargePay.SDKResult.FAILURE);
                }
            }

        }
    };

    // 启动授权流程
    private void startAuth(String bizId, String message, boolean isOnlyRetrySms, boolean isNeedShowImage) {

        // Passes the message, business id, stored appId and both flags to AuthManager's guide. The
        // callback maps CODE_ONE to a fresh startCashierRequest, CODE_TWO to FAILURE, CODE_THREE
        // to ABORT and CODE_FOUR to NEEDLOGON; any other code takes no action.
        AuthManager.getInstance().startGuide(this, message, bizId, StringUtil2.getAppId(), isOnlyRetrySms, isNeedShowImage, new AuthManager.AuthCallback() {
            @Override
            public void onAuthCallBack(int result) {
                switch (result) {
                    case SdkEnvironment.AuthResultType.CODE_ONE:
                        startCashierRequest();
                        break;

                    case SdkEnvironment.AuthResultType.CODE_TWO:
                        PayNavigator.finishPay(SNRechargePay.SDKResult.FAILURE);
                        break;
                    case SdkEnvironment.AuthResultType.CODE_THREE:
                        PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                        break;
                    case SdkEnvironment.AuthResultType.CODE_FOUR:
                        PayNavigator.finishPay(SNRechargePay.SDKResult.NEEDLOGON);
                        break;
                    default:

                        break;
                }
            }
        });

    }


    //返回取消充值
    @Override
    public void onBackPressed() {
        // Cancels the in-flight request before ending the payment as ABORT; super.onBackPressed is
        // not called, so this method does not finish the activity directly.
        if (null != request) {
            RequestManager.getInstance().cancelRequests(request);
        }
        //充值取消操作
        PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
    }


    // 权限相关
    private static final int MY_PERMISSIONS_REQUEST = 1;

    /**
     * 检查权限
     */
    protected final boolean checkPhoneStatePermission() {
        // Returns true and reveals the loading logo only when READ_PHONE_STATE is already held;
        // otherwise it triggers the system prompt and returns false, so callers must not send the
        // request themselves.
        String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE};
        if (PermissionUtils.hasPermissions(this, permission)) {
            loadingLogo.setVisibility(View.VISIBLE);
            return true;
        } else {
            // 之前拒绝过，但没有选择永久不再弹窗
            if (PermissionUtils.shouldShowRationale(this, permission)) {
                // The system prompt is requested in both branches. After a permanent denial it
                // answers at once and onRequestPermissionsResult shows the settings dialog.
                ActivityCompat.requestPermissions(this, permission, MY_PERMISSIONS_REQUEST);
            } else {
                ActivityCompat.requestPermissions(this, permission, MY_PERMISSIONS_REQUEST);
            }
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                // Only a single granted entry counts as consent; an empty result array, which
                // Android delivers when the request is interrupted, is treated as a denial and
                // shows the settings dialog.
                if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // 用户点了同意
                    loadingLogo.setVisibility(View.VISIBLE);
                    requestStartTime = System.currentTimeMillis();
                    // Sends with the request object created by the startCashierRequest call that
                    // asked for permission; it does not pass through that method, so no new status
                    // report is made.
                    requestId = request.requestCashier(params, callback, errorListener, CashierResponseInfoBean.class);
                } else {
                    // 用户点了不同意
                    showPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a non-cancelable dialog with one settings button; pressing it opens this app's
     * settings and ends the payment as ABORT straight away.
     */
    private void showPermissionDialog() {
        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.rechargesdk_setting_text);
        CustomDialog.setContent(bundle, R.string.rechargesdk_phonestate_permission_tip_text);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                ActivityUtil2.openAppSettings(PrepareActiviy.this);
                PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
            }
        });

        CustomDialog dialog = CustomDialog.show(getSupportFragmentManager(), bundle);
        dialog.setCancelable(false);
    }

    /**
     * Routes the response by its response code. A null bean ends as ERROR before any cost report,
     * and success opens the home screen. The listed codes start auth, dialog, freeze or
     * pay-password flows, and any unlisted code shows the server message as a toast and ends as
     * ERROR.
     */
    private void handleCashierResult(CashierBean cashierBean) {
        if (null == cashierBean) {
            PayNavigator.finishPay(SNRechargePay.SDKResult.ERROR);
            return;
        }

        // The cost covers the attempt that produced this response: for example, a start at 1000 ms
        // and now at 1350 ms reports 350 ms under the current status label.
        long cost = System.currentTimeMillis() - requestStartTime;
        StatisticsReporter.reportCost(statusMessage, cost);


        LogHelper.info("PrepareCashier onUpdate");
        if ("0000".equals(cashierBean.getResponseCode())) {
            CashierResponseInfoBean responseData = (CashierResponseInfoBean) cashierBean.getResponseData();

            // Copies the response's reset-pay-password flag into RuntimeFlags before the next
            // screen is started.
            RuntimeFlags.setEnabled(responseData.isShowResetPayPwd());
            Intent intent = new Intent(this, RechargeHomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", responseData);
            intent.putExtras(bundle);
            startActivity(intent);
            LogHelper.info("start acitivity RechargeHomeActivity");
            // This screen finishes once RechargeHomeActivity is started with the parsed response
            // as the cashierBean parcel; no SDK result is reported at this point.
            finish();
        } else if ("0053".equals(cashierBean.getResponseCode())) {
            // Runs the auth guide with an empty business id, retry-only off and the image shown; a
            // successful auth runs startCashierRequest again.
            startAuth("", cashierBean.getResponseMsg(), false, true);

        } else if ("0052".equals(cashierBean.getResponseCode())
                || "0058".equals(cashierBean.getResponseCode())) {
            // Both codes show the server message in a one-button dialog whose arguments mark it
            // not cancelable; the button ends the payment as ABORT.
            String errorMsg = cashierBean.getResponseMsg();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCancelable", false);
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(getSupportFragmentManager(), bundle);

        } else if ("1760".equals(cashierBean.getResponseCode())) {
            // Same guide as the other auth code, but with a null business id, retry-only on and no
            // image.
            startAuth(null, cashierBean.getResponseMsg(), true, false);

        } else if ("1751".equals(cashierBean.getResponseCode())
                || "1752".equals(cashierBean.getResponseCode())
                || "1753".equals(cashierBean.getResponseCode())) {// 账户冻结
            String responseCode = cashierBean.getResponseCode();
            String responseMsg = cashierBean.getResponseMsg();
            Intent intent = new Intent(this, AccountFreezeActivity.class);
            intent.putExtra("tipMsg", responseMsg);
            // 1751 and 1753 pass needChangePhone true and 1752 passes false; the screen is opened
            // with isOpen false and request code 1, which onActivityResult handles.
            if ("1751".equals(responseCode)
                    || "1753".equals(responseCode)) {
                intent.putExtra("needChangePhone", true);
            } else {
                intent.putExtra("needChangePhone", false);
            }
            intent.putExtra("isOpen", false);
            startActivityForResult(intent, 1);

            // Registered after the freeze screen starts; whatever result code the freeze manager
            // reports, the payment ends as ABORT.
            FundUnfreezeManager.getInstance().setCallback(new FundUnfreezeManager.FundFreezeCallback() {
                @Override
                public void onFundFreezeCallBack(int resultCode) {
                    PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                }
            });
        } else if ("1755".equals(cashierBean.getResponseCode())
                || "1756".equals(cashierBean.getResponseCode())
                || "1757".equals(cashierBean.getResponseCode())
                || "1758".equals(cashierBean.getResponseCode())) {
            String responseCode = cashierBean.getResponseCode();
            String responseMsg = cashierBean.getResponseMsg();

            boolean needChangePhone = false;
            boolean fundFreeze = false;
            // Resulting flag pairs: 1755 and 1756 give needChangePhone true, 1758 gives fundFreeze
            // true, and 1757 leaves both false.
            if ("1755".equals(responseCode)
                    || "1756".equals(responseCode)) {
                needChangePhone = true;
                fundFreeze = false;
            } else if ("1758".equals(responseCode)) {
                needChangePhone = false;
                fundFreeze  = true;
            } else {
                needChangePhone = false;
                fundFreeze  = false;
            }

            // Unlike the other freeze codes, this path can resume. CODE_ONE runs
            // startCashierRequest again, CODE_THREE aborts, CODE_FOUR reports NEEDLOGON, and any
            // other code, including CODE_TWO, ends as ERROR.
            FundUnfreezeManager.getInstance().startAccountFreeze(this, responseMsg, needChangePhone, fundFreeze, new FundUnfreezeManager.FundFreezeCallback() {
                @Override
                public void onFundFreezeCallBack(int resultCode) {
                    switch (resultCode) {

                        case SdkEnvironment.AuthResultType.CODE_ONE:
                            startCashierRequest();
                            break;
                        case SdkEnvironment.AuthResultType.CODE_THREE:
                            PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                            break;
                        case SdkEnvironment.AuthResultType.CODE_FOUR:
                            PayNavigator.finishPay(SNRechargePay.SDKResult.NEEDLOGON);
                            break;
                        default:
                            PayNavigator.finishPay(SNRechargePay.SDKResult.ERROR);
                            break;
                    }

                }
            });
        } else if ("1631".equals(cashierBean.getResponseCode())) {
            // Two-button non-cancelable dialog: the cancel button aborts, while the settings
            // button starts a pay-password flow that requests the cashier again on SUCCESS.
            String errorMsg = cashierBean.getResponseMsg();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCancelable", false);
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, "去设置");
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isEpa checks the appId stored in onCreate. In that case the password is set
                    // directly; otherwise a trust login of type SET_PAY_PWD runs first.
                    if (SNRechargePay.getInstance().isEpa()) {
                        PayPasswordSetter.setPayPassword(PrepareActiviy.this, new PayPasswordSetter.PayPwdCallback() {
                            @Override
                            public void callBack(PayPwdManager.SetPayPwdResult setPayPwdResult, String payPwd) {
                                // SUCCESS requests the cashier again and each other result maps to
                                // a finish result; the nested branch below uses the identical
                                // mapping.
                                switch (setPayPwdResult) {

                                    case SUCCESS:
                                        startCashierRequest();
                                        break;
                                    case CANCEL:
                                        PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                                        break;
                                    case NEED_LOGON:
                                        PayNavigator.finishPay(SNRechargePay.SDKResult.NEEDLOGON);
                                        break;
                                    case FAIL:
                                        PayNavigator.finishPay(SNRechargePay.SDKResult.FAILURE);
                                        break;
                                }
                            }
                        });
                    } else {
                        TrustLoginManager.getInstance().startTrustLogin(PrepareActiviy.this, TrustLoginType.SET_PAY_PWD, new TrustLoginManager.TrustLoginCallback() {
                            @Override
                            public void onTrustLoginCallBack(int resultCode, String msg) {
                                // The password setter runs whatever result code the trust login
                                // returns, since neither resultCode nor msg is inspected.
                                PayPasswordSetter.setPayPassword(PrepareActiviy.this, new PayPasswordSetter.PayPwdCallback() {
                                    @Override
                                    public void callBack(PayPwdManager.SetPayPwdResult setPayPwdResult, String payPwd) {
                                        switch (setPayPwdResult) {
                                            case SUCCESS:
                                                startCashierRequest();
                                                break;
                                            case CANCEL:
                                                PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                                                break;
                                            case NEED_LOGON:
                                                PayNavigator.finishPay(SNRechargePay.SDKResult.NEEDLOGON);
                                                break;
                                            case FAIL:
                                                PayNavigator.finishPay(SNRechargePay.SDKResult.FAILURE);
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    }
                    // The dialog is dismissed as soon as the flow is launched, without waiting for
                    // its callback.
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(getSupportFragmentManager(), bundle);
        } else {//界面异常
            // Shows the server's message before ending as ERROR for any response code not matched
            // above.
            ToastUtil.showMessage(cashierBean.getResponseMsg());
            PayNavigator.finishPay(SNRechargePay.SDKResult.ERROR);
        }
    }

}
