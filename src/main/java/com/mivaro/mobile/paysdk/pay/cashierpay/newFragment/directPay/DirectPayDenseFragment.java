/*
 * Collects the payment password for a direct payment in a bottom sheet and sends it with the
 * cashier response bean passed in the arguments. onCreate builds the network helper, the payment
 * observer and the secure keyboard, and onCreateView inflates and wires the views. A tap on the
 * pay button checks the network, locks the UI through unableView, stores the trimmed text in the
 * inherited pwd field and sends the front-cashier request. Failures come back through
 * onErrorResponse, which unlocks the UI and passes non-empty codes to the direct-pay error
 * handler. onResume unlocks the UI whenever the inherited paying flag is false.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierDirectPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class DirectPayDenseFragment extends NewPayHandlerFragment implements View.OnClickListener {


    /**
     * Read from the arguments in onCreate and used twice: as the pay request's input and as
     * context for the error handler.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private SheetPayTitleBar titleBar;
    private EditText editText;
    private View rootView;
    private SafeKeyboardPopWindow safeKeyboardPopWindow;
    private SheetPayLoadingView loadingView;
    /**
     * False from a pay tap until the next enableView, and interceptBackPressed returns its
     * inverse, so back presses are swallowed while a request is pending.
     */
    private boolean isBackAble = true;
    private Button payButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frontPayNetDataHelperBuilder = new SdkFrontCashierNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        // Only the instance returned by endingPaying is kept, so the wrapped observer is the one
        // the base class sees.
        mPaymentObserver = endingPaying(mPaymentObserver);
        // Created here rather than in onCreateView because formatView binds the field to it and
        // shows it while the view is being built.
        safeKeyboardPopWindow = new SafeKeyboardPopWindow(baseSheetActivity);
        // The fragment must be created with arguments holding the bean under this key, because
        // getArguments() is used without a null check.
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_dense_fragment, null);
        interceptViewClickListener(rootView);
        initPwdCommonView(rootView);
        initView();
        return rootView;
    }


    @Override
    protected void onErrorResponse(String errCode, String errMsgStatus) {
        super.onErrorResponse(errCode, errMsgStatus);
        enableView();
        if (!errCode.equals("")) {
            handlerError(errCode, errMsgStatus);
        }
    }

    private void handlerError(final String errCode, String errMsg) {
        // A new handler is built for each error, and its left-button callback reopens the keyboard
        // so the password can be typed again.
        CashierDirectPayErrorHandler cashierDirectPayErrorHandler = new CashierDirectPayErrorHandler(baseSheetActivity, cashierPrepaResponseInfoBean);
        cashierDirectPayErrorHandler.setHandlerInterface(new CashierDirectPayErrorHandler.DirectPayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
                safeKeyboardPopWindow.showKeyboard();
            }
        });
        cashierDirectPayErrorHandler.handleDirectPayError(getFragmentManager(), ifaaMessage, errCode, errMsg);
    }


    private void initView() {
        titleBar = (SheetPayTitleBar) getView(rootView, R.id.sheet_pay_dense_titlebar);
        editText = (EditText) getView(rootView, R.id.sheet_pay_dense_edit);
        loadingView = (SheetPayLoadingView) getView(rootView, R.id.sheet_pay_dense_loading);
        payButton = (Button) getView(rootView, R.id.sheet_pay_dense_btn);
        payButton.setOnClickListener(this);
        // Both formatView and showDense rely on the four views found above, so they must run after
        // those lookups.
        formatView();
        showDense();
    }

    private void formatView() {
        safeKeyboardPopWindow.bindEditText(editText);
        safeKeyboardPopWindow.showKeyboard();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button needs more than five characters: five leaves it disabled and six
                // enables it. Because enableView sets the text to empty, this watcher disables the
                // button again after each error.
                if (s.toString().length() > 5) {
                    payButton.setEnabled(true);
                } else {
                    payButton.setEnabled(false);
                }
            }
        });
        // The layout must define a hint, or getHint() returns null. The whole hint is re-set with
        // a 14dip size span, the true argument making the size density-independent.
        String text = editText.getHint().toString();
        SpannableString ss = new SpannableString(text);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannableString(ss));
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int id) {
                // Id 0 ends the SDK with ABORT and id 1 starts password retrieval. Any other id is
                // ignored.
                switch (id) {
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case 1:
                        findPwd();
                        break;
                }
            }
        });
    }

    private void showDense() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_hint, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        // The loading view is shown here, but on the first resume enableView hides it again unless
        // a payment is already in progress.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void findPwd() {
        // The typed password is cleared before retrieval begins, so no stale input remains if the
        // user returns.
        editText.setText("");
        ProgressView.getInstance().showDilaogProgressView(baseSheetActivity, null);
        PayPwdRetriever payPwdRetriever = new PayPwdRetriever();
        payPwdRetriever.setPayPasswordByLogin(baseSheetActivity, SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
            @Override
            public void callBack(PayPwdManager.SetPayPwdResult setPayPwdResult, String infoMessage) {
                // The progress shown before retrieval closes on every result.
                ProgressView.getInstance().dismissProgress();
                switch (setPayPwdResult) {
                    // Only SUCCESS is acted on further. baseSheetActivity must be a
                    // DirectPayEnteryActivity, or the cast throws.
                    case SUCCESS:
                        ((DirectPayEnteryActivity) baseSheetActivity).findPwdSuccess();
                        break;
                }
            }
        });
    }

    /**
     * Runs before the request is sent. It sets the inherited paying flag so onResume won't unlock
     * the UI mid-request, and it disables and hides the keyboard so no input reaches the field.
     */
    private void unableView() {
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
     * Undoes unableView, except that paying is not reset here. The keyboard is re-enabled but not
     * shown.
     */
    private void enableView() {
        isBackAble = true;
        payButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        editText.setEnabled(true);
        editText.setText("");
        loadingView.setVisibility(View.GONE);
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.sheet_pay_dense_btn) {
            // Offline taps only show a toast, and the UI stays unlocked.
            if (!FunctionUtils.isNetConnect()) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            } else {
                // The UI is locked before the password is read and the request sent, so the now
                // unclickable button cannot send a second request.
                unableView();
                pwd = editText.getText().toString().trim();
                sendFrontCashierPayRequest(cashierPrepaResponseInfoBean);
            }
        }
    }


    @Override
    public boolean interceptBackPressed() {
        return !isBackAble;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden on pause, and onResume does not show it again.
        if (safeKeyboardPopWindow != null) {
            safeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first after creation, unlocks the UI and empties the field,
        // unless a pay request is still pending.
        if (!paying) {
            enableView();
        }
    }


}
