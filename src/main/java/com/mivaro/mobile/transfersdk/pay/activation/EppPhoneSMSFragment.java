/*
 * Checks the user's phone by SMS code during activation. onCreate wires one ActivationApi instance
 * to a send callback and a check callback and registers an SMS observer. onCreateView shows the
 * masked number, and once the activity is created a code is sent to activateMobileNo right away.
 * The code can be typed, which enables next at six characters, or filled in by the observer
 * listener, which submits it at once. A successful check writes the code and number into the
 * arguments and opens the set-password fragment; requests, the observer and the countdown are
 * released in onDestroy.
 */
package com.mivaro.mobile.transfersdk.pay.activation;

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
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.dialog.sms.SmsObserverManager;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.ButtonCountDown;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.SmsCodeValidator;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.activation.request.ActivationApi;

/**
 * 通过手机短信验证码验证用户信息
 *
 */
public class EppPhoneSMSFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = EppPhoneSMSFragment.class.getSimpleName();
    EditText smsEdit;
    Button nextButton;
    private ButtonCountDown countDown;
    protected TextView noSmsPhoneTip;
    private TextView noSmsProtocolText;
    private ActivationApi smsRequest;
    private Button getSmsButton;
    private BaseActivity activity;
    private SmsSendCallback sendCallback;
    private SmsCheckCallback checkCallback;
    protected TextView phoneTip;
    protected TextView phoneLabel;
    private String smsCode;// 验证码
    private SafeKeyboardPopWindow smsKeyboard;
    /**
     * Arguments cached in onCreate; activateMobileNo is read from here for every send and
     * validate.
     */
    private Bundle arguments;
    private View rootView;
    /**
     * Registered with smsObserverListener in onCreate and again after each successful send;
     * released only in onDestroy.
     */
    private SmsObserverManager smsObserver = new SmsObserverManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // The host must be a BaseActivity, since the check callback later calls its
        // replaceFragment.
        activity = (BaseActivity) getActivity();
        smsRequest = new ActivationApi();
        sendCallback = new SmsSendCallback();
        checkCallback = new SmsCheckCallback();
        smsRequest.setSendCodeCallback(sendCallback);
        smsRequest.setValidateCodeCallback(checkCallback);
        // smsObserverListener is a field initializer, so it is already set when this runs even
        // though it is declared further down.
        smsObserver.register(smsObserverListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.transfer_fragment_eppsmscheck_layout, viewGroup, false);
        setTitleText(getString(R.string.paysdk_title_phone_sms));
        interceptClicks(rootView);
        noSmsPhoneTip = rootView.findViewById(R.id.sms_no_phone_tip);
        phoneTip = rootView.findViewById(R.id.sms_phone_tip);
        phoneLabel = rootView.findViewById(R.id.sms_phone_lab);
        noSmsProtocolText = rootView.findViewById(R.id.paysdk2_no_sms_protoy);
        StringBuffer stringBuffer = new StringBuffer();
        // Masks the number by keeping the first 3 characters and everything from index 8, e.g.
        // "13800001234" becomes "138******234". activateMobileNo must be non-null and at least 8
        // characters long, or substring throws.
        stringBuffer.append(arguments.getString("activateMobileNo").substring(0, 3));
        stringBuffer.append("******");
        stringBuffer.append(arguments.getString("activateMobileNo").substring(8));
        // Only the masked-number tip and label are shown; the no-phone tip stays hidden.
        noSmsPhoneTip.setVisibility(View.GONE);
        phoneTip.setVisibility(View.VISIBLE);
        phoneLabel.setVisibility(View.VISIBLE);
        phoneLabel.setText(stringBuffer.toString());
        smsEdit = rootView.findViewById(R.id.epp_sms_code);
        smsKeyboard = new SafeKeyboardPopWindow(getActivity(), smsEdit, 3);
        smsKeyboard.markLongPressed();
        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only at exactly 6 characters after trimming; 5 or 7 disables it.
                if (smsEdit.getText().toString().trim().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        TextFieldHelper.bindDigitLimit(smsEdit);
        getSmsButton = rootView.findViewById(R.id.epp_getsms_code);
        nextButton = rootView.findViewById(R.id.next);
        // Starts disabled, since the code field is empty when the view is built.
        nextButton.setEnabled(false);
        getSmsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsProtocolText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so getSmsButton exists. The first code is
        // then requested without any click, and SmsSendCallback closes the progress dialog.
        countDown = new ButtonCountDown(getSmsButton);
        TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        smsRequest.sendPhoneValidateCode(arguments.getString("activateMobileNo"));
    }

    @Override
    public void onDestroy() {
        // Requests and the SMS observer are released here, not in onDestroyView, because they were
        // set up in onCreate and live past the view.
        if (smsRequest != null) {
            RequestManager.getInstance().cancelRequests(smsRequest);
        }
        smsObserver.unregister();
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.epp_getsms_code) {
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // A resend uses the stored number, since this screen has no phone input.
            smsRequest.sendPhoneValidateCode(arguments.getString("activateMobileNo"));
        } else if (id == R.id.next) {
            smsCode = smsEdit.getText().toString();
            // Format check before the request; an invalid code shows a toast and sends nothing.
            if (!SmsCodeValidator.isValidPassword(smsCode)) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                return;
            }
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            smsRequest.validateBindPhoneCode(arguments.getString("activateMobileNo"), smsEdit.getText().toString());
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            // Opens a pop-up page at remindUrl with the no-SMS tip text, anchored to the root
            // view.
            SdkPopWindow protocolWin = new SdkPopWindow(activity, ViewGroup.LayoutParams.WRAP_CONTENT);
            protocolWin.showPage(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            protocolWin.showAt(rootView);
        }
    }

    private final class SmsSendCallback implements ResponseCallback {

        @Override
        public void onResponse(Object response) {
            ResultBean responseBean = (ResultBean) response;
            // Dismissed before the liveness check so the spinner closes even if the fragment is
            // gone.
            TransferProgressDialog.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), EppPhoneSMSFragment.this)) {
                return;
            }
            if (responseBean.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                // A successful send starts the countdown and registers the observer again with the
                // same listener.
                countDown.start();
                smsObserver.register(smsObserverListener);
            } else {
                if (responseBean.getMessage() != null) {
                    ToastUtil.showMessage(responseBean.getMessage());
                }
            }
        }
    }

    final class SmsCheckCallback implements ResponseCallback {

        @Override
        public void onResponse(Object response) {
            ResultBean responseBean = (ResultBean) response;
            TransferProgressDialog.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), EppPhoneSMSFragment.this)) {
                return;
            }
            if (responseBean.isSuccess()) {
                EppSetPasswordFragment pwdFragment = new EppSetPasswordFragment();
                // The local arguments hides the fragment's field of the same name, so the number
                // is read through EppPhoneSMSFragment.this.arguments. smsCode comes from the next
                // click or from the observer.
                Bundle arguments = getArguments();
                arguments.putString("code", smsCode);
                arguments.putString("activateMobileNo", EppPhoneSMSFragment.this.arguments.getString("activateMobileNo"));
                pwdFragment.setArguments(arguments);
                activity.replaceFragment(pwdFragment, EppSetPasswordFragment.TAG, true);
            } else {
                if (responseBean.getMessage() != null) {
                    // Same split as the bind-phone screen: over 15 characters, e.g. 20, goes to a
                    // confirm dialog; 15 or fewer goes to a toast; null shows nothing.
                    if (responseBean.getMessage().length() > 15) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setContent(bundle, responseBean.getMessage());
                        CustomDialog.setRightButtonText(bundle, R.string.paysdk_dialog_confirm);
                        CustomDialog.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        CustomDialog.showDialog(getFragmentManager(), bundle);
                    } else {
                        ToastUtil.showMessage(responseBean.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDown != null) {
            countDown.cancel();
        }
        // This fragment set its own title in onCreateView. While a fragment tagged as the
        // bind-phone screen is still in the manager, its title is put back as this view goes.
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setTitleText(getString(R.string.paysdk_title_bind_phone));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard only on the first resume. firstResume is cleared so that coming back
        // to this screen later doesn't pop it up again.
        if (smsKeyboard != null && firstResume) {
            firstResume = false;
            smsKeyboard.showKeyboard();
        }
    }

    @Override
    public void onPause() {
        // Closes the keyboard pop-up on every pause, before super.onPause runs.
        if (smsKeyboard != null) {
            smsKeyboard.dismiss();
        }
        super.onPause();
    }

    /**
     * Called with a code taken from an incoming SMS; a null or empty code is ignored.
     */
    private SmsObserverManager.SmsListener smsObserverListener = new SmsObserverManager.SmsListener() {
        @Override
        public void getSmsCode(String smsCode) {
            if (TextUtils.isEmpty(smsCode)) {
                return;
            }
            // Stores the code for SmsCheckCallback and submits it straight away, with no
            // SmsCodeValidator check and no next click.
            EppPhoneSMSFragment.this.smsCode = smsCode;
            smsEdit.setText(smsCode);
            smsEdit.setSelection(smsCode.length());
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            smsRequest.validateBindPhoneCode(arguments.getString("activateMobileNo")
                    , smsEdit.getText().toString());
        }
    };

    protected boolean firstResume = true;

}
