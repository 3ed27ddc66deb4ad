/*
 * Hosts the SMS-code login tab, which logs in with a phone number and a received code through an
 * SdkLoginRequest presenter. Requesting a code takes two steps: onClick runs a risk check answered
 * by riskCallback, and only a status of "0" goes on to sendLoginSms. That reply lands in
 * loginCallback.onSmsSent, which starts a 60-second countdown on the get-code button and shows a
 * hint with the phone number. The login button stays disabled through the two watchers until both
 * trimmed fields are non-empty. It sends the number and code, and the same loginCallback handles
 * the result. Some login errors open a dialog that can clear the fields, open registration or
 * switch the parent tab.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.view.ButtonUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginRiskControlBean;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginSmsBean;
import com.mivaro.mobile.paysdk.pay.sdklogin.request.SdkLoginRequest;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkAccountWapActivity;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkLoginTabFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkMvpFragment;

/**
 * 短信验证码登录
 */
public class SdkSMSLoginFragment extends SdkMvpFragment implements View.OnClickListener {

    EditText idEditText;
    EditText smsEditText;
    private Button getSmsButton;
    private Button loginButton;
    private TextView codeTipText;
    private TextView registerText;
    private SafeKeyboardPopWindow idKeyboard;
    private SafeKeyboardPopWindow smsKeyboard;
    /**
     * Countdown bound to getSmsButton: 60000 ms in total with 1000 ms ticks. It is started only in
     * onSmsSent and canceled in onDestroy.
     */
    private TimeCount timeCount;
    /**
     * Set from the id field on both button clicks; riskCallback reuses the value saved at get-code
     * time when it requests the SMS.
     */
    private String phoneNumber;
    private String smsCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pwdLoginView = inflater.inflate(R.layout.paysdk2_sms_login_fragment, container, false);

        idEditText = (EditText) pwdLoginView.findViewById(R.id.paysdk2_sms_logon_id_et);
        idEditText.addTextChangedListener(idWatcher);
        smsEditText = (EditText) pwdLoginView.findViewById(R.id.paysdk2_sms_logon_sms_et);
        smsEditText.addTextChangedListener(smsWatcher);
        getSmsButton = (Button) pwdLoginView.findViewById(R.id.paysdk2_sms_logon_get_sms);
        getSmsButton.setOnClickListener(this);
        timeCount = new TimeCount(60000L, 1000L, true,getSmsButton);
        codeTipText = (TextView) pwdLoginView.findViewById(R.id.paysdk2_sms_logon_pwd_find);
        // The code hint stays hidden, though it keeps its space, until onSmsSent fills it in.
        codeTipText.setVisibility(View.INVISIBLE);
        loginButton = (Button) pwdLoginView.findViewById(R.id.paysdk2_sms_logon_to_cashier);
        loginButton.setOnClickListener(this);
        // Disabled until both fields hold trimmed text.
        ButtonUtils.btnEnable(loginButton, false);

        idKeyboard = new SafeKeyboardPopWindow(getActivity(), idEditText);
        smsKeyboard = new SafeKeyboardPopWindow(getActivity(), smsEditText, 3);
        // The code field takes numeric input only.
        smsEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        registerText = (TextView) pwdLoginView.findViewById(R.id.paysdk2_sms_logon__register);
        registerText.setClickable(true);
        registerText.setOnClickListener(this);

        return pwdLoginView;
    }

    /**
     * The click and risk handlers cast the presenter field to SdkLoginRequest, so the object
     * returned here has to be one.
     */
    @Override
    protected final Object createPresenter() {
        return new SdkLoginRequest();
    }

    /**
     * Closes both keyboard popups when pausing; the null checks cover a pause before onCreateView
     * has run.
     */
    @Override
    public void onPause() {
        if (idKeyboard != null) {
            idKeyboard.dismiss();
        }
        if (smsKeyboard != null) {
            smsKeyboard.dismiss();
        }
        super.onPause();
    }

    /**
     * Cancels the countdown so it no longer updates getSmsButton after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Get-code: an empty trimmed number only shows a toast and sends no request. Otherwise the
        // progress view stays up through the risk check and, if that passes, the SMS request.
        if (resId == R.id.paysdk2_sms_logon_get_sms) {
            phoneNumber = idEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNumber)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                ((SdkLoginRequest) presenter).checkLoginRisk(phoneNumber,riskCallback);
            } else {
                ToastUtil.showMessage(R.string.paysdk_login_sms_account_error_text);
            }

        } else if (resId == R.id.paysdk2_sms_logon_to_cashier) {
            // Login reads both fields without checking them again, because the watchers only
            // enable this button when both are non-empty.
            phoneNumber = idEditText.getText().toString().trim();
            smsCode = smsEditText.getText().toString().trim();
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            ((SdkLoginRequest) presenter).loginWithSmsCode(phoneNumber,smsCode,loginCallback);

        } else if (resId == R.id.paysdk2_sms_logon__register) {
            openRegister();
        }
    }

    /**
     * 短信登录回调
     */
    SdkLoginRequest.SmsLoginCallback loginCallback = new SdkLoginRequest.SmsLoginCallback() {
        // Dismisses progress first. Code 0059 becomes type 0 and 0062 becomes type 1, each with a
        // non-cancelable dialog showing errorDesc. Any other code only toasts errorDesc when it is
        // non-empty.
        @Override
        public void onLoginError(String errorCode, String errorDesc) {
            ProgressView.getInstance().dismissProgress();
            int type;
            if ("0059".equals(errorCode)) {
                type = 0;
            } else if("0062".equals(errorCode)){
                type = 1;
            } else {
                if (!TextUtils.isEmpty(errorDesc)) {
                    ToastUtil.showMessage(errorDesc);
                }
                return;
            }

            Bundle bd = new Bundle();
            bd.putBoolean("isCancelable", false);
            CustomDialog.setContent(bd, errorDesc);

            switch (type) {
                case 0:
                    CustomDialog.setLeftBtnTxt(bd, R.string.paysdk_login_pwd_input);
                    CustomDialog.setRightBtnTxt(bd, R.string.paysdk_login_pwd_register);
                    break;
                case 1:
                    CustomDialog.setLeftBtnTxt(bd, R.string.paysdk_login_pwd_tab_text);
                    CustomDialog.setRightBtnTxt(bd, R.string.paysdk_login_sms_change_text);
                    break;
            }

            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 clears both fields. Type 1 casts the parent fragment to
                    // SdkLoginTabFragment and calls toggleTab, so this fragment must be hosted as
                    // that fragment's child.
                    if (type == 0) {
                        idEditText.getText().clear();
                        smsEditText.getText().clear();
                    } else {
                        ((SdkLoginTabFragment)getParentFragment()).toggleTab();
                    }
                    CustomDialog.dismissDialog();
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    // Type 0 opens registration. Type 1 clears both fields, which disables the
                    // login button again through the watchers.
                    if (type == 0) {
                        openRegister();
                    } else {
                        idEditText.getText().clear();
                        smsEditText.getText().clear();
                    }
                }
            });
            CustomDialog.show(getFragmentManager(), bd);
        }

        // Sets the isUnbindAccount flag on the SNPay singleton, passes the cashier bean to
        // NewPayEnteryActivity under "cashierBean" and finishes the host activity.
        @Override
        public void onLoginSuccess(CashierResponseInfoBean bean) {
            ProgressView.getInstance().dismissProgress();
            SNPay.getInstance().isUnbindAccount = true;

            Intent toCashier = new Intent(getActivity(), NewPayEnteryActivity.class);
            Bundle data = new Bundle();
            data.putParcelable("cashierBean",bean);
            toCashier.putExtras(data);
            startActivity(toCashier);
            getActivity().finish();
        }

        @Override
        public void onError(String errorDesc) {
            ProgressView.getInstance().dismissProgress();
            if (!TextUtils.isEmpty(errorDesc)) {
                ToastUtil.showMessage(errorDesc);
            }
        }

        @Override
        public void onSmsSent(SdkLoginSmsBean bean) {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
            timeCount.start();
            codeTipText.setVisibility(View.VISIBLE);
            codeTipText.setText(ResUtil.getString(R.string.paysdk_login_sms_codetip_text,bean.getPhoneNo()));
        }
    };

    /**
     * 风控回调
     */
    SdkLoginRequest.RiskControlCallback riskCallback = new SdkLoginRequest.RiskControlCallback() {
        @Override
        public void onRiskResult(SdkLoginRiskControlBean bean) {
            // Status "0" continues to sendLoginSms with the saved phoneNumber and leaves progress
            // up until loginCallback answers. Any other status ends the chain with the bean's
            // message.
            if(bean.getStatus().equals("0")){
                ((SdkLoginRequest) presenter).sendLoginSms(phoneNumber,loginCallback);
            }else{
                ProgressView.getInstance().dismissProgress();
                ToastUtil.showMessage(bean.getMessage());
            }
        }

        @Override
        public void onError(String errorDesc) {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(errorDesc);
        }

        @Override
        public void onRiskRequestError(VolleyError error) {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
        }
    };

    TextWatcher idWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables the login button only when both the number and the code hold trimmed text;
            // smsWatcher repeats the same check for edits in the code field.
            if (!TextUtils.isEmpty(idEditText.getText().toString().trim()) && !TextUtils.isEmpty(smsEditText.getText().toString().trim())) {
                    ButtonUtils.btnEnable(loginButton, true);
            } else {
                    ButtonUtils.btnEnable(loginButton, false);
            }
        }
    };

    TextWatcher smsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(idEditText.getText().toString().trim()) && !TextUtils.isEmpty(smsEditText.getText().toString().trim())) {
                    ButtonUtils.btnEnable(loginButton, true);
            } else {
                    ButtonUtils.btnEnable(loginButton, false);
            }
        }
    };

    /**
     * Always opens SdkAccountWapActivity in register mode and leaves the host activity open. The
     * register link and dialog type 0 both use it.
     */
    final void openRegister() {
        Intent accountIntent = new Intent(getActivity(), SdkAccountWapActivity.class);
        accountIntent.putExtra("isRegist", true);
        getActivity().startActivity(accountIntent);
    }
}
