/*
 * Shows a pay-password page where the user types a numeric password on a custom safe keyboard; the
 * payment is submitted as soon as every digit is entered. onCreate reads the cashier response,
 * amount and selected channel index from the arguments, and builds the keyboard, request and
 * callback objects. onCreateView then wires the password input, keyboard and title bar. Completing
 * the digits locks the UI and sets idle to false; resetInputState unlocks it and clears the
 * digits, and on failure a result dialog may follow. isBusy reports the opposite of idle.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity.NewTransferEnteryActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.PayRequest;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDialogHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferSdkLoadingView;

public class NewTransferSimpleFragment extends NewTransferHandlerBaseFragment {
    /**
     * The loading view.
     */
    TransferSdkLoadingView loadingView;

    /**
     * The title bar.
     */
    SheetTransferTitleBar titleBar;

    /**
     * The password input.
     */
    SecurityPasswordEditText passwordInput;

    /**
     * The safe keyboard.
     */
    SafeKeyboardPopWindow safeKeyboard;

    /**
     * The password input edit.
     */
    private EditText passwordEdit;

    /**
     * The root view.
     */
    private View rootView;

    /**
     * False from the moment all digits are entered until resetInputState runs again; isBusy
     * returns its negation.
     */
    boolean idle = true;
    CashierResponseInfoBean cashierResponseInfo;
    /**
     * Index into the cashier response's pay mode list, as chosen by the caller; it is also handed
     * to the result dialog helper.
     */
    private int checkedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostFragment = this;
        cashierResponseInfo = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        payMoney = getArguments().getLong("payMoney");
        checkedPosition = getArguments().getInt("checkedModel");
        // The arguments must hold the response bean, and the index must be valid for its pay mode
        // list, or onCreate fails before any view exists.
        payChannel = cashierResponseInfo.getPayModeStamp().get(checkedPosition);
        pwdEncrypted = true;
        checkedModel = checkedPosition;
        // Created here, not in onCreateView, so it already exists when the view binds an edit text
        // to it and when onResume or a retry shows it.
        safeKeyboard = new SafeKeyboardPopWindow(activity);
        paymentRequest = new PayRequest<>();
        responseListener = new PayResponseCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_transfer_simple_pwd, null);
        interceptClicks(rootView);
        showIffaTip(rootView);

        passwordInput = rootView.findViewById(R.id.sheet_simplepwd_transfer_input);
        loadingView = rootView.findViewById(R.id.sheet_simplepwd_transfer_loading);
        titleBar = rootView.findViewById(R.id.sheet_simplepwd_transfer_title);
        passwordEdit = passwordInput.getSecurityEdit();

        safeKeyboard.bindEditText(passwordEdit);
        safeKeyboard.setKeyboardMode(3);
        titleBar.setTitle(R.string.transfer_head_title_pay, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);

        // Must come after the findViewById calls, because resetInputState uses titleBar and
        // loadingView without null checks.
        resetInputState();

        passwordInput.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditListener() {

            @Override
            public void onNumCompleted(String password) {
                // Locks the title bar, shows loading and disables the keyboard so that neither
                // title bar action nor further typing can run while the payment is pending.
                titleBar.setTitleBarClickStatus(false);
                loadingView.setVisibility(View.VISIBLE);
                idle = false;

                if (null != safeKeyboard) {
                    safeKeyboard.setEnabled(false);
                    safeKeyboard.dismiss();
                }

                payPassword = password;

                // The page stays locked after this; in this class only onPayFailed (through
                // resetInputState) or a fresh onCreateView unlocks it.
                submitPayment(cashierResponseInfo,true,password,payChannel,payMoney);
            }
        });

        safeKeyboard.setDeleteListener(new PayNewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                passwordInput.deleteNum();
            }
        });

        titleBar.setTitleBarInterface(new SheetTransferTitleBar.OnTitleBarClickListener() {
            @Override
            public void onTitleBarClick(int position) {
                // Position 0 clears a non-empty cached Iffa message, then pops this fragment off
                // the back stack. Position 1 clears the typed digits and starts setting the pay
                // password through login.
                switch (position) {
                    case 0:
                        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                            PayKernelApplication.setIffaPayCacheMsg(null);
                        }
                        getFragmentManager().popBackStack();
                        break;
                    case 1:
                        passwordInput.clearNum();
                        new PayPwdRetriever().setPayPasswordByLogin(activity, SNTransferPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                            @Override
                            public void callBack(PayPwdManager.SetPayPwdResult setPayPwdResult, String errorMsg) {
                                switch (setPayPwdResult) {
                                    // Only SUCCESS is acted on, and other results are ignored. The
                                    // cast assumes the host activity is a
                                    // NewTransferEnteryActivity; under any other host it throws
                                    // ClassCastException.
                                    case SUCCESS:
                                        ((NewTransferEnteryActivity) activity).enablePhonePwd();
                                        break;
                                }
                            }
                        });
                        break;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_input), "NewTransferSimpleFragment");
        // Dismisses the keyboard popup so it is not left showing while this page is paused.
        if (null != safeKeyboard) {
            safeKeyboard.dismiss();
        }

    }

    @Override
    protected final void onPayFailed(String errorCode, String errorMessage) {
        super.onPayFailed(errorCode, errorMessage);
        // Every failure unlocks the UI and clears the digits, so the user is back at an empty
        // input even when no dialog appears.
        resetInputState();

        // A dialog is shown only for a non-empty errorCode, and errorCode must not be null. An
        // empty code just returns to the blank input.
        if (!errorCode.equals("")) {
            PayResultDialogHelper dialogHelper = new PayResultDialogHelper(activity, this, checkedPosition, cashierResponseInfo);
            dialogHelper.setRetryListener(new PayResultDialogHelper.RetryListener() {
                @Override
                public void onRetry() {
                    // Retry reopens the keyboard on the input that resetInputState has already
                    // cleared.
                    if (null != safeKeyboard) {
                        safeKeyboard.showKeyboard();
                    }
                }
            });
            dialogHelper.showResultDialog(errorCode, errorMessage, ifaaMessage);
        }
    }

    @Override
    public final boolean isBusy() {
        return !idle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 弹出输入法
        if (null != safeKeyboard && canPay) {
            // canPay is consumed here, so the keyboard pops up automatically only on the first
            // resume after canPay becomes true, not on every return to the page.
            canPay = false;
            safeKeyboard.showKeyboard();
        }
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_input));
    }


    /**
     * Restores the state used before typing: title bar clickable, loading hidden, idle true,
     * keyboard enabled and digits cleared. It may run only after onCreateView has found titleBar
     * and loadingView.
     */
    private void resetInputState() {
        titleBar.setTitleBarClickStatus(true);
        loadingView.setVisibility(View.GONE);
        idle = true;
        if (null != safeKeyboard) {
            safeKeyboard.setEnabled(true);
        }
        if (null != passwordInput) {
            passwordInput.clearNum();
        }
    }
}
