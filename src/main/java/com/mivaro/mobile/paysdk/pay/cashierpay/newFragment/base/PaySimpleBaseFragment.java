/*
 * An abstract base for payment sheets that take the password through a SecurityPasswordEditText
 * digit widget, with no pay button. onCreateView inflates the simple layout, looks up its views,
 * calls the formatView and showSimple hooks for subclasses to wire input, and then puts the page
 * in its idle state with enableView. Subclasses must assign safeKeyboardPopWindow themselves,
 * since the base only null-checks it. An error response returns the page to idle and passes any
 * non-empty code to the subclass.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public abstract class PaySimpleBaseFragment extends NewPayHandlerFragment {
    protected View rootView;
    protected SheetPayTitleBar titleBar;
    protected SecurityPasswordEditText securityPasswordEditText;
    protected SheetPayLoadingView loadingView;
    /**
     * The inner edit field of the digit widget; subclasses bind the keyboard popup to it.
     */
    protected EditText passwordEditText;
    /**
     * 输入框弹出键盘
     */
    protected SafeKeyboardPopWindow safeKeyboardPopWindow;
    protected boolean isBackAble = true;

    protected CashierResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initView();
        // Runs after the hooks, so the page always starts idle whatever a subclass did in
        // formatView or showSimple.
        enableView();
        return rootView;
    }

    private void initView() {
        titleBar = (SheetPayTitleBar) getView(rootView, R.id.sheet_pay_simple_titlebar);
        securityPasswordEditText = (SecurityPasswordEditText) getView(rootView, R.id.sheet_pay_simple_edit);
        loadingView = (SheetPayLoadingView) getView(rootView, R.id.sheet_pay_simple_loading);
        passwordEditText = securityPasswordEditText.getSecurityEdit();
        formatView();
        showSimple();
    }

    /**
     * Allows back, hides loading, unlocks the title bar and keyboard, and clears any digits typed
     * so far.
     */
    protected void enableView() {
        isBackAble = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (safeKeyboardPopWindow != null)
            safeKeyboardPopWindow.setEnabled(true);
        if (securityPasswordEditText != null)
            securityPasswordEditText.clearNum();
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
        // The keyboard is shown automatically only on the first resume; clearing
        // isInitShowKeyBoard keeps later resumes from reopening it.
        if (safeKeyboardPopWindow != null && isInitShowKeyBoard) {
            isInitShowKeyBoard = false;
            safeKeyboardPopWindow.showKeyboard();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    public void formatView() {
    }

    public void showSimple() {
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMessage) {
        super.onErrorResponse(errorCode, errorMessage);
        // The page is unlocked before error handling, so an empty error code still leaves the page
        // usable.
        enableView();
        if (!errorCode.equals("")) {
            handlerError(errorCode, errorMessage);
        }
    }

    public abstract void handlerError(String errorCode, String errorMessage);

}
