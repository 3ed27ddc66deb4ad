/*
 * Hosts the account-and-password login tab: it reads an account and a password from two fields and
 * sends them to a LoginRequest presenter. Each field has its own SafeKeyboardPopWindow. A flag in
 * the launch intent decides whether a sliding button or a plain button triggers login. The two
 * text watchers keep whichever control is active disabled until both trimmed fields are non-empty.
 * The presenter answers through loginCallback: on success the returned cashier bean goes to
 * NewPayEnteryActivity and the host activity finishes. Three known error codes open a
 * non-cancelable dialog, and any other code shows a toast. The find-password and register links,
 * and some dialog buttons, open SdkAccountWapActivity through openAccountWap.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.view.ButtonUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.sliderbutton.PaySdkSlidingButton;
import com.mivaro.mobile.paysdk.pay.sdklogin.request.LoginRequest;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkAccountWapActivity;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkMvpFragment;

/**
 * 账号密码登录
 */
public class SdkPwdLoginFragment extends SdkMvpFragment implements View.OnClickListener {

    /**
     * True while the password field is masked. It starts true to match the masked input type set
     * in onCreateView, so the first tap on the toggle unmasks the text.
     */
    private boolean pwdVisible = true;
    private ImageView pwdVisibleToggle;
    EditText idEditText;
    EditText pwdEditText;
    private TextView findPwdText;
    private TextView registerText;
    /**
     * Read once from the host activity's intent extra "loginButtonSwitch", default false. True
     * selects the sliding button and false the plain button, and every later branch on it touches
     * only the chosen control.
     */
    private boolean loginButtonSwitch;
    private PaySdkSlidingButton loginSlider;
    private Button oldLoginButton;
    SafeKeyboardPopWindow idKeyboard;
    SafeKeyboardPopWindow pwdKeyboard;
    /**
     * Trimmed copies of both fields, taken when login is triggered and then passed to the
     * presenter.
     */
    String accountId;
    String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pwdLoginView = inflater.inflate(R.layout.paysdk2_pwd_login_fragment, container, false);

        loginButtonSwitch = getActivity().getIntent().getBooleanExtra("loginButtonSwitch", false);

        // 按开关选择滑动按钮或老版本按钮
        loginSlider = (PaySdkSlidingButton) pwdLoginView.findViewById(R.id.paysdk2_pwd_logon_to_cashier);
        oldLoginButton = (Button) pwdLoginView.findViewById(R.id.paysdk2_pwd_old_logon_to_cashier);

        // Only the chosen control is made visible and wired here; the other one gets no listener.
        if(loginButtonSwitch){
            loginSlider.setVisibility(View.VISIBLE);
            // Returns the slider to its start position; onLoginError does the same so the slider
            // can be dragged again after a failed attempt.
            loginSlider.refreshToInitStatus();
            loginSlider.setOnFinshDragListener(new PaySdkSlidingButton.OnFinshDragListener() {
                @Override
                public void onFinshDragDone(String strGoTo) {
                    LogUtils.e("SdkPwdLoginFragment",strGoTo);
                    // Both handlers close the secure keyboards before they read the fields and
                    // show the progress view, which stays up until loginCallback dismisses it.
                    idKeyboard.dismiss();
                    pwdKeyboard.dismiss();
                    accountId = idEditText.getText().toString().trim();
                    password = pwdEditText.getText().toString().trim();
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                    ((LoginRequest) presenter).login(accountId, password, loginCallback);
                }
            });
        }else{
            oldLoginButton.setVisibility(View.VISIBLE);
            // Starts disabled; the text watchers enable it once both fields hold trimmed text.
            ButtonUtils.btnEnable(oldLoginButton, false);
            oldLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    idKeyboard.dismiss();
                    pwdKeyboard.dismiss();
                    accountId = idEditText.getText().toString().trim();
                    password = pwdEditText.getText().toString().trim();
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                    ((LoginRequest) presenter).login(accountId, password, loginCallback);
                }
            });
        }

        // Each watcher reads both fields, so an edit in either field can enable or disable the
        // login control.
        idEditText = (EditText) pwdLoginView.findViewById(R.id.paysdk2_pwd_logon_id_et);
        idEditText.addTextChangedListener(idWatcher);
        pwdEditText = (EditText) pwdLoginView.findViewById(R.id.paysdk2_pwd_logon_pwd_et);
        pwdEditText.addTextChangedListener(pwdWatcher);

        pwdVisibleToggle = (ImageView) pwdLoginView.findViewById(R.id.paysdk2_pwd_login_pwd_visible);
        pwdVisibleToggle.setOnClickListener(this);

        findPwdText = (TextView) pwdLoginView.findViewById(R.id.paysdk2_pwd_logon_pwd_find);
        findPwdText.setClickable(true);
        findPwdText.setOnClickListener(this);

        idKeyboard = new SafeKeyboardPopWindow(getActivity(), idEditText);
        pwdKeyboard = new SafeKeyboardPopWindow(getActivity(), pwdEditText);

        // Masks the password from the start, consistent with pwdVisible being true.
        pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        registerText = (TextView) pwdLoginView.findViewById(R.id.paysdk2_pwd_logon_pwd_register);
        registerText.setClickable(true);
        registerText.setOnClickListener(this);

        return pwdLoginView;
    }

    /**
     * The login handlers cast the presenter field to LoginRequest, so the object returned here has
     * to be one.
     */
    @Override
    protected final Object createPresenter() {
        return new LoginRequest();
    }

    /**
     * 登录回调
     */
    LoginRequest.LoginCallback loginCallback = new LoginRequest.LoginCallback() {

        // Always dismisses the progress view and, in slider mode, resets the slider. Codes 0059,
        // 0060 and 0061 become types 0, 1 and 2 and get a non-cancelable dialog showing errorDesc.
        // Any other code only toasts errorDesc when it is non-empty, then returns.
        @Override
        public void onLoginError(String errorCode, String errorDesc) {
            ProgressView.getInstance().dismissProgress();
            if(loginButtonSwitch){// 停止loading
                loginSlider.refreshToInitStatus();
            }
            int type;
            if ("0059".equals(errorCode)) {
                type = 0;
            } else if ("0060".equals(errorCode)) {
                type = 1;
            } else if ("0061".equals(errorCode)){
                type = 2;
            } else {
                if (!TextUtils.isEmpty(errorDesc)) {
                    ToastUtil.showMessage(errorDesc);
                }
                return;
            }

            Bundle bd = new Bundle();
            bd.putBoolean("isCancelable", false);
            CustomDialog.setContent(bd, errorDesc);

            // Type 0 pairs a re-enter button with a register button; types 1 and 2 pair a retry or
            // cancel button with a forgot-password button.
            switch (type) {
                case 0:
                    CustomDialog.setLeftBtnTxt(bd, R.string.paysdk_login_pwd_input);
                    CustomDialog.setRightBtnTxt(bd, R.string.paysdk_login_pwd_register);
                    break;
                case 1:
                    CustomDialog.setLeftBtnTxt(bd, R.string.paysdk_retry);
                    CustomDialog.setRightBtnTxt(bd, R.string.paysdk_forget_pwd);
                    break;
                case 2:
                    CustomDialog.setLeftBtnTxt(bd, R.string.paysdk_cancel);
                    CustomDialog.setRightBtnTxt(bd, R.string.paysdk_forget_pwd);
                    break;
            }

            // The left button acts the same for all three types: it clears both fields, which
            // through the watchers disables the login control again, and then closes the dialog.
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    idEditText.getText().clear();
                    pwdEditText.getText().clear();
                    CustomDialog.dismissDialog();
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    // Type 0 opens the account page in register mode. Types 1 and 2 open it with
                    // isRegist false, the same path the find-password link takes.
                    if (type != 0) {
                        openAccountWap(false);
                    } else {
                        openAccountWap(true);
                    }
                }
            });

            CustomDialog.show(getFragmentManager(), bd);
        }

        // Sets the isUnbindAccount flag on the SNPay singleton and passes the cashier bean to
        // NewPayEnteryActivity under the key "cashierBean". It then finishes the host activity, so
        // the login screen is not left behind it.
        @Override
        public void onLoginSuccess(CashierResponseInfoBean bean) {
            ProgressView.getInstance().dismissProgress();
            SNPay.getInstance().isUnbindAccount = true;

            Intent toCashier = new Intent(getActivity(), NewPayEnteryActivity.class);
            Bundle data = new Bundle();
            data.putParcelable("cashierBean", bean);
            toCashier.putExtras(data);
            startActivity(toCashier);
            getActivity().finish();
        }
    };

    /**
     * Handles the visibility toggle, find-password and register views, which all register this
     * fragment as their listener; the login controls have their own listeners.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.paysdk2_pwd_login_pwd_visible) {
            // Flips the state, then sets a matching icon and input type. For example, from the
            // initial true a tap sets false, shows paysdk2_pwd_on and makes the field plain text.
            pwdVisible = !pwdVisible;
            if (pwdVisible) {
                pwdVisibleToggle.setImageResource(R.drawable.paysdk2_pwd_off);
                pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                pwdVisibleToggle.setImageResource(R.drawable.paysdk2_pwd_on);
                pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Puts the cursor back at the end of the text after the input type changes.
            pwdEditText.setSelection(pwdEditText.length());
        } else if (resId == R.id.paysdk2_pwd_logon_pwd_find) {
            openAccountWap(false);
        } else if (resId == R.id.paysdk2_pwd_logon_pwd_register) {
            openAccountWap(true);
        }
    }

    /**
     * After each edit, the active login control is enabled only when both trimmed fields are
     * non-empty, so whitespace-only input keeps it disabled.
     */
    TextWatcher idWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(idEditText.getText().toString().trim()) && !TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
                if(loginButtonSwitch){
                    loginSlider.setDragFlag(true);
                }else{
                    ButtonUtils.btnEnable(oldLoginButton, true);
                }
            } else {
                if(loginButtonSwitch){
                    loginSlider.setDragFlag(false);
                }else{
                    ButtonUtils.btnEnable(oldLoginButton, false);
                }
            }
        }
    };

    /**
     * Same rule as idWatcher, attached to the password field so edits there are checked too.
     */
    TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(idEditText.getText().toString().trim()) && !TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
                if(loginButtonSwitch){
                    loginSlider.setDragFlag(true);
                }else{
                    ButtonUtils.btnEnable(oldLoginButton, true);
                }
            } else {
                if(loginButtonSwitch){
                    loginSlider.setDragFlag(false);
                }else{
                    ButtonUtils.btnEnable(oldLoginButton, false);
                }
            }
        }
    };

    /**
     * Closes both keyboard popups when the fragment pauses. The null checks cover a pause before
     * onCreateView has created them.
     */
    @Override
    public void onPause() {
        if (idKeyboard != null) {
            idKeyboard.dismiss();
        }
        if (pwdKeyboard != null) {
            pwdKeyboard.dismiss();
        }
        super.onPause();
    }

    /**
     * Starts SdkAccountWapActivity with the isRegist extra: true from the register link and dialog
     * type 0, false from the find-password link and dialog types 1 and 2. Unlike a successful
     * login, this leaves the host activity open.
     */
    final void openAccountWap(boolean isRegist) {
        Intent accountIntent = new Intent(getActivity(), SdkAccountWapActivity.class);
        accountIntent.putExtra("isRegist", isRegist);
        getActivity().startActivity(accountIntent);
    }

}
