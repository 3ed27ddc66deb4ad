/*
 * Runs the email registration form in a rebind flow: the user types an email, requests a
 * verification code, enters the code and a password, then submits. Three text watchers and the
 * agreement checkbox each set one flag, and updateButtonState enables submit only when all four
 * are true. The code request and the registration go out as tasks tagged with ids 101 and 102, and
 * onJsonResult routes each reply by that id. A successful registration hands the account, password
 * and returned server fields to LoginActivity and closes this screen. A delayed runnable focuses
 * the email field two seconds after the screen appears; it is re-posted on resume until it has run
 * once and cancelled on pause.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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
import com.mivaro.mobile.ebuy.member.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.ebuy.member.login.register.request.RegisterTask;
import com.mivaro.mobile.ebuy.member.login.register.request.SendEmailCodeTask;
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
 * The Class RebindEmailRegisterActivity.
 * 换绑流程中的邮箱注册界面
 */
public class RebindEmailRegisterActivity extends SuningBaseActivity {

    /** 邮箱输入框 */
    AutoCompleteTextView emailInput;
    /** 验证码输入框 */
    EditText checkCodeInput;
    /** 密码输入框 */
    EditText passwordInput;
    /** 获取验证码按钮 */
    private RegetCodeButton getCodeAgainButton;

    /** 密码可见开关按钮 */
    private SwitchButtonView passwordToggle;

    /**
     * Agreement text view; its only use here is being handed to RegisterRuleHelper in onCreate.
     */
    private TextView linkTextView;

    /**
     * Agreement checkbox; each check change goes through protocolCheckListener, which sets
     * protocolChecked and refreshes the submit button.
     */
    private CheckBox ruleCheckBox;
    /** 提交按钮 */
    private Button submitButton;

    /** 邮箱删除按钮 - 邮箱输入框右侧的清除按钮 */
    OneKeyDelImgView emailDeleteImg;

    /** 验证码删除按钮 - 验证码输入框右侧的清除按钮 */
    OneKeyDelImgView checkCodeDeleteImg; //验证码清除按钮

    /** 密码删除按钮 - 密码输入框右侧的清除按钮 */
    ImageView passwordDeleteImg;

    /** 联系客服文本 */
    private TextView customerServiceText;

    /** 常用邮箱域名列表 */
    private static final String[] COMMON_EMAIL_DOMAINS = new String[]{
            "qq.com", "163.com", "126.com", "sina.com", "sohu.com"
    };

    /** 完整的邮箱域名列表 */
    private static final String[] ALL_EMAIL_DOMAINS = new String[]{
            "qq.com", "163.com", "126.com", "sohu.com", "sina.com", "hotmail.com",
            "foxmail.com", "139.com", "189.cn", "tom.com", "hotmail.com.cn",
            "sina.cn", "vip.qq.com", "vip.sina.com", "vip.163.com", "wo.com.cn",
            "21cn.com", "yeah.net", "netease.com"
    };

    // ==================== 业务参数 ====================

    /** 邮箱地址 */
    String email;

    /** 验证码 */
    String checkCode;

    /** 密码 */
    String password;

    // ==================== 任务请求ID - 用于区分不同的网络请求 ====================

    /** 邮箱验证码请求ID */
    private final int emailCodeRequestId = 101;

    /** 注册请求ID */
    private final int registerRequestId = 102;

    /** 注册操作开始时间 - 用于性能统计 */
    long registerStartTime;

    // ==================== 表单验证状态 - 用于控制提交按钮是否可用 ====================

    /** 邮箱是否已填写 */
    private boolean emailFilled = false;

    /** 验证码是否已填写 */
    private boolean checkCodeFilled = false;

    /** 密码是否已填写 */
    private boolean passwordFilled = false;

    /** 协议是否已勾选 - 默认为true，用户可以手动取消 */
    private boolean protocolChecked = true;

    // ==================== 状态标识符 ====================

    /** 是否第一次获取验证码 - 用于区分统计点击事件 */
    boolean isFirstCodeRequest = true;

    /** 延迟弹出键盘 */
    private final Handler focusHandler = new Handler();
    /**
     * Built at the end of onCreate; focuses the email field and asks the input method to show the
     * keyboard.
     */
    private Runnable focusRunnable;
    /**
     * Set to true the first time focusRunnable runs, so onResume stops re-posting it after that.
     */
    private boolean focusDone = false;

    /**
     * Wires every view and listener, then posts the delayed focus and fills in the page
     * statistics.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置页面布局
        setContentViewWithHeader(R.layout.activity_rebind_email_register, true);
        hideActionView();
        setHeaderTitleRes(R.string.email_register);


        emailInput = (AutoCompleteTextView) findViewById(R.id.email_account);
        emailDeleteImg = (OneKeyDelImgView) findViewById(R.id.img_email_delete);
        emailDeleteImg.bindEditText(emailInput, "899004011");
        // The clear icon starts hidden; the email focus listener shows it only while the field has
        // focus and holds text.
        emailDeleteImg.setVisibility(View.GONE);
        // emailWatcher is a field initializer, so it already exists when onCreate attaches it.
        emailInput.addTextChangedListener(emailWatcher);

        checkCodeInput = (EditText) findViewById(R.id.check_code_input);
        checkCodeDeleteImg = (OneKeyDelImgView) findViewById(R.id.img_delete2);
        checkCodeDeleteImg.bindEditText(checkCodeInput,"899004010");
        checkCodeDeleteImg.setVisibility(View.GONE);
        checkCodeInput.addTextChangedListener(checkCodeWatcher);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordDeleteImg = (ImageView) findViewById(R.id.img_delete);
        // Two listeners drive this icon: the focus listener below, and passwordWatcher, which
        // shows it whenever the password is non-empty, even without focus.
        passwordDeleteImg.setVisibility(View.GONE);
        passwordDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires passwordWatcher, which resets passwordFilled, hides this
                // icon and disables submit.
                passwordInput.setText("");
                StatisticsTools.setClickEvent("899004009"); // 密码清除点击
            }
        });
        ruleCheckBox = (CheckBox) findViewById(R.id.rule_checkbox);
        linkTextView = (TextView) findViewById(R.id.linksuning);

        submitButton = (Button) findViewById(R.id.btn_ok);
        // Stays disabled until updateButtonState sees all four flags true. Since
        // protocolChecked starts true, filling the three fields is enough to enable it.
        submitButton.setEnabled(false);

        passwordToggle = (SwitchButtonView) findViewById(R.id.ll_login_password_show);

        getCodeAgainButton = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again_register);
        getCodeAgainButton.setGetAgainColor(R.color.login_text_normal);
        getCodeAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 根据是否第一次请求来区分点击事件
                if (isFirstCodeRequest) {
                    StatisticsTools.setClickEvent("899004003"); // 获取验证码
                    isFirstCodeRequest = false;
                } else {
                    StatisticsTools.setClickEvent("899004004"); // 再次获取验证码
                }
                email = emailInput.getText().toString().trim();
                // Only emptiness is checked here; the server decides whether the address is
                // acceptable.
                if (TextUtils.isEmpty(email)) {
                    showToast(R.string.register_empty_email_error);
                } else {
                    SendEmailCodeTask task = new SendEmailCodeTask(email);
                    // The id lets onJsonResult tell this reply apart from the registration reply.
                    task.setId(emailCodeRequestId);
                    executeTask(task);
                }
            }
        });
        // 90 is given to the button as its countdown length; the countdown only starts in
        // onJsonResult after the server reports the code was sent.
        getCodeAgainButton.setTime(90);

        new RegisterRuleHelper(this, linkTextView);

        ruleCheckBox.setOnCheckedChangeListener(protocolCheckListener);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("899004012"); // 提交按钮点击
                // Checks run in order and the first failure decides the toast. For example, a
                // three-character code such as "123" still enables the button, since the watcher
                // only checks emptiness, but it stops here with the code-length toast.
                email = emailInput.getText().toString().trim();
                checkCode = checkCodeInput.getText().toString();
                password = passwordInput.getText().toString();
                // The character class matches <, >, an ASCII or full-width semicolon, a left or
                // right curly single quote, or a space. A password like "ab c1234" therefore fails
                // with the show_failer_pwd toast.
                Pattern pattern = Pattern.compile("[<>；;‘’\\ ]");
                Matcher matcher = pattern.matcher(password);
                if (TextUtils.isEmpty(email)) {
                    showToast(R.string.register_empty_email_error);
                } else if (TextUtils.isEmpty(checkCode) || checkCode.length() < 4) {
                    showToast(R.string.email_code_length_error);
                } else if (TextUtils.isEmpty(password)) {
                    showToast(R.string.sorry_password_cant_null);
                } else if (!TextUtils.isEmpty(PasswordChecker.checkPassword(password))) {
                    showToast(PasswordChecker.checkPassword(password));
                } else if (password.length() < 6
                        || password.length() > 20
                        || matcher.find()
                        || !PasswordStrength.isStrongPassword(password)) {//验证密码
                    showToast(R.string.show_failer_pwd);
                } else {
                    // Starts the timing that onJsonResult closes with BPSTools.success, measured
                    // from registerStartTime.
                    BPSTools.start(RebindEmailRegisterActivity.this, getResources().getString(R.string.statistic_bp_register));
                    registerStartTime = System.currentTimeMillis();
                    RegisterTask task = new RegisterTask(email, password, checkCode, "REG_NORMAL_EPP", "2");
                    task.enableGrapFlag();
                    task.setId(registerRequestId);
                    executeTask(task);
                }
            }
        });

        // 焦点监听器
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus event is logged only when ClickDebouncer does not report a rapid
                // click. The icon visibility below is updated on every focus change.
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("899004001"); // 邮箱输入框获得焦点
                }
                if (hasFocus && !TextUtils.isEmpty(emailInput.getText().toString())) {
                    emailDeleteImg.setVisibility(View.VISIBLE);
                } else {
                    emailDeleteImg.setVisibility(View.GONE);
                }
            }
        });

        checkCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("899004002"); // 验证码输入框获得焦点
                }
                if (hasFocus && !TextUtils.isEmpty(checkCodeInput.getText().toString())) {
                    checkCodeDeleteImg.setVisibility(View.VISIBLE);
                } else {
                    checkCodeDeleteImg.setVisibility(View.GONE);
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("899004005"); // 密码输入框获得焦点
                }
                if (hasFocus && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    passwordDeleteImg.setVisibility(View.VISIBLE);
                } else {
                    passwordDeleteImg.setVisibility(View.GONE);
                }
            }
        });

        // 密码显示切换
        passwordToggle.setOnSwitchStateChangeListener(new SwitchButtonView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    // 显示密码
                    StatisticsTools.setClickEvent("899004007"); // 密码切换开
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 隐藏密码
                    StatisticsTools.setClickEvent("899004008"); // 密码切换关
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(passwordInput.getText().length()); // 保持光标在末尾
            }
        });



        customerServiceText = (TextView) findViewById(R.id.tv_contact_customer_service);
        customerServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("899004006"); // 联系客服
                String phoneNumber = "4000000000";
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phoneNumber));
                // Without an app that handles ACTION_DIAL, startActivity would throw
                // ActivityNotFoundException; in that case the click does nothing.
                if (dialIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(dialIntent);
                }
            }
        });

        focusRunnable = new Runnable() {
            @Override
            public void run() {
                focusDone = true;
                emailInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) emailInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(emailInput, 0);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        };
        // In the usual order onResume runs right after this and re-posts the runnable, so only one
        // run is pending and its two-second delay counts from resume.
        focusHandler.postDelayed(focusRunnable, 2000);

        getPageStatisticsData().setPageName(getString(R.string.page_rebind_statistic_step4));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_rebind_email_register));

    }

    @Override
    public String getPageName() {
        // Returns the same string that onCreate sets as the statistics page name.
        return getString(R.string.page_rebind_statistic_step4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps at most one pending run. Once focusDone is true, later
        // resumes leave focus alone.
        if (focusRunnable != null && !focusDone) {
            focusHandler.removeCallbacks(focusRunnable);
            focusHandler.postDelayed(focusRunnable, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending focus so the keyboard is not raised while the screen is paused;
        // onResume posts it again if it has not run yet.
        if (focusRunnable != null) {
            focusHandler.removeCallbacks(focusRunnable);
        }
        if (emailInput != null) {
            InputMethodManager imm = (InputMethodManager) emailInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * 刷新提交按钮状态 - 根据各个字段的填写情况动态控制按钮可用性
     * 只有当邮箱、验证码、密码都填写且协议被勾选时，提交按钮才可用
     */
    protected void updateButtonState() {
        // Called from all three watchers and the checkbox listener. For example, with the email
        // and code filled and the password empty the button stays disabled, and typing one
        // password character enables it.
        if (emailFilled && checkCodeFilled && passwordFilled && protocolChecked) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /** 邮箱验证码倒计时监听器 */
    private RegetCodeButton.CountDownListener codeCountdownListener = new RegetCodeButton.CountDownListener() {
        @Override
        public void onWaitElapsed(int time) {
        }

        @Override
        public void onFinished(int time) {
        }
    };

    // 协议勾选状态监听器 - 监听协议勾选框的状态变化
    CompoundButton.OnCheckedChangeListener protocolCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking shows the read-agreement toast every time and disables submit; checking
            // again restores the flag.
            if (isChecked) {
                protocolChecked = true;
                StatisticsTools.setClickEvent("895005005"); // 勾选协议
            } else {
                showToast(R.string.register_please_read_protocol);
                protocolChecked = false;
            }
            updateButtonState();
        }
    };

    @Override
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        // Replies that arrive after finish() are dropped, so no toast appears and no activity
        // starts from a closing screen.
        if (isFinishing()) {
            return;
        }

        if (task.getId() == emailCodeRequestId) {
            if (result.isSuccess()) {
                showToast(R.string.register_send_email_verifycode_success);
                // The resend countdown starts only here, after the code was sent successfully; a
                // failed request leaves the button ready to tap again.
                getCodeAgainButton.startCountDown();
            } else {
                // On failure the data is cast to String; an empty or null message shows nothing.
                String msg = (String) result.getData();
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        } else if (task.getId() == registerRequestId) {
            // Runs for every registration reply, whether it succeeded or failed.
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member), PasswordStrength.getString(R.string.interface_desc_register));
            if (result.isSuccess()) {
                StatisticsTools.register(email);
                // registerStartTime is set only when a submit passes validation, so zero means no
                // timing was started.
                if (registerStartTime != 0) {
                    long totalTime = System.currentTimeMillis() - registerStartTime;
                    BPSTools.success(this, getString(R.string.statistic_bp_register), totalTime);
                }
                // Success data is read as a string map; a missing key puts a null extra on the
                // intent.
                HashMap<String, String> map = (HashMap<String, String>) result.getData();
                String couponTicket = map.get("couponTicket");
                String eppUrl = map.get("eppUrl");
                String eppNewUrl = map.get("eppNewUrl");
                String eppToken = map.get("eppToken");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("account", email);
                // The plain password entered here goes to LoginActivity along with the account.
                intent.putExtra("password", password);
                intent.putExtra("couponTicket", couponTicket);
                intent.putExtra("eppUrl", eppUrl);
                intent.putExtra("eppNewUrl", eppNewUrl);
                intent.putExtra("eppToken", eppToken);
                getUserService2().saveRegisterAccount(email);
                // Stores the registered account and sets the is_Register_Login preference before
                // LoginActivity starts.
                SuningSP.getInstance().putPreferencesVal("is_Register_Login", true);
                intent.putExtra("sourceFlag", "1003");
                startActivity(intent);
                // Finishing removes this screen, so going back from the login screen does not
                // return to the form.
                finish();
            } else {
                // Error code 2 shows the network-error toast and records a failure against the
                // registration URL. Other failures show the String data if there is any, otherwise
                // the error message.
                if (result.getErrorCode() == 2) {
                    showToast(R.string.login_network_error);
                    BPSTools.fail(LoginContext.getInstance().getApplication(),
                            PasswordStrength.getString(R.string.statistic_bp_register),
                            SuningUrl.REG_SUNING_COM + "app/registernew.do", "2",
                            PasswordStrength.getString(R.string.login_network_error));
                } else if (result.getData() instanceof String) {
                    showToast((String) result.getData());
                } else if (!TextUtils.isEmpty(result.getErrorMessage())) {
                    showToast(result.getErrorMessage());
                }
            }
        }
    }

    @Override
    protected boolean interceptBackKey() {
        StatisticsTools.setClickEvent("899004013");
        showCustomDialog(getText(R.string.rebind_email_bind_cancel), false,
                getText(R.string.rebind_email_confirm_cancel), R.color.black, R.color.white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("899004014");
                        finish();
                    }
                }, getText(R.string.rebind_email_continue), R.color.white, R.color.login_tab_select_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("899004015");

                    }
                });
        return true;
    }

    TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // email is stored trimmed, but emailFilled uses the raw text, so an address of only
            // spaces enables submit; the trimmed check in the submit handler then shows the
            // empty-email toast.
            email = emailInput.getText().toString().trim();
            emailFilled = !TextUtils.isEmpty(s.toString());
            updateButtonState();
        }
    };

    TextWatcher checkCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            // Any non-empty code counts as filled; the minimum length of four is enforced only on
            // submit.
            checkCodeFilled = !TextUtils.isEmpty(code);
            updateButtonState();
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwd = s.toString();
            // Updates the button first, then shows or hides the clear icon based only on whether
            // the password is empty, without checking focus.
            passwordFilled = !TextUtils.isEmpty(pwd);
            updateButtonState();
            if (passwordFilled) {
                passwordDeleteImg.setVisibility(View.VISIBLE);
            } else {
                passwordDeleteImg.setVisibility(View.GONE);
            }
        }
    };
}
