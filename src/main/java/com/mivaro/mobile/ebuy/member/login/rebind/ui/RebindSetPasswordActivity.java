/*
 * Collects a new password for a rebinding account, checks it locally, and submits it with the
 * phone number and token taken from the launching Intent. Typing updates hasPassword and the
 * agreement checkbox updates protocolAgreed; both feed updateButtonState, which enables submit
 * only when both are true. Submit validates the text in a fixed order and, if it passes, runs a
 * RegisterTask under registerTaskId, whose reply arrives in onJsonResult. On success it opens
 * LoginActivity with the credentials and the values the server returned, then closes; a reply
 * carrying a Bundle replaces the token, so the next submit sends the new one. Back opens a confirm
 * dialog instead of leaving at once.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.mobile.ebuy.member.login.custom.SwitchButtonView;
import com.mivaro.mobile.ebuy.member.login.register.request.RegisterTask;
import com.mivaro.mobile.ebuy.member.login.register.ui.RegisterRuleHelper;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.mobile.ebuy.member.login.util.PasswordChecker;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置密码页
 */
public class RebindSetPasswordActivity extends SuningBaseActivity {

    /**
     * 设置密码
     */
    private final int registerTaskId = 102;

    /**
     * 是否有输入密码
     */
    private boolean hasPassword = false;

    /**
     * 协议是否勾选
     */
    private boolean protocolAgreed = true;
    /**
     * 密码
     */
    EditText passwordInput;

    /**
     * 手机号
     */
    String account;

    /**
     * 令牌
     */
    String token = "";
    /**
     * 要请求的密码
     */
    String password;

    /**
     * Set just before the register task runs. onJsonResult subtracts it from the current time to
     * report how long registration took, and skips that report while the value is still zero.
     */
    long registerStartTime;

    /**
     * 清除按钮
     */
    private ImageView clearButton;
    /**
     * 协议
     */
    private CheckBox ruleCheckBox;
    /**
     * 协议链接
     */
    private TextView agreementLink;
    /**
     * OK按钮
     */
    private Button submitButton;

    /**
     * Toggles whether passwordInput masks its text; each change also logs a click and moves the
     * cursor to the end.
     */
    private SwitchButtonView passwordSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithHeader(R.layout.activity_rebind_set_password, true);
        hideActionView();
        setHeaderTitleRes(R.string.login_register_set_password);
        // Both extras come from the Intent: account is the number the RegisterTask sends, and
        // token goes with the task but can be replaced by a failed reply in onJsonResult.
        account = getIntent().getStringExtra("mAccount");
        token = getIntent().getStringExtra("token");

        passwordInput = (EditText) findViewById(R.id.password);
        // passwordWatcher is a field initializer, so it already exists when onCreate runs; every
        // edit recomputes hasPassword and the submit state.
        passwordInput.addTextChangedListener(passwordWatcher);
        clearButton = (ImageView) findViewById(R.id.img_delete);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing through setText fires passwordWatcher, which hides this button again
                // and disables submit.
                passwordInput.setText("");
                StatisticsTools.setClickEvent("899005005");
            }
        });

        ruleCheckBox = (CheckBox) findViewById(R.id.rule_checkbox);
        agreementLink = (TextView) findViewById(R.id.linksuning);
        ruleCheckBox.setOnCheckedChangeListener(protocolCheckListener);
        // Built only for what it does to agreementLink; the instance is not kept.
        new RegisterRuleHelper(this, agreementLink);
        submitButton = (Button) findViewById(R.id.btn_ok);
        // Starts disabled because the field is empty. updateButtonState enables it once there
        // is a password and the agreement is checked.
        submitButton.setEnabled(false);

        passwordSwitch = (SwitchButtonView) findViewById(R.id.ll_login_password_show);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("899005004");
                // Kept in the field so onJsonResult can pass the same password to LoginActivity
                // after a successful registration.
                password = passwordInput.getText().toString();
                // Rejects angle brackets, ASCII and full-width semicolons, curly single quotes and
                // spaces; find() matches any one of them anywhere in the text.
                Pattern pt = Pattern.compile("[<>；;‘’\\ ]");
                Matcher mt = pt.matcher(password);
                // Checks run in order and only the first failure is shown: empty text, then any
                // message from PasswordChecker, then a length outside 6 to 20, a forbidden
                // character or a weak password. For example, a 5-character password that
                // PasswordChecker accepts still fails the length test and gets the generic
                // message.
                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.sorry_password_cant_null);
                } else if (!TextUtils.isEmpty(PasswordChecker.checkPassword(password))) {
                    showToast(PasswordChecker.checkPassword(password));
                } else if (password.length() < 6 || password.length() > 20 || mt.find() || !PasswordStrength.isStrongPassword(password)) {
                    showToast(R.string.show_failer_pwd);
                } else {
                    // The timer starts before the account check; with an empty account no request
                    // is sent.
                    BPSTools.start(RebindSetPasswordActivity.this, getResources().getString(R.string.statistic_bp_sms_register));
                    registerStartTime = System.currentTimeMillis();
                    if (!TextUtils.isEmpty(account)) {
                        // The empty string, "REG_NORMAL_EPP" and "1" are passed unchanged to
                        // RegisterTask.
                        RegisterTask task = new RegisterTask(account, password, "", "REG_NORMAL_EPP", "1");
                        task.enableGrapFlag();
                        task.setToken(token);
                        // The id routes the reply to the registerTaskId case in onJsonResult.
                        task.setId(registerTaskId);
                        executeTask(task);
                    }
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain is logged only when ClickDebouncer.isRapidClick() returns false, so
                // focus changes in quick succession are not all counted.
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("899005001");
                }
            }
        });

        passwordSwitch.setOnSwitchStateChangeListener(new SwitchButtonView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean open) {
                if (open) {
                    StatisticsTools.setClickEvent("899005002");
                    // HideReturnsTransformationMethod shows the characters as typed;
                    // PasswordTransformationMethod masks them.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    StatisticsTools.setClickEvent("899005003");
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character once the transformation has changed.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        // getPageName returns the same string resource, so the two page names match.
        getPageStatisticsData().setPageName(getString(R.string.page_rebind_statistic_step5));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_rebind_set_password));
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_rebind_statistic_step5);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are empty.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwd = s.toString();
            // Any non-empty text counts, even text that will fail validation; the rules are only
            // checked when the button is pressed.
            hasPassword = !TextUtils.isEmpty(pwd);
            if (hasPassword) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            updateButtonState();
        }
    };

    /**
     * 协议勾选
     */
    CompoundButton.OnCheckedChangeListener protocolCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Unchecking shows the reminder toast every time and disables submit through
                // updateButtonState.
                protocolAgreed = true;
                StatisticsTools.setClickEvent("896005002");
            } else {
                showToast(R.string.register_please_read_protocol);
                protocolAgreed = false;
            }
            updateButtonState();
        }
    };

    /**
     * 更新提交OK的状态
     */
    protected final void updateButtonState() {
        // Both flags must be true. For example, text typed while the box is unchecked leaves
        // submit disabled until the box is checked again.
        if (protocolAgreed && hasPassword) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        // Drops replies that arrive while the page is closing, so no toast or new activity follows
        // a finish.
        if (isFinishing()) {
            return;
        }
        switch (task.getId()) {
            // registerTaskId is a private final int with a constant initializer, which is what
            // lets it serve as a case label.
            case registerTaskId:
                CustomLogManager logUtil = CustomLogManager.get(this);
                // Every register reply is logged, success or not, before the result is examined.
                logUtil.collect(task, PasswordStrength.getString(R.string.module_name_member), PasswordStrength.getString(R.string.interface_desc_register));
                if (result.isSuccess()) {
                    StatisticsTools.register(account);
                    // Zero means no start time was recorded, so no duration is reported.
                    if (registerStartTime != 0) {
                        long interval = System.currentTimeMillis() - registerStartTime;
                        BPSTools.success(RebindSetPasswordActivity.this, RebindSetPasswordActivity.this.getString(R.string.statistic_bp_register), interval);
                    }
                    // On success the data is read as a HashMap; a key that is absent puts null
                    // into the Intent.
                    HashMap map = (HashMap) result.getData();
                    String couponTicket = (String) map.get("couponTicket");
                    String eppUrl = (String) map.get("eppUrl");
                    String eppNewUrl = (String) map.get("eppNewUrl");
                    String eppToken = (String) map.get("eppToken");//Token
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("account", account);
                    intent.putExtra("password", password);
                    intent.putExtra("couponTicket", couponTicket);
                    intent.putExtra("eppUrl", eppUrl);
                    intent.putExtra("eppNewUrl", eppNewUrl);
                    intent.putExtra("eppToken", eppToken);
                    // Stored before startActivity, so both are in place when LoginActivity starts.
                    getUserService2().saveRegisterAccount(account);
                    SuningSP.getInstance().putPreferencesVal("is_Register_Login", true);
                    intent.putExtra("sourceFlag", "1002");
                    startActivity(intent);
                    // Finishing removes this page from the back stack behind LoginActivity.
                    finish();

                }else if (result.getErrorCode() == 2) {
                    // Error code 2 is handled as a network failure: a fixed toast and a failure
                    // report that names the register URL with code "2".
                    showToast(R.string.login_network_error);
                    BPSTools.fail(LoginContext.getInstance().getApplication(), PasswordStrength.getString(R.string.statistic_bp_register), SuningUrl.REG_SUNING_COM + "app/registernew.do", "2", PasswordStrength.getString(R.string.login_network_error));
                } else if (result.getData() instanceof Bundle) {
                    Bundle budle = (Bundle) result.getData();
                    // The new token replaces the one from the Intent and is sent by the next
                    // submit through task.setToken(token).
                    token = budle.getString("token");
                    String errMsg = budle.getString("errMsg");
                    // With no errMsg the token is still updated but nothing is shown.
                    if (!TextUtils.isEmpty(errMsg))
                        showToast(errMsg);
                } else {
                    // Last case: the server message is shown only if it has text.
                    if (!TextUtils.isEmpty(result.getErrorMessage())) {
                        showToast(result.getErrorMessage());
                    }
                }
                break;

        }
    }

    /**
     * The dialog's first button logs and finishes the page; the second only logs, leaving the user
     * on the form.
     */
    @Override
    protected final boolean interceptBackKey() {
        //自定义内容，替换提示语，自定义按钮样式
        StatisticsTools.setClickEvent("899005006");
        showCustomDialog(getText(R.string.rebind_email_bind_cancel), false, getText(R.string.rebind_email_confirm_cancel), R.color.black, R.color.white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("899005007");
                        finish();
                    }
                },
                getText(R.string.rebind_email_continue), R.color.white, R.color.login_tab_select_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("899005008");
                    }
                });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
