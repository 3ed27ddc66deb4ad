/*
 * Asks for an SMS verification code during quick pay. An SMS is requested as soon as the view is
 * built and again from the send button, each time by passing the whole argument bundle to
 * CardPayService.sendQuickPaySms. SmsSendCallback stores the returned CashierSendSms, starts the
 * countdown on the send button, and writes payOrderId and maskPhone back into that bundle, so
 * later requests and a rebuilt view use the new values. Confirm hands smsInfo and the typed code
 * to the SmsConfirmListener set by the host, and cancel ends the payment with ABORT.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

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
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SmsCountDownTimer;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard.CardPayService;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CashierSendSms;

/**
 * 借贷记卡再次获取短信验证码
 *
 */
public class QPayBankSecondSMSFragment extends BaseFragment implements View.OnClickListener {
    /**
     * True until the first onResume, which opens the secure keyboard once and then clears the
     * flag.
     */
    protected boolean keyboardShown = true;
    public static final String TAG = QPayBankSecondSMSFragment.class.getSimpleName();
    private TextView dialogContent;
    /**
     * 短信验证码输入框
     */
    private EditText smsCodeEdit;
    /**
     * 获取验证码按钮
     */
    private Button sendCodeButton;

    private SafeKeyboardPopWindow safeKeyboard;

    private Bundle arguments;
    private CardPayService orderRequester;
    private SmsCountDownTimer countDownTimer;

    private CashierSendSms smsInfo;

    private Button cancelButton;
    private Button confirmButton;

    /**
     * 回调
     */
    private SmsConfirmListener confirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView, so the bundle is ready for the phone text and the
        // first SMS request. The callback later updates this same object.
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recharge_fragment_epp_sec_smscheck_layout, container, false);
        interceptClick(root);

        dialogContent = root.findViewById(R.id.dialog_content);
        // When maskPhone is absent or empty, the header falls back to a generic resource text.
        // Otherwise it shows maskPrefix followed by the masked number.
        maskedPhone = StringUtil2.getBundleStringOrDefault(arguments,"maskPhone","");
        if(TextUtils.isEmpty(maskedPhone)){
            dialogContent.setText(ResourceUtil.getString(R.string.rechargesdk_sms_phone_text));
        }else {
            dialogContent.setText(maskPrefix + maskedPhone);
        }

        smsCodeEdit = root.findViewById(R.id.epp_sms_code);
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), smsCodeEdit, 3);
        safeKeyboard.markLongPressed();
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);
        TextFieldHelper.bindDigitLimit(smsCodeEdit);

        sendCodeButton = root.findViewById(R.id.epp_getsms_code);
        sendCodeButton.setOnClickListener(this);

        confirmButton = root.findViewById(R.id.dd_right);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);

        cancelButton = root.findViewById(R.id.dd_left);
        cancelButton.setOnClickListener(this);

        countDownTimer = new SmsCountDownTimer(sendCodeButton);
        orderRequester = new CardPayService();
        // The callback is set before requestSmsCode runs below, so the response to the first send
        // has a receiver.
        orderRequester.setQuickSmsCallback(new SmsSendCallback());

        //第一次进入时发验证码
        requestSmsCode();

        return root;
    }

    /**
     * The host must call this to receive the code. With no listener set, Confirm does nothing.
     */
    public final void setConfirmListener(SmsConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    private void requestSmsCode() {
        LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));
        // The bundle must hold what sendQuickPaySms needs. After a successful send it also carries
        // the returned payOrderId, so a resend uses that value.
        orderRequester.sendQuickPaySms(arguments);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {
            requestSmsCode();
        } else if (id == R.id.dd_right) {
            if (confirmListener != null) {
                // smsInfo is whatever the last successful send stored, and null if no send has
                // succeeded yet. The code is trimmed before it is passed on.
                confirmListener.onConfirm(smsInfo, smsCodeEdit.getText().toString().trim());
            }
        } else if (id == R.id.dd_left) {
            // Cancel ends the whole payment with ABORT rather than only closing this page.
            PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled both here and in onDestroyView, so it does not keep running
        // once the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (safeKeyboard != null && keyboardShown) {
            keyboardShown = false;
            safeKeyboard.showKeyboard();
        }
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }


    TextWatcher smsCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwd = smsCodeEdit.getText().toString().trim();
            // Exactly six characters after trimming enable Confirm. Both "12345" and "1234567"
            // keep it disabled.
            if (pwd.length() == 6) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };


    /**
     * 回调
     */
    public interface SmsConfirmListener {
        /**
         * 验证码获取成功后，点击确定的回调
         */
        void onConfirm(CashierSendSms info, String smsCode);
    }

    String maskedPhone;
    private String maskPrefix = "已发送验证码至";

    private final class SmsSendCallback implements UpdateCallback {
        @Override
        public void onUpdate(Object data) {
            CashierBean cashierBean = (CashierBean) data;
            LoadingDialog2.getInstance().dismiss();
            // The loading dialog is closed before the validity check, so it does not outlive the
            // request even when the page is already gone.
            if (ActivityUtil2.isActivityInvalid(getActivity(), QPayBankSecondSMSFragment.this)) {
                return;
            }

            if ("0000".equals(cashierBean.getResponseCode())) {
                //启动倒计时并保存短信信息
                countDownTimer.start();
                smsInfo = (CashierSendSms) cashierBean.getResponseData();
                String hidePhone = smsInfo.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(hidePhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success,hidePhone));
                }
                // The literal string "null" is treated like an empty value, so neither one
                // replaces the payOrderId already in the bundle.
                if (!TextUtils.isEmpty(smsInfo.getPayOrderId()) && !"null".equals(smsInfo.getPayOrderId())) {
                    arguments.putString("payOrderId", smsInfo.getPayOrderId());
                }
                if(!TextUtils.isEmpty(hidePhone)){
                    // Storing the masked phone lets a rebuilt view show "已发送验证码至" plus this number
                    // instead of the generic text.
                    arguments.putString("maskPhone", hidePhone);
                }
            } else if (cashierBean.getResponseMsg() != null) {
                ToastUtil.showMessage(cashierBean.getResponseMsg());
            }
        }
    }
}
