/*
 * Collects the payment password for the chosen channel and submits it through the payment logic
 * inherited from NewTransferHandlerBaseFragment. onCreate reads the prepared cashier bean, the
 * amount and the channel index from the arguments, fills the inherited fields and creates the
 * secure keyboard, which onCreateView then binds to the password field. Confirm is enabled once
 * more than five characters are typed; tapping it locks the input, shows the loading view, marks
 * the fragment busy and calls submitPayment. Both onPaySuccess and onPayFailed restore the input,
 * and a failure with a non-empty code also shows a result dialog whose retry reopens the keyboard.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity.NewTransferEnteryActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.PayRequest;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDialogHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferSdkLoadingView;

public class NewTransferDenseFragment extends NewTransferHandlerBaseFragment implements View.OnClickListener {
    private View rootView;
    Button confirmButton;
    EditText pwdInput;
    private SheetTransferTitleBar titleBar;
    private CashierResponseInfoBean prepareCashierBean;
    /**
     * Index of the chosen channel in the bean's pay-mode list; it is also handed to the result
     * dialog on failure.
     */
    private int checkedIndex;
    private TransferSdkLoadingView loadingView;
    private SafeKeyboardPopWindow keyboard;
    /**
     * False from the confirm tap until a result callback runs resetInputState; isBusy returns its
     * negation.
     */
    private boolean isIdle = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostFragment, payMoney, pwdEncrypted, checkedModel, payChannel, paymentRequest and
        // responseListener are inherited from NewTransferHandlerBaseFragment and set here, before
        // any submission can happen.
        hostFragment = this;
        prepareCashierBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        payMoney = getArguments().getLong("payMoney");
        checkedIndex = getArguments().getInt("checkedModel");
        pwdEncrypted = false;
        checkedModel = checkedIndex;
        // checkedIndex must be a valid index into the pay-mode list, or this throws
        // IndexOutOfBoundsException.
        payChannel = prepareCashierBean.getPayModeStamp().get(checkedIndex);// 保存支付方式
        // Created here rather than in onCreateView so it exists before the view binds it; activity
        // is already set because onAttach precedes onCreate.
        keyboard = new SafeKeyboardPopWindow(activity);
        paymentRequest = new PayRequest<>();
        responseListener = new PayResponseCallback();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the confirm button has this fragment as its click listener, so this branch covers
        // every tap that reaches here.
        if (id == R.id.sheet_densepwd_transfer_img) {
            // Each lock below stops edits, a second submission or leaving the screen while the
            // request is pending; resetInputState reverses every one of them.
            pwdInput.setFocusable(false);
            confirmButton.setClickable(false);
            loadingView.setVisibility(View.VISIBLE);
            titleBar.setTitleBarClickStatus(false);
            isIdle = false;
            if (keyboard != null) {
                keyboard.setEnabled(false);
                keyboard.dismiss();     //密码发送需要隐藏键盘
            }
            // The trimmed text is kept in the inherited payPassword and the same trimmed value is
            // passed to submitPayment along with the bean, channel and amount.
            payPassword = pwdInput.getText().toString().trim();
            submitPayment(prepareCashierBean, false, pwdInput.getText().toString()
                    .trim(), payChannel, payMoney);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_transfer_dense_pwd, null);
        interceptClicks(rootView);
        showIffaTip(rootView);
        titleBar = rootView.findViewById(R.id.sheet_densepwd_transfer_title);
        pwdInput = rootView.findViewById(R.id.sheet_densepwd_transfer_edit);
        confirmButton = rootView.findViewById(R.id.sheet_densepwd_transfer_img);
        loadingView = rootView.findViewById(R.id.sheet_densepwd_transfer_loading);

        keyboard.bindEditText(pwdInput);
        pwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than five characters means six or more: "12345" leaves confirm disabled,
                // "123456" enables it.
                if (s.toString().length() > 5) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }

            }
        });
        titleBar.setTitle(R.string.transfer_head_title_pay, R.drawable.paysdk2_back, R.string.paysdk_forget_pwd);
        // The keyboard opens as soon as the view is built, so the user can type straight away.
        keyboard.showKeyboard();
        confirmButton.setOnClickListener(this);
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.OnTitleBarClickListener() {
            @Override
            public void onTitleBarClick(int type) {
                switch (type) {
                    // Type 1 is the forgot-password action: the field is cleared and a password
                    // reset by login starts; only a SUCCESS result acts, and the host must then be
                    // a NewTransferEnteryActivity for the cast to work.
                    case 1:
                        pwdInput.setText("");
                        PayPwdRetriever payPwdRetriever = new PayPwdRetriever();
                        payPwdRetriever.setPayPasswordByLogin(activity, SNTransferPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                            @Override
                            public void callBack(PayPwdManager.SetPayPwdResult result, String errorMsg) {
                                switch (result) {
                                    case SUCCESS:
                                        ((NewTransferEnteryActivity) activity).enablePhonePwd();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        break;
                    case 0:
                        // Type 0 is the back icon and returns to the previous screen.
                        getFragmentManager().popBackStack();
                        break;
                    default:
                        break;
                }
            }
        });
        return rootView;
    }

    @Override
    protected final void onPaySuccess() {
        super.onPaySuccess();
        // Clears the typed password and unlocks the screen after a successful payment.
        resetInputState();
    }

    @Override
    protected final void onPayFailed(String resultCode, String resultMsg) {
        super.onPayFailed(resultCode, resultMsg);
        resetInputState();
        // resultCode must not be null here; an empty code only resets the input and shows no
        // dialog.
        if (!resultCode.equals("")) {
            PayResultDialogHelper dialogHelper = new PayResultDialogHelper(activity, this, checkedIndex, prepareCashierBean);
            dialogHelper.setRetryListener(new PayResultDialogHelper.RetryListener() {
                @Override
                public void onRetry() {
                    // The password field was cleared by resetInputState, so retrying only needs
                    // the keyboard open again.
                    if (keyboard != null) {
                        keyboard.showKeyboard();
                    }
                }
            });
            dialogHelper.showResultDialog(resultCode, resultMsg, ifaaMessage);
        }
    }

    /**
     * Reverses each lock applied in onClick and empties the field, so a following attempt starts
     * from a blank password.
     */
    private void resetInputState() {
        pwdInput.setFocusable(true);
        pwdInput.setFocusableInTouchMode(true);
        confirmButton.setClickable(true);
        loadingView.setVisibility(View.GONE);
        titleBar.setTitleBarClickStatus(true);
        isIdle = true;
        pwdInput.setText("");
        if (keyboard != null) {
            keyboard.setEnabled(true);
        }
    }

    @Override
    public final boolean isBusy() {
        // Each call also hides the keyboard, even when the answer is false; it returns true only
        // while a submission is pending.
        if (keyboard != null) {
            keyboard.dismiss();
        }
        return !isIdle;
    }

    @Override
    public void onResume() {
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_input));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_input), "NewTransferDenseFragment");
        // Hides the keyboard popup when the page is paused so it does not stay on screen over
        // whatever comes next.
        if (keyboard != null) {
            keyboard.dismiss();
        }
    }
}
