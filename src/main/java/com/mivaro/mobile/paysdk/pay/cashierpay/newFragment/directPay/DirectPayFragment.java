/*
 * Starts a payment as soon as the fragment is created, on a transparent page with no input of its
 * own. When isFingerprint is set, a fingerprint dialog runs first. A non-empty message from it
 * shows a progress view, is kept in ifaaMessage and goes out with the front cashier pay request.
 * An empty message or the switch to password opens DirectPayEnteryActivity instead, and cancel
 * leaves the SDK with ABORT. Without fingerprint the request is sent at once with an empty pwd. A
 * failure removes the progress view and passes non-empty tips to CashierDirectPayErrorHandler.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.kernel.fingerprint.FingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierDirectPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * 透明页面，直接发起支付（指纹或免密）
 */
public class DirectPayFragment extends NewPayHandlerFragment {
    /**
     * 收银主信息
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * 是否能返回
     */
    private boolean isBackAble = false;
    /**
     * 是否指纹支付
     */
    private boolean isFingerprint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The net helper and observer must be set before initData, because the non-fingerprint
        // branch sends the request while onCreate is still running.
        frontPayNetDataHelperBuilder = new SdkFrontCashierNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        // Needs arguments set on the fragment; isFingerprint defaults to false when its key is
        // missing.
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        isFingerprint = getArguments().getBoolean("isFingerprint", false);
        initData();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (isFingerprint) {
            FingerprintPayUtil.getInstance().showVerifyDialog(getActivity(), cashierPrepaResponseInfoBean.getIfaaServerResponse(), new FingerprintPayUtil.PayVerifyCallback() {

                @Override
                public void success(String mIfaaMessage) {
                    // An empty fingerprint message falls back to the password page rather than
                    // paying without it.
                    if (TextUtils.isEmpty(mIfaaMessage)) {
                        switchActivity();
                    } else {
                        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), false);
                        // Kept in the shared ifaaMessage field, which handlerError later passes to
                        // the error handler.
                        ifaaMessage = mIfaaMessage;
                        sendFrontCashierPayRequest(cashierPrepaResponseInfoBean);
                    }
                }

                public void fail(String msg) {

                }

                @Override
                public void gotoPwd() {
                    StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_finger_pwd_code));
                    switchActivity();
                }

                @Override
                public void cancel(int failCount) {
                    // Any cancel ends the SDK with ABORT, whatever failCount is.
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
        } else {
            // No password is typed on this path, so pwd is cleared to an empty string before the
            // request.
            pwd = "";
            sendFrontCashierPayRequest(cashierPrepaResponseInfoBean);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_fragment_transparent, null);
        interceptViewClickListener(view);
        return view;
    }

    @Override
    public boolean interceptBackPressed() {
        // isBackAble is never set to true in this class, so back presses are always intercepted.
        return !isBackAble;
    }

    private void switchActivity() {
        Intent intent = new Intent(getActivity(), DirectPayEnteryActivity.class);
        intent.putExtra("cashierBean", cashierPrepaResponseInfoBean);
        startActivity(intent);
        // Finishing the host activity leaves only the password entry page on screen.
        getActivity().finish();
    }

    /**
     * 支付失败回调
     */
    @Override
    protected void onErrorResponse(String errorTips, String errorCode) {
        super.onErrorResponse(errorTips, errorCode);
        ProgressView.getInstance().dismissProgress();
        // Empty tips only remove the progress view; no dialog is shown.
        if (!errorTips.equals("")) {
            handlerError(errorTips, errorCode);
        }
    }

    /**
     * 支付失败--弹框处理
     */
    private void handlerError(String errorTips, String errorCode) {

        CashierDirectPayErrorHandler cashierErrorHandler = new CashierDirectPayErrorHandler(
                directBaseActivity, cashierPrepaResponseInfoBean);
        cashierErrorHandler.handleDirectPayError(getFragmentManager(), ifaaMessage, errorTips, errorCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are recorded only for the fingerprint variant, with the matching pause
        // call in onPause.
        if (isFingerprint) {
            StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_finger_pay));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFingerprint) {
            StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_finger_pay), "DirectPayFragment");
        }
    }

}
