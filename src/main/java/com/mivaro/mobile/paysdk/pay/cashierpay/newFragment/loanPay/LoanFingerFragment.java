/*
 * Shows a fingerprint verification dialog for a loan payment as soon as the view is built, using
 * the server response held in the "cashierBean" argument. When verification succeeds with a
 * non-empty message, the code stores that message, fills request parameters from the same bean and
 * sends the loan payment request through the helper and observer created in onCreate. An empty
 * message, or the user choosing the password route, hands over to the host activity's password
 * fragment instead. Cancelling the dialog exits the SDK with an abort result. The back key stays
 * blocked until an error response with an empty code arrives; other error codes go to the shared
 * error handler.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.kernel.fingerprint.FingerprintPayUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * 金融支付指纹验证界面
 */
public class LoanFingerFragment extends NewPayHandlerFragment {

    /**
     * Starts false, so interceptBackPressed swallows the back key while the dialog or request is
     * pending; only an error response with an empty code sets it to true.
     */
    private boolean isBackAble = false;
    private CashierLoanResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        }
        // The inherited helper and observer must exist before initView can reach
        // sendLoanPayRequest from the dialog callback.
        loanPayNetDataHelperBuilder = new SdkLoanNetHelper();
        loanPaymentObserver = new LoanPaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_fragment_transparent, null);
        interceptViewClickListener(view);
        initView();
        return view;
    }

    private void initView() {
        FingerprintPayUtil.getInstance().showVerifyDialog(getActivity(),
                cashierPrepaResponseInfoBean.getIfaaServerResponse(), new FingerprintPayUtil.PayVerifyCallback() {
                    @Override
                    public void success(String ifaaMsg) {
                        // With no message to send, the flow switches to the password fragment and
                        // passes along the bean's getSimplePass value.
                        if (TextUtils.isEmpty(ifaaMsg)) {
                            ((LoanPayEnterActivity) baseSheetActivity).showPwdFragment(cashierPrepaResponseInfoBean.getSimplePass());
                        } else {
                            ProgressView.getInstance().showSheetProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), false);
                            // Stored before the request is built, and reused by handlerError when
                            // a payment error comes back.
                            ifaaMessage = ifaaMsg;
                            prepareParam(cashierPrepaResponseInfoBean);
                            sendLoanPayRequest();
                        }

                    }

                    public void fail(String reason) {

                    }

                    @Override
                    public void gotoPwd() {
                        ((LoanPayEnterActivity) baseSheetActivity).showPwdFragment(cashierPrepaResponseInfoBean.getSimplePass());
                    }

                    @Override
                    public void cancel(int errorCode) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
    }

    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMessage) {
        super.onErrorResponse(errorCode, errorMessage);
        ProgressView.getInstance().dismissProgress();
        // A non-empty code goes to the error handler together with the fingerprint message; an
        // empty code only re-enables the back key.
        if (!errorCode.equals("")) {
            handlerError(errorCode, errorMessage);
        } else {
            isBackAble = true;
        }
    }

    private void handlerError(String errorCode, String errorMessage) {
        new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean)
                .handleWillPayError(errorCode, errorMessage, ifaaMessage);
    }

}
