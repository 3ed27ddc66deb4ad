/*
 * Collects the numeric payment password for a loan payment and submits it. onCreateView inflates
 * the sheet layout, binds the secure keyboard popup to the password field and wires the title bar:
 * type 0 aborts the SDK, and type 1 starts password retrieval, which calls the activity's
 * findPwdSuccess only on SUCCESS. When all digits are entered and the network is up, the title bar
 * and back key are locked at once and the digits are posted to delayHandler with a 200 ms delay.
 * The handler shows the loading view, disables and hides the keyboard, stores the MD5 digest in
 * pwd, fills parameters from the bean and sends the loan payment request. An error response resets
 * the screen through enableView and passes non-empty codes to the error handler, whose left-button
 * callback reopens the keyboard.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

/**
 * 金融支付密码界面
 */
public class LoanSimpleFragment extends NewPayHandlerFragment {

    /**
     * True while the screen accepts input; set to false when digits are submitted and back to true
     * by enableView.
     */
    private boolean isBackAble = true;
    private View rootView;
    private SheetPayTitleBar titleBar;
    private SecurityPasswordEditText securityPasswordEditText;
    private SheetPayLoadingView loadingView;
    private EditText passwordEditText;
    private SafeKeyboardPopWindow safeKeyboardPopWindow;
    private CashierLoanResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; each message carries the raw digit string in obj.
     */
    private Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingView.setVisibility(View.VISIBLE);
            if (safeKeyboardPopWindow != null) {
                safeKeyboardPopWindow.setEnabled(false);
                safeKeyboardPopWindow.dismiss();
            }
            // Only the MD5 digest is kept in pwd, and the hashing happens when the delayed message
            // arrives, not in the completion callback.
            pwd = FunctionUtils.getMD5Str((String) msg.obj);
            prepareParam(cashierPrepaResponseInfoBean);
            sendLoanPayRequest();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that formatView, which runs later from onCreateView, can bind it
        // to the password field.
        safeKeyboardPopWindow = new SafeKeyboardPopWindow(baseSheetActivity);
        if (getArguments() != null) {
            cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
        }
        loanPayNetDataHelperBuilder = new SdkLoanNetHelper();
        loanPaymentObserver = new LoanPaymentObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_simple_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initView();
        // Runs last so the screen starts in its input state: loading hidden, title bar clickable,
        // keyboard enabled and field cleared.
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

    private void formatView() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        safeKeyboardPopWindow.bindEditText(passwordEditText);
        safeKeyboardPopWindow.setKeyboardMode(3);
        // The keyboard's delete key removes a digit through deleteNum on the
        // SecurityPasswordEditText wrapper.
        safeKeyboardPopWindow.setDeleteListener(new PayNewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                securityPasswordEditText.deleteNum();
            }
        });
    }

    private void showSimple() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int type) {
                // The bar is set up with a close icon and a forgot-password label; type 0 aborts
                // the SDK, type 1 starts retrieval, and any other type does nothing.
                switch (type) {
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case 1:
                        findPwd();
                        break;
                }
            }
        });
        securityPasswordEditText.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditListener() {
            @Override
            public void onNumCompleted(String pwd) {
                if (FunctionUtils.isNetConnect()) {
                    titleBar.setTitleBarClickStatus(false);
                    isBackAble = false;
                    // Title bar and back key are locked before the 200 ms delay, so close or
                    // forgot-password cannot fire between entry and submission.
                    delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0, pwd), 200);
                } else {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
                }
            }
        });
    }

    private void findPwd() {
        // The typed digits are cleared before retrieval starts; only a SUCCESS result is acted on,
        // and every other result is ignored.
        securityPasswordEditText.clearNum();
        PayPwdRetriever retriever = new PayPwdRetriever();
        retriever.setPayPasswordByLogin(baseSheetActivity, SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult result, String tips) {
                switch (result) {
                    case SUCCESS:
                        ((LoanPayEnterActivity) baseSheetActivity).findPwdSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Undoes the locks set at submission; onCreateView and onErrorResponse both call it.
     */
    private void enableView() {
        isBackAble = true;
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnabled(true);
        }
        if (securityPasswordEditText != null) {
            securityPasswordEditText.clearNum();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the popup from staying on screen after the fragment is hidden.
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before showing, so the keyboard opens automatically on the first
        // resume only.
        if (safeKeyboardPopWindow != null && isInitShowKeyBoard) {
            isInitShowKeyBoard = false;
            safeKeyboardPopWindow.showKeyboard();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    @Override
    protected void onErrorResponse(String errorCode, String errorMessage) {
        super.onErrorResponse(errorCode, errorMessage);
        // Runs for every error, empty code included, so the user can type the password again.
        enableView();
        if (!errorCode.equals("")) {
            handlerError(errorCode, errorMessage);
        }
    }

    private void handlerError(String errorCode, String errorMessage) {
        CashierNewPayErrorHandler handler = new CashierNewPayErrorHandler(this, baseSheetActivity, cashierPrepaResponseInfoBean);
        // The error dialog's left button reopens the keyboard so the user can enter the password
        // again.
        handler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                if (safeKeyboardPopWindow != null) {
                    safeKeyboardPopWindow.showKeyboard();
                }
            }
        });
        handler.handleWillPayError(errorCode, errorMessage, ifaaMessage);
    }

}
