/*
 * Sends a loan payment with no password page. onCreate reads the loan bean and sets up the loan
 * network helper and observer. onCreateView inflates a transparent layout, shows a progress view
 * and fires the request with an empty password. Back is blocked from the start, and it stays
 * blocked after a failure with a non-empty code, which goes to CashierNewPayErrorHandler; only an
 * empty error code unblocks it.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * 金融支付免密界面: for simplePass "3" and "4" the loan payment is sent at once, with no password
 * page, over a transparent view.
 */
public class LoanPayFragment extends NewPayHandlerFragment {

    private boolean isBackAble = false;
    private CashierLoanResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        }
        loanPayNetDataHelperBuilder = new SdkLoanNetHelper();
        loanPaymentObserver = new LoanPaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_fragment_transparent, null);
        interceptViewClickListener(view);
        ProgressView.getInstance().showSheetProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), false);
        // An empty pwd is set before prepareParam because this payment carries no password.
        pwd = "";
        prepareParam(cashierPrepaResponseInfoBean);
        sendLoanPayRequest();
        return view;
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true, which consumes the back press, until isBackAble is set.
        return !isBackAble;
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMessage) {
        super.onErrorResponse(errorCode, errorMessage);
        ProgressView.getInstance().dismissProgress();
        // errorCode must not be null here, since equals is called on it.
        if (!errorCode.equals("")) {
            new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean)
                    .handleWillPayError(errorCode, errorMessage, ifaaMessage);
        } else {
            isBackAble = true;
        }
    }
}
