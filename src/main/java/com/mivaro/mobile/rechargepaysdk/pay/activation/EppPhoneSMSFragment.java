/*
 * Runs the SMS verification step of phone activation. It shows the masked mobile number passed in
 * the arguments, sends a code once the first time the view is created, and lets the user request a
 * new code. It watches incoming SMS to fill in the code, and validates the code once six
 * characters are entered. A successful validation replaces this screen with
 * EppSetPasswordFragment. The shared PhoneActivationRequest reports through two callbacks:
 * SendCodeCallback starts the countdown and re-registers the SMS listener, and SetPasswordCallback
 * moves on or shows the error. The countdown timer is rebuilt with each view, while the SMS
 * observer lives from onCreate to onDestroy.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation;

import android.os.Bundle;
import android.text.Editable;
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
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.activation.sms.PhoneActivationRequest;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.InputValidator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SmsCountDownTimer;
import com.mivaro.mobile.rechargepaysdk.pay.common.sms.SmsObserver;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;

public class EppPhoneSMSFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EppPhoneSMSFragment.class.getSimpleName();

    protected TextView noPhoneTip;

    protected TextView phoneTip;

    protected TextView phoneLabel;

    protected SafeKeyboardPopWindow safeKeyboard;

    private Button getSmsButton;

    private TextView noSmsLink;

    Button nextButton;

    private BaseActivity baseActivity;

    private PhoneActivationRequest smsPresenter;

    private SendCodeCallback sendCallback;

    private SetPasswordCallback verifyCallback;

    // 上个页面传过来的参数
    private Bundle args;

    private String smsCode;

    private SmsCountDownTimer countDownTimer;
    private SmsObserver countDown = new SmsObserver();
    /**
     * Pulls a code out of the SMS body with the recharge regex and strips spaces. It fills the
     * input only when more than four characters remain, so "12 34 56" becomes "123456" and is set.
     * Setting it fires the TextWatcher, which enables the next button at exactly six characters.
     * Null bodies and bodies without a match are ignored.
     */
    private SmsObserver.SmsListener countDownListener = new SmsObserver.SmsListener() {
        @Override
        public void onSMSReceived(String smsBody) {
            if (smsBody != null) {
                String verificationCode = InputValidator.getVerificationCodeFromSMS(smsBody,
                        InputValidator.PHONE_VERIFICATION_CODE_REGEX_FOR_RECHARGE);
                if (verificationCode != null) {
                    verificationCode = verificationCode.replaceAll(" ", "");
                    if (verificationCode.length() > 4) {
                        codeInput.setText(verificationCode);
                    }
                }
            }
        }
    };

    EditText codeInput;

    /**
     * Lets the safe keyboard open automatically only on the first onResume; later resumes leave it
     * closed.
     */
    protected boolean keyboardPending = true;

    //rootview
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView and the callbacks run, since they read
        // "activateMobileNo" from it.
        args = getArguments();
        baseActivity = (BaseActivity) getActivity();
        smsPresenter = new PhoneActivationRequest();
        sendCallback = new SendCodeCallback();
        verifyCallback = new SetPasswordCallback();
        smsPresenter.setSendCodeListener(sendCallback);
        smsPresenter.setValidateCodeListener(verifyCallback);
        // Registered once here; each successful send in SendCodeCallback registers it again, and
        // onDestroy unregisters it.
        countDown.register(countDownListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recharge_fragment_eppsmscheck_layout, container, false);
        setTitle(getString(R.string.paysdk_title_phone_sms));
        interceptClick(rootView);

        noPhoneTip = rootView.findViewById(R.id.sms_no_phone_tip);
        phoneTip = rootView.findViewById(R.id.sms_phone_tip);
        phoneLabel = rootView.findViewById(R.id.sms_phone_lab);
        noSmsLink = rootView.findViewById(R.id.paysdk2_no_sms_protoy);
        // The number needs at least eight characters. For "13812345678" this keeps the first three
        // and everything from index 8, giving "138******678".
        StringBuffer hideNo = new StringBuffer();
        hideNo.append(args.getString("activateMobileNo").substring(0, 3));
        hideNo.append("******");
        hideNo.append(args.getString("activateMobileNo").substring(8));
        noPhoneTip.setVisibility(View.GONE);
        phoneTip.setVisibility(View.VISIBLE);
        phoneLabel.setVisibility(View.VISIBLE);
        phoneLabel.setText(hideNo.toString());
        codeInput = rootView.findViewById(R.id.epp_sms_code);
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), codeInput, 3);
        safeKeyboard.markLongPressed();
        // Enables the next button only when the trimmed input is exactly six characters; anything
        // shorter or longer disables it.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeInput.getText().toString().trim().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        TextFieldHelper.bindDigitLimit(codeInput);

        getSmsButton = rootView.findViewById(R.id.epp_getsms_code);
        nextButton = rootView.findViewById(R.id.next);
        // Starts disabled so validation cannot be requested until the TextWatcher sees six
        // characters.
        nextButton.setEnabled(false);
        getSmsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsLink.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs getSmsButton, which is only set in onCreateView. The first
        // code is sent automatically only the first time the view is created, with the loading
        // dialog shown until the callback dismisses it.
        boolean firstCreate = countDownTimer == null;
        countDownTimer = new SmsCountDownTimer(getSmsButton);
        if (firstCreate) {
            LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));
            smsPresenter.sendPhoneValidateCode(args.getString("activateMobileNo"));
        }
    }

    @Override
    public void onDestroy() {
        if (smsPresenter != null) {
            // Cancels requests still in flight for the presenter so its callbacks do not run after
            // the fragment is destroyed.
            RequestManager.getInstance().cancelRequests(smsPresenter);
        }
        countDown.unregister();
        // The timer only exists once onActivityCreated has run, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {
            LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));
            smsPresenter.sendPhoneValidateCode(args.getString("activateMobileNo"));
        } else if (id == R.id.next) {
            smsCode = codeInput.getText().toString();
            // Checked again on click; input that fails the check shows a toast and sends no
            // request.
            if (InputValidator.isAlphanumericCode(smsCode)) {
                LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));
                smsPresenter.validateBindPhoneCode(args.getString("activateMobileNo"), codeInput.getText().toString());
            } else {
                ToastUtil.showMessage(ResourceUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            // Opens the remindUrl page in a popup anchored at the bottom of this fragment's root
            // view.
            SdkPopWindow popup = new SdkPopWindow(baseActivity, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.showWebPage(UrlConfig.getInstance().remindUrl,
                    ResourceUtil.getString(R.string.paysdk_no_sms_tip));
            popup.showAtBottom(rootView);
        }
    }

    private final class SendCodeCallback implements UpdateCallback {
        @Override
        public void onUpdate(Object result) {
            // The loading dialog is dismissed before the validity check, so it is closed even when
            // the fragment or activity is no longer usable and the method returns early.
            CashierBean bean = (CashierBean) result;
            LoadingDialog2.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), EppPhoneSMSFragment.this)) {
                return;
            }
            // Only a successful send starts the countdown on the get-code button. A failure shows
            // the server message when there is one, and otherwise stays silent.
            if (bean.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                countDownTimer.start();
                countDown.register(countDownListener);
            } else if (bean.getMessage() != null) {
                ToastUtil.showMessage(bean.getMessage());
            }
        }
    }

    final class SetPasswordCallback implements UpdateCallback {
        @Override
        public void onUpdate(Object result) {
            // The loading dialog opened by the next-button click is dismissed first, for the same
            // reason as in SendCodeCallback.
            CashierBean bean = (CashierBean) result;
            LoadingDialog2.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), EppPhoneSMSFragment.this)) {
                return;
            }
            if (bean.isSuccess()) {
                EppSetPasswordFragment fragment = new EppSetPasswordFragment();
                // This is the same Bundle as args. The next fragment receives every earlier
                // argument plus "code" (the text captured at click time) and the mobile number.
                Bundle bundle = getArguments();
                bundle.putString("code", smsCode);
                bundle.putString("activateMobileNo", args.getString("activateMobileNo"));
                fragment.setArguments(bundle);
                // Swaps in the password fragment through the host activity, under this fragment's
                // TAG.
                baseActivity.replaceFragment(fragment, TAG, true);
            } else if (bean.getMessage() != null) {
                // Long server messages go into a confirm dialog and short ones into a toast. A
                // 20-character message opens the dialog, while one of 15 characters or fewer is
                // toasted.
                if (bean.getMessage().length() > 15) {
                    Bundle dialogBundle = new Bundle();
                    CustomDialog.setContent(dialogBundle, bean.getMessage());
                    CustomDialog.setRightBtnTxt(dialogBundle, R.string.paysdk_dialog_confirm);
                    CustomDialog.setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                        }
                    });
                    CustomDialog.show(getFragmentManager(), dialogBundle);
                } else {
                    ToastUtil.showMessage(bean.getMessage());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The timer drives getSmsButton of this view, so it is cancelled with the view;
        // onActivityCreated builds a new one for the next view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
        // When EppBindPhoneFragment is still held by the fragment manager, its title is restored
        // as this view goes away.
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setTitle(getString(R.string.paysdk_title_bind_phone));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume opens the keyboard, because the flag is cleared before showing it.
        if (safeKeyboard != null && keyboardPending) {
            keyboardPending = false;
            safeKeyboard.showKeyboard();
        }
    }

    @Override
    public void onPause() {
        // Closes the keyboard popup while the fragment is paused, so it does not stay over other
        // screens.
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
        super.onPause();
    }

}
