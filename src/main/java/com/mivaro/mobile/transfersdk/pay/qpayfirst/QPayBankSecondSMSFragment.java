/*
 * Shows an SMS-code dialog for quick pay. An SMS is sent as soon as the view is created, using the
 * fragment arguments as the request parameters. A button lets the user resend, with a countdown.
 * SmsSendCallback starts the countdown on success and keeps the returned CashierSendSms. It also
 * writes the returned payOrderId and masked phone back into the arguments, so later sends carry
 * them. Confirm is enabled only for a 6-character code and hands the kept bean and the code to the
 * SmsConfirmListener set by the caller. Cancel dispatches ABORT.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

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
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.transfersdk.pay.common.util.ButtonCountDown;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay.QuickPayApi;

/**
 * 快速支付-发送短信
 */
public class QPayBankSecondSMSFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QPayBankSecondSMSFragment.class.getSimpleName();
    protected boolean keyboardPending = true;
    private EditText smsCodeInput;
    private Button getSmsButton;
    private Bundle arguments;
    private Button confirmButton;
    private Button cancelButton;
    private SafeKeyboardPopWindow safeKeyboard;
    private ButtonCountDown countdown;
    private QuickPayApi smsRequest;
    private CashierSendSms sendSmsBean;
    private SmsConfirmListener listener;
    /**
     * Filled from the "maskPhone" argument, with "" as the default when the key is absent.
     */
    String maskPhone;
    private TextView dialogContentView;
    /**
     * Placed before the masked phone number in the dialog text when that number is known.
     */
    private String smsSentPrefix = "已发送验证码至";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the bundle is ready before onCreateView sends the first SMS.
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.transfer_fragment_epp_sec_smscheck_layout, container, false);
        // 拦截页面点击事件
        interceptClicks(root);
        // 弹框提示内容
        dialogContentView = root.findViewById(R.id.dialog_content);
        maskPhone = AmountFormatter.getBundleString(arguments, "maskPhone", "");
        // Without a masked phone, a generic resource text is shown instead of the prefix plus the
        // number.
        if (TextUtils.isEmpty(maskPhone)) {
            dialogContentView.setText(ResUtil.getString(R.string.transfersdk_sms_phone_text));
        } else {
            dialogContentView.setText(smsSentPrefix + maskPhone);
        }
        smsCodeInput = root.findViewById(R.id.epp_sms_code);
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), smsCodeInput, 3);
        safeKeyboard.markLongPressed();
        smsCodeInput.addTextChangedListener(smsCodeWatcher);
        TextFieldHelper.bindDigitLimit(smsCodeInput);

        getSmsButton = root.findViewById(R.id.epp_getsms_code);
        getSmsButton.setOnClickListener(this);
        confirmButton = root.findViewById(R.id.dd_right);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        cancelButton = root.findViewById(R.id.dd_left);
        cancelButton.setOnClickListener(this);

        // The countdown drives getSmsButton. It is started only after a successful send, never
        // when the send fails.
        countdown = new ButtonCountDown(getSmsButton);

        smsRequest = new QuickPayApi();
        smsRequest.setQuickPaySmsCallback(new SmsSendCallback());

        // Runs each time onCreateView runs, so recreating the view sends another SMS.
        sendSms();

        return root;
    }

    public void setListener(SmsConfirmListener listener) {
        this.listener = listener;
    }

    private void sendSms() {
        TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // The arguments bundle itself is the parameter set. Any payOrderId or maskPhone stored by
        // a previous successful reply goes out with a resend.
        smsRequest.sendQuickPaySms(arguments);
    }


    TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code must be exactly 6 characters after trimming. "12345" and "1234567" disable
            // confirm, "123456" enables it.
            String pwd = smsCodeInput.getText().toString().trim();
            if (pwd.length() == 6) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        hideKeyboard();
        if (view.getId() == R.id.epp_getsms_code) {
            sendSms();
        } else if (view.getId() == R.id.dd_right) {
            // sendSmsBean stays null until a send succeeds, so the listener can receive null
            // together with the typed code.
            if (listener != null) listener.onConfirm(sendSmsBean, smsCodeInput.getText().toString().trim());
        } else if (view.getId() == R.id.dd_left) {
            // Cancel does not pop the fragment. It reports the SDK ABORT result through the
            // dispatcher.
            PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
        }
    }

    public interface SmsConfirmListener {
        void onConfirm(CashierSendSms bean, String sms);
    }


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
        if (countdown != null) {
            // The countdown is cancelled here and in onDestroyView, so it stops updating the
            // button whichever teardown step comes first.
            countdown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the secure keyboard only on the first resume, the same way the add-card page does.
        if ((safeKeyboard != null) && keyboardPending) {
            keyboardPending = false;
            safeKeyboard.showKeyboard();
        }
    }

    @Override
    public void onDestroyView() {
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroyView();
    }

    /**
     * 发送短信
     */
    private final class SmsSendCallback implements ResponseCallback {

        @Override
        public void onResponse(Object object) {
            ResultBean result = (ResultBean) object;
            TransferProgressDialog.getInstance().dismiss();
            // The progress dialog is already dismissed, so an invalid screen simply ignores the
            // reply.
            if (ActivityUtil2.isActivityInvalid(getActivity(), QPayBankSecondSMSFragment.this))
                return;
            if ("0000".equals(result.getResponseCode())) {
                countdown.start();
                sendSmsBean = (CashierSendSms) result.getExtra();
                String hidePhone = sendSmsBean.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(hidePhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, hidePhone));
                }
                // 存储payOrderId
                if (!TextUtils.isEmpty(sendSmsBean.getPayOrderId()) && !"null".equals(sendSmsBean.getPayOrderId())) {
                    arguments.putString("payOrderId", sendSmsBean.getPayOrderId());
                }
                if (!TextUtils.isEmpty(hidePhone)) {
                    arguments.putString("maskPhone", hidePhone);
                }
            } else {
                // Only a null message is suppressed on failure. An empty message is still passed
                // to the toast.
                if (result.getResponseMsg() != null) {
                    ToastUtil.showMessage(result.getResponseMsg());
                }
            }
        }
    }


}
