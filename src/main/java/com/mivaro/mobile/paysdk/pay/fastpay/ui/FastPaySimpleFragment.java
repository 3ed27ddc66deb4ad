/*
 * Password-entry screen for one-click payment: it inflates the layout, binds the secure keyboard
 * to the password field and wires up the delete, title-bar, completion and retry listeners. Once
 * the password is complete, PasswordCompletedListener posts it to mPayHandler. The handler shows
 * loading, closes the keyboard, stores the MD5 of the password as the credential and sends the
 * payment request. onPayResult then resets the input state and, for a non-empty code, shows an
 * error dialog whose retry reopens the keyboard. mInputPayPwdReady is shared with the listeners
 * and blocks back presses while a payment is in flight.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.fastpay.PayErrorDialog;
import com.mivaro.mobile.paysdk.pay.fastpay.request.FastPayRequest;

/**
 * 快付支付密码输入界面
 */
public class FastPaySimpleFragment extends FastPayHandlerFragment {
    private View mRootView;

    SheetPayTitleBar mTitleBar;
    SecurityPasswordEditText mPasswordEditText;
    private EditText mSecurityEdit;
    private SheetPayLoadingView mLoadingView;
    SafeKeyboardPopWindow mKeyboard;
    /**
     * True while the user may type. PasswordCompletedListener clears it before the payment is sent
     * and resetInputState sets it again; while it is false, handleBackPress consumes back presses.
     */
    boolean mInputPayPwdReady = true;
    /**
     * Receives the completed password as msg.obj after a 200 ms delay. The keyboard is disabled
     * before it is dismissed, so it stays inactive until resetInputState re-enables it after the
     * result.
     */
    Handler mPayHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLoadingView.setVisibility(View.VISIBLE);
            if (mKeyboard != null) {
                mKeyboard.setEnabled(false);
                mKeyboard.dismiss();
            }
            // 设置支付密码凭证值
            setPayCredentials(FunctionUtils.getMD5Str((String) msg.obj), "1");
            // 发支付请求
            sendPayRequest();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payRequester = new FastPayRequest<>();
        responseCallback = new FastPayHandlerFragment.PayResponseCallback();
        // 记录一键支付流水号
        serialNo = getActivity().getIntent().getStringExtra("singleClickPaySerialNo");
        // The keyboard is created once per fragment instance; onCreateView only binds it to the
        // freshly inflated field, and onResume and onPause show and hide it.
        mKeyboard = new SafeKeyboardPopWindow(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.paysdk_fastpay_simple_fragment, null);
        // 拦截mRootView的点击事件
        interceptViewClickListener(mRootView);
        clearTipText(mRootView);
        mTitleBar = (SheetPayTitleBar) mRootView.findViewById(R.id.sheet_pay_simple_titlebar);
        mPasswordEditText = (SecurityPasswordEditText) mRootView.findViewById(R.id.sheet_pay_simple_edit);
        mLoadingView = (SheetPayLoadingView) mRootView.findViewById(R.id.sheet_pay_simple_loading);
        mSecurityEdit = mPasswordEditText.getSecurityEdit();
        mTitleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, R.drawable.paysdk2_close, R.string.paysdk_forget_pwd);

        mKeyboard.bindEditText(mSecurityEdit);
        mKeyboard.setKeyboardMode(3);
        mKeyboard.setDeleteListener(new DeleteKeyListener(this));
        mTitleBar.setTitleBarInterface(new TitleBarClickListener(this));
        mPasswordEditText.setSecurityEditCompleListener(new PasswordCompletedListener(this));
        // Starts each new view in the ready state, with an empty field and a hidden loading view.
        resetInputState();
        return mRootView;
    }

    /**
     * Returns the screen to accepting input: hides loading, re-enables title-bar clicks and the
     * keyboard, and empties the field. It runs on view creation and after every pay result.
     */
    private void resetInputState() {
        mInputPayPwdReady = true;
        mLoadingView.setVisibility(View.GONE);
        mTitleBar.setTitleBarClickStatus(true);
        if (mKeyboard != null) {
            mKeyboard.setEnabled(true);
        }
        if (mPasswordEditText != null) {
            mPasswordEditText.clearNum();
        }
    }

    /**
     * Returning true consumes the back press, so back is blocked only while mInputPayPwdReady is
     * false, that is, while a payment is in progress.
     */
    @Override
    public final boolean handleBackPress() {
        // 拦截下返回操作
        return !mInputPayPwdReady;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing ready before showing means the keyboard pops up automatically only on a resume
        // that finds ready set, not on every later resume.
        if (mKeyboard != null && ready) {
            ready = false;
            mKeyboard.showKeyboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 关闭安全键盘
        if (mKeyboard != null) {
            mKeyboard.dismiss();
        }
    }

    @Override
    protected final void onPayResult(final String code, final String msg) {
        super.onPayResult(code, msg);
        // Input is reset for both outcomes, so after a failure the field is already empty and the
        // keyboard enabled before the dialog offers a retry.
        resetInputState();
        // An empty code skips the dialog and leaves only the reset above; any non-empty code is
        // passed with msg to PayErrorDialog.
        if (!code.equals("")) {
            // 支付失败
            PayErrorDialog errorDialog = new PayErrorDialog(this, mActivity);
            errorDialog.setRetryCallback(new PayErrorRetryListener(this));
            errorDialog.showErrorDialog(code, msg);
        }
    }
}
