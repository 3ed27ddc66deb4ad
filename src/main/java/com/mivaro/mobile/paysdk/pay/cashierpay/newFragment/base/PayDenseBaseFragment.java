/*
 * An abstract base for payment sheets where the password is typed into a plain EditText and
 * submitted with a pay button. onCreateView inflates the dense layout, looks up its views, then
 * calls the formatView and showDense hooks, which subclasses override to wire behaviour.
 * unableView and enableView switch the page between its busy and idle states. The paying flag set
 * by unableView stops onResume from re-enabling the page while a payment is running. The base
 * never assigns safeKeyboardPopWindow, so every use of it is null-checked.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public abstract class PayDenseBaseFragment extends NewPayHandlerFragment {
    protected View rootView;
    protected SheetPayTitleBar titleBar;
    protected EditText editText;
    protected SheetPayLoadingView loadingView;
    protected Button payButton;
    /**
     * 输入框弹出键盘
     */
    protected SafeKeyboardPopWindow safeKeyboardPopWindow;
    /**
     * Read by interceptBackPressed: back presses are blocked while this is false.
     */
    protected boolean isBackAble = true;

    protected CashierResponseInfoBean cashierPrepaResponseInfoBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the observer that the subclass set in onCreate.
        mPaymentObserver = endingPaying(mPaymentObserver);
        rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        titleBar = (SheetPayTitleBar) getView(rootView, R.id.sheet_pay_dense_titlebar);
        editText = (EditText) getView(rootView, R.id.sheet_pay_dense_edit);
        loadingView = (SheetPayLoadingView) getView(rootView, R.id.sheet_pay_dense_loading);
        payButton = (Button) getView(rootView, R.id.sheet_pay_dense_btn);
        formatView();
        showDense();
    }

    /**
     * Busy state: sets paying, locks the button, title bar and text field, shows loading and hides
     * the keyboard.
     */
    protected void unableView() {
        isBackAble = false;
        paying = true;
        payButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        editText.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnabled(false);
            safeKeyboardPopWindow.dismiss();
        }
    }

    /**
     * Idle state: clears the typed password and unlocks every control. It does not reset paying.
     */
    protected void enableView() {
        isBackAble = true;
        payButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        editText.setEnabled(true);
        editText.setText("");
        loadingView.setVisibility(View.GONE);
        if (safeKeyboardPopWindow != null)
            safeKeyboardPopWindow.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume outside a payment re-enables the page, which also empties the password
        // field.
        if (!paying) {
            enableView();
        }
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMessage) {
        super.onErrorResponse(errorCode, errorMessage);
        // The page is unlocked first, and the subclass handler runs only for a non-empty error
        // code.
        enableView();
        if (!errorCode.equals("")) {
            handlerError(errorCode, errorMessage);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    public void formatView() {
    }

    public void showDense() {
    }

    /**
     * Subclasses decide how each non-empty error code is shown or recovered from.
     */
    public abstract void handlerError(String errorCode, String errorMessage);

}
