/*
 * Collects a new password for the phone number passed in the intent, together with an access token
 * and public key, and sends all three in a CreatePasswordTask. The submit button is enabled only
 * while the field is non-empty and the protocol checkbox is checked. The text watcher and the
 * checkbox listener each update one flag and then call updateButtonState. On click the password is
 * checked locally before the task runs. The reply arrives in onJsonResult, which on success
 * returns the phone and the returned user name to the caller and finishes.
 */
package com.mivaro.mobile.ebuy.member.login.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.custom.SwitchButtonView;
import com.mivaro.mobile.ebuy.member.login.register.request.CreatePasswordTask;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.mobile.ebuy.member.login.util.PasswordChecker;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 验证码注册设置密码页
 */
public class RegisterPasswordActivity extends SuningBaseActivity {

    /**
     * Text read from the field at submit time; it is the value CreatePasswordTask receives.
     */
    String password;
    EditText passwordInput;
    private String phone;
    private SwitchButtonView passwordSwitch;
    private Button submitButton;
    private CheckBox ruleCheckBox;
    private TextView linkTextView;
    /**
     * Id given to the CreatePasswordTask so onJsonResult can pick out its reply from other tasks.
     */
    private final int requestCode = 102;
    private OneKeyDelImgView clearButton;
    private boolean hasInput = false;
    /**
     * Starts true, so until the checkbox is unchecked only hasInput decides whether submit is
     * enabled.
     */
    private boolean protocolAgreed = true;
    private String maskedPhone;
    String accessToken;
    String publicKey;
    /**
     * Set just before the task starts; onJsonResult uses it to report the elapsed request time.
     */
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_register_password, true);
        hideActionView();
        setHeaderTitleRes(R.string.login_register_set_password);
        phone = getIntent().getStringExtra("phone");
        accessToken = getIntent().getStringExtra("acessToken");
        publicKey = getIntent().getStringExtra("publicKey");
        // Keeps the first three characters, inserts six asterisks, then keeps everything from
        // index 9, so "13812345678" becomes "138******78". A missing number, or one of nine
        // characters or fewer, leaves maskedPhone null.
        if(!TextUtils.isEmpty(phone)&&phone.length()>9){
            maskedPhone = phone.substring(0,3)
                    .concat("******")
                    .concat(phone.substring(9,phone.length()));
        }
        TextView hintTv = (TextView) findViewById(R.id.code_sent_notice_tv);
        hintTv.setText(getString(R.string.login_register_set_password_hint,maskedPhone));
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.addTextChangedListener(passwordTextWatcher);
        clearButton = (OneKeyDelImgView) findViewById(R.id.img_delete);
        clearButton.bindEditText(passwordInput, null);
        ruleCheckBox = (CheckBox) findViewById(R.id.rule_checkbox);
        linkTextView = (TextView) findViewById(R.id.linksuning);
        ruleCheckBox.setOnCheckedChangeListener(ruleCheckListener);
        // The helper is not kept; its constructor writes the linked agreement text into
        // linkTextView and wires up the link clicks.
        new RegisterRuleHelper(this,linkTextView);
        submitButton = (Button) findViewById(R.id.btn_ok);
        // Submit starts disabled and is enabled only by updateButtonState, once there is
        // input and the protocol is agreed.
        submitButton.setEnabled(false);
        passwordSwitch = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1040308");
                password = passwordInput.getText().toString();
                // Matches angle brackets, half- and full-width semicolons, curly single quotes or
                // a space.
                Pattern p = Pattern.compile("[<>；;‘’\\ ]");
                Matcher m = p.matcher(password);
                // Checks run in order and stop at the first that fails: empty, then any message
                // from PasswordChecker (shown as-is), then length 6–20 with no matched character
                // and a strong password. Anything else gets the generic failure toast and sends no
                // request.
                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.sorry_password_cant_null);
                } else if (!TextUtils.isEmpty(PasswordChecker.checkPassword(password))) {
                    showToast(PasswordChecker.checkPassword(password));
                } else if (password.length() >= 6&&password.length() <= 20&&!m.find()&&PasswordStrength.isStrongPassword(password)) {
                    // Starts the performance timing that onJsonResult later closes with success or
                    // fail.
                    BPSTools.start(RegisterPasswordActivity.this,getResources().getString(R.string.statistic_bp_sms_register));
                    startTime = System.currentTimeMillis();
                    CreatePasswordTask createPassword = new CreatePasswordTask(accessToken,password,publicKey);
                    createPassword.setId(requestCode);
                    executeTask(createPassword);
                }else {
                    showToast(R.string.show_failer_pwd);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gains are counted only when ClickDebouncer does not report a rapid click.
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("1040311");
                }
            }
        });
        passwordSwitch.setOnSwitchStateChangeListener(new SwitchButtonView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean isChecked) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordInput.setSelection(passwordInput.getText().length());
                StatisticsTools.setClickEvent("1150302");
            }
        });
        // Page statistics that mark this as the second step of SMS registration.
        getPageStatisticsData().setPageName(getString(R.string.page_register_statistic_step2));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_sms_register_pwd));
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_register_statistic_step2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Unchecking shows a reminder toast and disables submit; checking enables it again once there
     * is input.
     */
    CompoundButton.OnCheckedChangeListener ruleCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                protocolAgreed = true;
                StatisticsTools.setClickEvent("1150205");
            } else {
                showToast(R.string.register_please_read_protocol);
                protocolAgreed = false;
            }
            updateButtonState();
        }
    };

    /**
     * The only place that sets the submit state; both the checkbox listener and the text watcher
     * call it.
     */
    protected void updateButtonState() {
        if (protocolAgreed && hasInput) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    TextWatcher passwordTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwords = s.toString();
            // Only emptiness matters here; length and content are checked on submit.
            hasInput = !TextUtils.isEmpty(passwords);
            updateButtonState();
        }
    };

    @Override
    public void onJsonResult(final SuningJsonTask task, SuningNetResult result) {
        // Replies for other task ids are ignored.
        if (task.getId() == requestCode) {
            if (result.isSuccess()) {
                // The success payload is cast to String and returned under the "acessToken" key
                // next to the phone, for whichever activity started this one for a result.
                String userName = (String)result.getData();
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                intent.putExtra("acessToken", userName);
                setResult(Activity.RESULT_OK, intent);
                finish();
                // startTime is zero only if no task was started from this screen.
                if(startTime!=0){
                    long HttpTime = System.currentTimeMillis() - startTime;
                    BPSTools.success(this,getString(R.string.statistic_bp_sms_register),HttpTime);
                }
            } else {
                // Error code 2 is shown as a network error. Other failures show the server's
                // message when there is one, and only these report the failure with the
                // createAndSetPwd.do URL.
                if (result.getErrorCode() == 2) {
                    showToast(R.string.login_network_error);
                } else {
                    String data = (String) result.getData();
                    if (!TextUtils.isEmpty(data)) {
                        showToast(data);
                    }
                    LoginContext.getInstance();
                    BPSTools.fail(LoginContext.getInstance().getApplication(),PasswordStrength.getString(R.string.statistic_bp_sms_register), SuningUrl.REG_SUNING_COM+ "smsLogin/createAndSetPwd.do", "2",
                            PasswordStrength.getString(R.string.login_network_error));
                }
            }
        }
    }

    @Override
    protected boolean interceptBackKey() {
        StatisticsTools.setClickEvent("1030301");
        showCustomDialog(getText(R.string.register_exit_alert_content), false,
                getText(R.string.app_menu_exit), R.color.black, R.color.white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, getText(R.string.register_continue), R.color.white,
                R.color.login_tab_select_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
