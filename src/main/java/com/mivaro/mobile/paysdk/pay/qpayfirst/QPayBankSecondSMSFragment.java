/*
 * Shows a dialog-style screen that requests a payment SMS code as soon as its view is built, lets
 * the user request it again, and hands the typed code to a registered listener. The arguments
 * Bundle is both the request payload and a store: each successful send writes the order id and
 * masked phone back into it, so later resends carry them. Send results come back through
 * SecondQuickPayPaymentSms, which dismisses the progress view, starts a 60-second countdown tied
 * to the get-code button and keeps the CashierSendSms for submission. Submit is enabled only at
 * six characters, and the secure keyboard opens on the first resume only.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

/**
 * 快捷支付 验证，收银台只触发验证码fragment
 */

public class QPayBankSecondSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = QPayBankSecondSMSFragment.class.getSimpleName();
    private Button mBtnGetSmsCode;
    private Button mBtnSubmit;
    private Button mBtnCancel;

    private EditText mEditTextSmsCode;
    private QPayNetHelper mNetDataHelper;
    /**
     * Same object as getArguments(); it is sent with every SMS request and changed in place by the
     * response callback, so those changes stay in the fragment's arguments.
     */
    private Bundle mBundle;
    /**
     * Countdown of 60000 ms in 1000 ms steps tied to the get-code button; started only on a 0000
     * response and cancelled in onDestroy.
     */
    private TimeCount mTimeCount;
    /**
     * Null until a send returns 0000; whatever it holds when submit is tapped is passed to the
     * listener as is, null included.
     */
    private CashierSendSms mCashierSendSms;
    private SafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;
    protected boolean isInitShowKeyBoard = true;//键盘只出现一次

    private TextView phoneTip;
    String retainPhoneNo;//预留手机号
    private String preTipStr = "已发送验证码至";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because initView's phone tip and the first SMS request
        // both depend on it.
        mBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_fragment_epp_sec_smscheck_layout, container, false);
        interceptViewClickListener(view);
        initView(view);
        // Runs after initView, so mTimeCount and the views exist before any response arrives; it
        // sends the first SMS request without a tap.
        initNetDataHelper();
        return view;
    }

    /**
     * Receives the latest CashierSendSms and the trimmed code on submit; the fragment does nothing
     * else on submit, so the host must act on it.
     */
    public interface SecondSmsListener {
        void onSmsCallBack(CashierSendSms cashierSendSms, String smsCode);
    }

    private SecondSmsListener secondSmsListener;

    public void setSecondSmsListener(SecondSmsListener secondSmsListener) {
        this.secondSmsListener = secondSmsListener;
    }

    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mNetDataHelper.setSecondQuickPayPaymentSms(new SecondQuickPayPaymentSms());
        // The callback is set on the helper before this first request goes out, so the first
        // response reaches this fragment.
        sendQuickPaySmsRequest();
    }

    private void initView(View view) {
        phoneTip = (TextView) view.findViewById(R.id.dialog_content);
        showPhoneTip();
        mEditTextSmsCode = (EditText) view.findViewById(R.id.epp_sms_code);
        smsCodeNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(getActivity(), mEditTextSmsCode, 3);
        mEditTextSmsCode.addTextChangedListener(textWatcher);
        TextFieldHelper.bindDigitLimit(mEditTextSmsCode);
        mBtnGetSmsCode = (Button) view.findViewById(R.id.epp_getsms_code);
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnSubmit = (Button) view.findViewById(R.id.dd_right);
        mBtnSubmit.setOnClickListener(this);
        // Starts disabled; the text watcher enables it only at exactly six characters.
        mBtnSubmit.setEnabled(false);
        mBtnCancel = (Button) view.findViewById(R.id.dd_left);
        mBtnCancel.setOnClickListener(this);
        mTimeCount = new TimeCount(60000L, 1000L, mBtnGetSmsCode);
    }

    /**
     * Handles the first send and every resend alike.
     */
    private class SecondQuickPayPaymentSms implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse cashierResponse) {
            ProgressView.getInstance().dismissProgress();
            // The response can arrive after the fragment or its activity is gone; the progress
            // view is dismissed before this check so it is cleared in that case too.
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSecondSMSFragment.this))
                return;
            // Only 0000 counts as success; any other code shows the server message when there is
            // one and leaves the countdown, stored response and bundle unchanged.
            if ("0000".equals(cashierResponse.getResponseCode())) {
                mTimeCount.start();
                mCashierSendSms = (CashierSendSms) cashierResponse.getAttachment();
                String phone = mCashierSendSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showMessage(QPayBankSecondSMSFragment.this.getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(QPayBankSecondSMSFragment.this.getString(R.string.paysdk_phone_send_success, phone));
                }
                // Skips empty ids and the literal text null, so a missing id does not overwrite an
                // earlier one in the bundle.
                if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
                    mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
                }
                if (!TextUtils.isEmpty(phone)) {//手机号
                    // Stored so the next request carries it.
                    mBundle.putString("maskPhone", phone);
                }
            } else if (cashierResponse.getResponseMsg() != null) {
                ToastUtil.showMessage(cashierResponse.getResponseMsg());
            }
        }
    }

    /**
     * Shows the loading view that the callback dismisses; the bundle sent is the live arguments
     * object, including any order id or phone stored by earlier responses.
     */
    private void sendQuickPaySmsRequest() {
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));

        mNetDataHelper.getSecondQuickPaySmsRequest(mBundle);
    }

    /**
     * Called only from initView, so the tip reflects the maskPhone present when the view is built;
     * an absent or empty value shows the no-phone text instead.
     */
    void showPhoneTip() {
        retainPhoneNo = StringUtil.getBundleString(mBundle, "maskPhone", "");
        if (TextUtils.isEmpty(retainPhoneNo)) {
            phoneTip.setText(ResUtil.getString(R.string.paysdk_sms_no_phone_text));
        } else {
            String tipString = preTipStr + retainPhoneNo;
            phoneTip.setText(tipString);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap first closes the secure keyboard.
        hideNewPaySafeKeyboardPopWindow();
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {//获取动态码
            sendQuickPaySmsRequest();
        } else if (id == R.id.dd_right) {//下一步
            if (secondSmsListener != null) {
                // Sends the trimmed code; submit is enabled only at six characters, but
                // mCashierSendSms can still be null if no send has succeeded.
                secondSmsListener.onSmsCallBack(mCashierSendSms, mEditTextSmsCode.getText().toString().trim());
            }
        } else if (id == R.id.dd_left) {//取消
            // Cancel leaves the whole SDK with ABORT rather than just closing this screen.
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    private void hideNewPaySafeKeyboardPopWindow() {
        // 如果键盘正在显示于收银台，则先让其隐藏
        if (smsCodeNewPaySafeKeyboardPopWindow != null) {
            // 隐藏新收银台的数字键盘
            smsCodeNewPaySafeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Hidden before pausing so the popup does not remain over whatever comes next.
        hideNewPaySafeKeyboardPopWindow();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Null-checked because onDestroy can run without onCreateView having built it.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInitShowKeyBoard limits the automatic keyboard to the first resume; later resumes
        // leave it closed.
        if (smsCodeNewPaySafeKeyboardPopWindow != null && isInitShowKeyBoard) {
            isInitShowKeyBoard = false;
            smsCodeNewPaySafeKeyboardPopWindow.showKeyboard();
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rereads the field instead of s; e.g. 12345 keeps submit disabled, 123456 enables it,
            // and a seventh character would disable it again.
            if (mEditTextSmsCode.getText().toString().trim().length() == 6) {
                mBtnSubmit.setEnabled(true);
            } else {
                mBtnSubmit.setEnabled(false);
            }
        }
    };
}
