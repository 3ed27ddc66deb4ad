/*
 * Collects the pay password that opens quick pay and submits it, with password type "2", through
 * the base class's request path. A secure keyboard is bound to the field, and confirm is enabled
 * only at six or more characters. A tap on confirm locks input, shows loading and sends the
 * request. onResume and every pay result restore input through resetInputState, and a non-empty
 * error code opens a retry dialog. The title bar can close the page or start a password reset; on
 * success, the activity switches to the simple fragment on its next resume.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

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
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.PayErrorDialog;
import com.mivaro.mobile.paysdk.pay.fastpay.request.FastPayRequest;

/**
 * 开通快捷Fragment.
 */
public class FastPayDenseFragment extends FastPayHandlerFragment implements View.OnClickListener {

    /**
     * 提交按钮.
     */
    Button confirmButton;
    /**
     * 密码输入框.
     */
    EditText passwordEdit;

    /**
     * 键盘.
     */
    SafeKeyboardPopWindow keyboard;

    /**
     * True while the page accepts input. onClick clears it before sending, resetInputState sets it
     * back, and handleBackPress reads it.
     */
    private boolean submitting = true;
    private View rootView;
    private SheetPayTitleBar titleBar;
    private SheetPayLoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the requester and callback that the base class's sendPayRequest uses; the serial
        // number comes from the activity's intent.
        payRequester = new FastPayRequest<>();
        responseCallback = new PayResponseCallback();
        serialNo = getActivity().getIntent().getStringExtra("singleClickPaySerialNo");
        // Created here but bound to the password field only in onCreateView.
        keyboard = new SafeKeyboardPopWindow(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fastpay_dense_fragment, null);
        interceptViewClickListener(rootView);
        FastPayHandlerFragment.clearTipText(rootView);
        titleBar = (SheetPayTitleBar)rootView.findViewById(R.id.sheet_pay_dense_titlebar);
        passwordEdit = (EditText) rootView.findViewById(R.id.sheet_pay_dense_edit);
        loadingView = (SheetPayLoadingView)rootView.findViewById(R.id.sheet_pay_dense_loading);
        confirmButton = (Button) rootView.findViewById(R.id.sheet_pay_dense_btn);
        confirmButton.setOnClickListener(this);

        keyboard.bindEditText(passwordEdit);
        keyboard.showKeyboard();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled from six characters on: five characters disable it, six or
                // more enable it.
                if (s.toString().length() > 5) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });

        // 调整hint提示文本字号
        String hintText = passwordEdit.getHint().toString();
        SpannableString ss = new SpannableString(hintText);
        // Sets the hint size to 14 density-independent pixels, with the span covering the whole
        // hint string.
        AbsoluteSizeSpan fontSizeSpan = new AbsoluteSizeSpan(14, true);
        ss.setSpan(fontSizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordEdit.setHint(new SpannableString(ss));
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int clickType) {
                switch (clickType) {
                    // Type 0 closes this page by popping the back stack. Type 1 clears the typed
                    // password and starts a password reset.
                    case 0:
                        getFragmentManager().popBackStack();
                        break;
                    case 1:
                        passwordEdit.setText("");
                        new PayPwdRetriever().setPayPasswordByLogin(mActivity, SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                            @Override
                            public void callBack(PayPwdManager.SetPayPwdResult setPayPwdResult, String password) {
                                switch (setPayPwdResult) {
                                    // Casts the host to FastPayActivity, so this page must live
                                    // there. The actual switch is deferred to that activity's next
                                    // onResume.
                                    case SUCCESS:
                                        ((FastPayActivity) mActivity).requestSimpleFragment();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);
        // Loading is visible from creation until resetInputState in onResume hides it.
        loadingView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Without a network connection only a toast shows and inputs stay untouched, so the user
        // can tap again.
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            return;
        }
        // Locks each input before the request; resetInputState undoes each of these steps.
        submitting = false;
        confirmButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        passwordEdit.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        if (keyboard != null) {
            keyboard.setEnabled(false);
            keyboard.dismiss();
        }
        // Credentials must be set before sendPayRequest, which copies them into the request
        // bundle. "2" is the password type sent for this page.
        setPayCredentials(passwordEdit.getText().toString().trim(), "2");
        sendPayRequest();
    }

    @Override
    public final boolean handleBackPress() {
        // Returns true after confirm has cleared submitting and before a result or resume resets
        // it. The base class's onBackPressed returns this value, where true means the press is
        // consumed.
        return !submitting;
    }

    // **************************************************************************************
    //
    // 生命周期
    //
    // **************************************************************************************

    private void resetInputState() {
        submitting = true;
        confirmButton.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        passwordEdit.setEnabled(true);
        // Clearing the text also fires afterTextChanged with length 0, so every resume and result
        // starts with an empty field and a disabled confirm button.
        passwordEdit.setText("");
        loadingView.setVisibility(View.GONE);
        if (keyboard != null) {
            keyboard.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboard != null) {
            keyboard.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetInputState();
    }

    @Override
    protected final void onPayResult(String errorCode, String errorMsg) {
        super.onPayResult(errorCode,errorMsg);
        resetInputState();
        // An empty code, as the base callback passes for a transport error, only resets input. Any
        // other code opens the error dialog.
        if (!errorCode.equals("")) {
            PayErrorDialog errortDialog = new PayErrorDialog(this, mActivity);
            errortDialog.setRetryCallback(new PayErrorDialog.RetryCallback() {
                @Override
                public void onRetry() {
                    // Retry only reopens the keyboard; resetInputState has already cleared the
                    // field.
                    if (keyboard != null) {
                        keyboard.showKeyboard();
                    }
                }
            });
            errortDialog.showErrorDialog(errorCode, errorMsg);
        }
    }
}
