/*
 * Binds a phone number by SMS code during activation, for email users. The user types a phone
 * number and a code. Two text watchers enable the next button only when both fields reach their
 * full lengths. onClick checks the phone format before it either asks one ActivationApi instance
 * to send a code or to validate one. Replies arrive in the two inner callbacks: a sent code starts
 * the resend countdown, and a validated code is written with the number into the arguments bundle,
 * which then opens the set-password fragment. Pending requests and the countdown are cancelled
 * when the view is destroyed.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.ButtonCountDown;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.SmsCodeValidator;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.activation.request.ActivationApi;

import java.util.regex.Pattern;

/**
 * 快捷支付激活时
 * 【绑定手机号】
 */
public class EppBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EppBindPhoneFragment.class.getSimpleName();
    EditText phoneEdit;
    EditText smsEdit;
    Button nextButton;
    private ButtonCountDown countDown;
    private View noticeLayout;
    private TextView salesText;
    private ActivationApi bindPhoneRequest;
    private Button getSmsButton;
    private BaseActivity activity;
    private BindPhoneSendCallback sendSmsCallback;
    private BindPhoneCheckCallback checkCallback;
    /**
     * Code read on the last next click; BindPhoneCheckCallback copies it into the arguments for
     * the password screen.
     */
    private String smsCode;// 验证码
    /**
     * Space-stripped phone number, recorded on every click before validation; the check callback
     * forwards it as activateMobileNo.
     */
    private String phoneNumber;  //手机号
    protected SafeKeyboardPopWindow smsKeyboard;
    private SafeKeyboardPopWindow phoneKeyboard;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so getSmsButton has already been found; the
        // countdown drives that button.
        countDown = new ButtonCountDown(getSmsButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transfer_fragment_eppbindphone_layout, viewGroup, false);
        setTitleText(getString(R.string.paysdk_title_bind_phone));
        interceptClicks(v);
        activity = (BaseActivity) getActivity();
        noticeLayout = v.findViewById(R.id.notice_layout);
        salesText = v.findViewById(R.id.paysdk_sales_maqruee);

        phoneEdit = v.findViewById(R.id.epp_phonenumber);
        phoneKeyboard = new SafeKeyboardPopWindow(getActivity(), phoneEdit, 4);
        phoneKeyboard.markLongPressed();

        smsEdit = v.findViewById(R.id.epp_sms_code);
        smsKeyboard = new SafeKeyboardPopWindow(getActivity(), smsEdit, 3);
        smsKeyboard.markLongPressed();

        getSmsButton = v.findViewById(R.id.epp_getsms_code);
        getSmsButton.setOnClickListener(this);
        ImageView deletePhonenumber = v.findViewById(R.id.epp_phonenumber_delete);
        TextFieldHelper.bindClearButton(phoneEdit, deletePhonenumber);
        nextButton = v.findViewById(R.id.next);
        // A mobileNo argument pre-fills the phone and enables next at once. The text watchers are
        // added only after this, so the button stays enabled until either field is edited.
        if (getArguments() != null && getArguments().containsKey("mobileNo")) {
            phoneEdit.setText(getArguments().getString("mobileNo"));
            nextButton.setEnabled(true);
        }
        nextButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A 13-character phone field passes the 11-digit check in onClick only if two of
                // its characters are spaces, e.g. "138 0000 1234". The code must be exactly 6
                // characters.
                if (phoneEdit.getText().length() == 13 && smsEdit.getText().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        smsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, so editing either field re-checks both lengths.
                if (phoneEdit.getText().length() == 13 && smsEdit.getText().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        TextFieldHelper.bindDigitLimit(smsEdit);

        //销售描述的判断
        if(!TextUtils.isEmpty(getArguments().getString("salesDesc"))) {
            noticeLayout.setVisibility(View.VISIBLE);
            salesText.setText(getArguments().getString("salesDesc"));
        }else{
            noticeLayout.setVisibility(View.GONE);
        }
        bindPhoneRequest = new ActivationApi();
        sendSmsCallback = new BindPhoneSendCallback();
        checkCallback = new BindPhoneCheckCallback();
        bindPhoneRequest.setSendCodeCallback(sendSmsCallback);
        // Both callbacks hang off the same request object that onDestroyView cancels.
        bindPhoneRequest.setValidateCodeCallback(checkCallback);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bindPhoneRequest != null) {
            // The pending requests and the resend countdown both end with the view, since they
            // work on its widgets.
            RequestManager.getInstance().cancelRequests(bindPhoneRequest);
        }
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The phone is checked before the button id, so both getting a code and pressing next need
        // a valid number. For example, "138 0000 1234" becomes "13800001234", which matches
        // ^1\d{10}$; ten digits, or a number not starting with 1, gets a toast instead.
        phoneNumber = phoneEdit.getText().toString().trim().replaceAll(" ", "");
        String phoneNumber=this.phoneNumber.replaceAll(" ", "");
        if (!(Pattern.compile("^1\\d{10}$").matcher(phoneNumber).find())) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_enter_right_phonenumber));
            return;
        }
        if (id == R.id.epp_getsms_code) {
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // The progress dialog stays up until BindPhoneSendCallback dismisses it.
            bindPhoneRequest.sendPhoneValidateCode(this.phoneNumber);
        } else if (id == R.id.next) {
            smsCode = smsEdit.getText().toString();
            // Checks the code format before calling the server; an invalid code shows a toast and
            // sends no request.
            if(!SmsCodeValidator.isValidPassword(smsCode)){
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                return;
            }
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            bindPhoneRequest.validateBindPhoneCode(this.phoneNumber, smsEdit.getText().toString());
        }
    }

    /**
     * 发短信回调
     *
     */
    private final class BindPhoneSendCallback implements ResponseCallback {

        @Override
        public void onResponse(Object response) {
            ResultBean responseBean = (ResultBean) response;
            // Dismissed before the liveness check, so the spinner closes even when the fragment is
            // no longer usable and the rest is skipped.
            TransferProgressDialog.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }
            // Only a successful send starts the resend countdown. A failure shows the server
            // message when there is one.
            if (responseBean.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                countDown.start();
            } else {
                if (responseBean.getMessage() != null) {
                    ToastUtil.showMessage(responseBean.getMessage());
                }
            }
        }
    }

    /**
     * 验证回调
     *
     */
    final class BindPhoneCheckCallback implements ResponseCallback {

        @Override
        public void onResponse(Object response) {
            ResultBean responseBean = (ResultBean) response;
            TransferProgressDialog.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }
            if (responseBean.isSuccess()) {
                // On success, the fragment's argument bundle gains the verified code and phone
                // number and is given to the password fragment, which replaces this screen under
                // EppSetPasswordFragment.TAG.
                EppSetPasswordFragment pwdFragment = new EppSetPasswordFragment();
                Bundle arguments = getArguments();
                arguments.putString("code", smsCode);
                arguments.putString("activateMobileNo", phoneNumber);
                pwdFragment.setArguments(arguments);
                activity.replaceFragment(pwdFragment, EppSetPasswordFragment.TAG, true);
            } else {
                if (responseBean.getMessage() != null) {
                    // A message over 15 characters, e.g. one of 20, goes into a dialog with a
                    // confirm button; 15 or fewer is shown as a toast. A null message shows
                    // nothing.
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
    public void onPause() {
        super.onPause();
        // Both keyboards are pop-up windows tied to their fields, and they are dismissed on every
        // pause.
        if (phoneKeyboard != null) {
            phoneKeyboard.dismiss();
        }
        if (smsKeyboard != null) {
            smsKeyboard.dismiss();
        }
    }

}
