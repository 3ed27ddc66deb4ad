/*
 * Second step of a phone-number registration: the user types the code sent to the account's phone
 * and a password, then submits a registration request. The account, code and uuid read from the
 * launching intent feed every request. When both code and uuid are present, the request variants
 * that carry them are used. Send and register replies come back through onJsonResult, which
 * branches on the task id. A successful registration hands the account, password and server data
 * back to the caller through setResult and then finishes. After returning from the SMS app,
 * onResume starts a delayed poll of identification requests whose answer fills the code field.
 */
package com.mivaro.mobile.ebuy.member.login.register.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.custom.SwitchButtonView;
import com.mivaro.mobile.ebuy.member.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.ebuy.member.login.register.request.RegisterTask;
import com.mivaro.mobile.ebuy.member.login.register.request.SendSmsCodeTask;
import com.mivaro.mobile.ebuy.member.login.register.request.SmsIdentificationTask;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.mobile.ebuy.member.login.util.PasswordChecker;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.gif.GifImageView;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the task result listener so that tasks started with executeTask, and the
 * identification task that names this activity as its listener, report back here.
 */
public class Register2Activity extends SuningBaseActivity implements SuningNetTask.OnResultListener{

    //发送验证码、注册、发送上行短信、获取短信验证码
    private final int sendCodeTaskId = 101, registerTaskId = 102, voiceTaskId = 103, identificationTaskId = 104;
    private TextView customerServiceView;
    private RegetCodeButton getCodeButton;
    LinearLayout voiceCodeView,voiceSuccessView;
    private TextView voiceCodeButton;
    private Button submitButton;
    OneKeyDelImgView passwordDelete,checkCodeDelete;
    private CheckBox ruleCheckBox;
    private SwitchButtonView passwordToggle;
    /**
     * These three flags gate the submit button through updateButtonState. protocolChecked
     * starts true, so filling both fields is enough until the box is unchecked.
     */
    private boolean passwordFilled = false, checkCodeFilled = false, protocolChecked = true, identificationDone = false;
    /**判断是否设置有可打开短信APP的应用*/
    private boolean smsAppPending;
    /**
     * Counts the empty identification answers already retried. onResume resets it to 0 before a
     * new poll, and once it reaches 4 the next empty answer ends polling with an error toast.
     */
    private int retryCount;
    /**
     * Schedules the delayed identification polls. onDestroy clears all of its callbacks, so no
     * poll fires after the page is destroyed.
     */
    private final Handler pollHandler = new Handler();
    /** 延迟弹出键盘 */
    private final Handler focusHandler = new Handler();
    private Runnable focusRunnable;
    /**
     * Set when the delayed keyboard runnable has run, so onResume reposts it only while it has not
     * yet fired.
     */
    private boolean focusDone = false;
    /**
     * Set when a valid submit starts the register task and 0 until then. The success branch relies
     * on it to compute the elapsed time.
     */
    long startTime;

    GifImageView dialingIcon;
    /**
     * Incremented on every resend click, including ones whose request later fails. It is passed to
     * the countdown button through setFrequency after a successful send.
     */
    int sendCount;
    /**
     * account, code and uuid come from the intent. checkCode and password are captured from the
     * inputs on submit, and password is later placed in the result intent.
     */
    String uuid,account,code,checkCode,password;

    /**
     * Read from the intent and only compared with "0" and "1", to choose the toast for error 802.
     */
    private String verifyCodeType;
    EditText passwordInput,checkCodeInput;
    private TextView protocolLink;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_register2, true);
        hideActionView();
        setHeaderTitleRes(R.string.register_check_phone);
        // account is used by every request. code and uuid are optional and select which request
        // variant is built.
        account = getIntent().getStringExtra("mAccount");
        code = getIntent().getStringExtra("code");
        uuid = getIntent().getStringExtra("uuid");
        verifyCodeType = getIntent().getStringExtra("verifycodetype");
        TextView tipsView = (TextView) findViewById(R.id.code_sent_notice_tv);
        tipsView.setText(getString(R.string.register_verify_code_sended_notice , account));
        checkCodeInput = (EditText) findViewById(R.id.check_code_input);
        checkCodeDelete = (OneKeyDelImgView) findViewById(R.id.img_delete2);
        // bindEditText ties each clear icon to its field. The focus listeners below decide when
        // the icon is visible.
        checkCodeDelete.bindEditText(checkCodeInput, null);
        checkCodeInput.addTextChangedListener(checkCodeWatcher);

        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordDelete = (OneKeyDelImgView) findViewById(R.id.img_delete);
        passwordDelete.bindEditText(passwordInput, null);
        ruleCheckBox = (CheckBox) findViewById(R.id.rule_checkbox);
        protocolLink = (TextView) findViewById(R.id.linksuning);
        submitButton = (Button)findViewById(R.id.btn_ok);
        // Starts disabled. Only updateButtonState, driven by the two text watchers and the
        // checkbox, turns it on.
        submitButton.setEnabled(false);
        passwordToggle = (SwitchButtonView) findViewById(R.id.ll_login_password_show);

        getCodeButton = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again_register);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCount++;
                StatisticsTools.setClickEvent("1150202");
                SendSmsCodeTask sendTask;
                // The variant that carries code and uuid is used only when both are non-empty; if
                // either is missing, the shorter form is built. The voice and register requests
                // follow the same rule.
                if(TextUtils.isEmpty(code) || TextUtils.isEmpty(uuid)){
                    sendTask = new SendSmsCodeTask(account, "REG_NORMAL_EPP",true);
                }else{
                    sendTask = new SendSmsCodeTask(account, "REG_NORMAL_EPP", true,code,uuid);
                }
                sendTask.setId(sendCodeTaskId);
                executeTask(sendTask);
            }
        });
        // The countdown is set to 90 and started as soon as the page opens, before any resend.
        // onJsonResult restarts it after each successful send.
        getCodeButton.setTime(90);
        getCodeButton.startCountDown();
        getCodeButton.setCountDownListener(countDownListener);

        // The helper is built for its effect on protocolLink, and no reference to it is kept.
        new RegisterRuleHelper(this,protocolLink);
        ruleCheckBox.setOnCheckedChangeListener(protocolCheckListener);

        submitButton.setOnClickListener(new View.OnClickListener() { //提交注册
            @Override
            public void onClick(View v) {
                // Values are read from the fields at click time rather than taken from the watcher
                // flags, so the checks below see the real text.
                password = passwordInput.getText().toString();
                checkCode = checkCodeInput.getText().toString();
                // Character class of forbidden password characters: angle brackets, ASCII and
                // full-width semicolons, curly single quotes, and an escaped space.
                String pattern= "[<>；;‘’\\ ]";

                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(password);
                // Checks run in order and stop at the first failure, each with a toast: empty,
                // PasswordChecker's message, length 6 to 20 with no forbidden character, strength,
                // and finally a code of at least 4 characters. A password like "abc 1234" that
                // reaches the third check fails there, because m.find() matches the space.
                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.sorry_password_cant_null);
                    return;
                }else if(!TextUtils.isEmpty(PasswordChecker.checkPassword(password))){
                    showToast(PasswordChecker.checkPassword(password));
                    return;
                }else if (password.length() < 6|| password.length() > 20 ||m.find()) {
                    showToast(R.string.show_failer_pwd);
                    return;
                }else if (!PasswordStrength.isStrongPassword(password)) {
                    showToast(R.string.show_failer_pwd);
                    return;
                }  else if (TextUtils.isEmpty(checkCode) || checkCode.length()<4) {
                    showToast(R.string.pls_input_correct_code);
                    return;
                }
                StatisticsTools.setClickEvent("1150303");
                //注册入口 BP 打点
                BPSTools.start(Register2Activity.this, getResources().getString(R.string.statistic_bp_register));
                // Recorded just before the task runs, so the success branch can report the elapsed
                // registration time to BPSTools.
                startTime = System.currentTimeMillis();
                RegisterTask t;
                // Same code/uuid rule as for sending, so registration matches the request variant
                // that sent the code.
                if(TextUtils.isEmpty(code) || TextUtils.isEmpty(uuid)){
                    t = new RegisterTask(account, password,checkCode,"REG_NORMAL_EPP","1");
                }else{
                    t = new RegisterTask(account, password, checkCode,"REG_NORMAL_EPP",code,uuid,"1");
                }
                t.setId(registerTaskId);
                executeTask(t);
            }
        });

        voiceCodeView = (LinearLayout) findViewById(R.id.get_voice_verifycode_view);
        voiceSuccessView = (LinearLayout) findViewById(R.id.get_voice_verifycode_view_success);
        dialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);

        voiceCodeButton = (TextView) findViewById(R.id.tv_get_voice_code);
        voiceCodeButton.setText(R.string.register_get_voice_verifycode);
        // These two statistics calls run once when the page is created, not when the voice button
        // is clicked.
        StatisticsTools.setClickEvent("1030235");//--------------------------------------------BSPM点击
        StatisticsTools.setSPMClick("103","2","1030235",null,null);
        voiceCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the send-code task id, so voice replies and their error codes such as 796
                // are handled in the send-code branch. sendCount is not incremented here.
                SendSmsCodeTask voiceTask;
                if(TextUtils.isEmpty(code) || TextUtils.isEmpty(uuid)){
                    voiceTask = new SendSmsCodeTask(account, "REG_NORMAL_VOICE",true);
                }else{
                    voiceTask = new SendSmsCodeTask(account, "REG_NORMAL_VOICE",true, code, uuid);
                }
                voiceTask.setId(sendCodeTaskId);
                executeTask(voiceTask);
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//输入框获得焦点
                //统计输入密码事件
                if(hasFocus && !ClickDebouncer.isRapidClick()){
                    StatisticsTools.setClickEvent("1150301");
                }
                // The clear icon is shown only while the field is focused and non-empty. Otherwise
                // it is INVISIBLE, which still keeps its layout space.
                if (hasFocus && !TextUtils.isEmpty(passwordInput.getText())) {
                    passwordDelete.setVisibility(View.VISIBLE);
                } else {
                    passwordDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        checkCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//输入框获得焦点
                //统计输入验证码事件
                if(hasFocus && !ClickDebouncer.isRapidClick()){
                    StatisticsTools.setClickEvent("1150203");
                }
                if (hasFocus && !TextUtils.isEmpty(checkCodeInput.getText())) {
                    checkCodeDelete.setVisibility(View.VISIBLE);
                } else {
                    checkCodeDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordToggle.setOnSwitchStateChangeListener(new SwitchButtonView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                if(isOn){
                    // Switch on shows the password as plain text, switch off masks it. The cursor
                    // is then placed at the end of the text.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(passwordInput.getText().length());
                StatisticsTools.setClickEvent("1150302");
            }
        });

        customerServiceView = (TextView) findViewById(R.id.tv_contact_customer_service);
        customerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1030242");//spm
                Intent phoneIntent = new Intent("android.intent.action.DIAL");
                Uri data = Uri.parse("tel:" + "4000000000");
                phoneIntent.setData(data);
                // resolveActivity checks for an app that can dial first, because startActivity
                // with no matching activity throws ActivityNotFoundException.
                if(phoneIntent.resolveActivity(getPackageManager()) != null){
                    startActivity(phoneIntent);
                }
            }
        });

        // Runs 2 seconds after the page opens to focus the code field and raise the keyboard.
        // onPause cancels it, and onResume reposts it until focusDone is set.
        focusRunnable = new Runnable() {
            @Override
            public void run() {
                focusDone = true;
                //调用系统键盘
                checkCodeInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) checkCodeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(checkCodeInput,
                            0);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        };
        focusHandler.postDelayed(focusRunnable, 2000);

        // Page name and layer values for the page statistics of this step.
        getPageStatisticsData().setPageName(getString(R.string.page_register_statistic_step2));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_register_pwd));
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_register_statistic_step2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending keyboard runnable so it cannot fire while the page is paused.
        // focusDone stays false, so onResume schedules it again.
        if (focusRunnable != null) {
            focusHandler.removeCallbacks(focusRunnable);
        }
        //隐藏系统键盘
        if (checkCodeInput != null) {
            // Hides the keyboard using the code field's window token whenever the page is paused.
            InputMethodManager imm = (InputMethodManager) checkCodeInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(checkCodeInput.getWindowToken(),
                        0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the runnable before posting keeps at most one pending copy, and each resume
        // restarts the full 2-second wait.
        if (focusRunnable != null && !focusDone) {
            focusHandler.removeCallbacks(focusRunnable);
            focusHandler.postDelayed(focusRunnable, 2000);
        }
        //如果再次打开手机短信APP，向后台再次发送请求获取短信验证码
        if (smsAppPending) {
            smsAppPending = false;
            retryCount = 0;
            identificationDone = false;
            requestIdentification();
        }

    }

    /**
     * Both callbacks only change the two voice views. At a frequency of exactly 4, onFinished
     * leaves them unchanged, while updateVoiceVisibility already hides both for 4 and above.
     */
    private RegetCodeButton.CountDownListener countDownListener = new RegetCodeButton.CountDownListener() {

        @Override
        public void onWaitElapsed(int wait) {
            updateVoiceVisibility(wait);
        }

        @Override
        public void onFinished(int frequency) {
            if (frequency > 4) {
                voiceCodeView.setVisibility(View.GONE);
                voiceSuccessView.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Below 4, the voice entry is shown and the success view hidden; at 4 and above, both are
     * hidden. For example, 3 shows the entry and 4 hides it.
     */
    protected final void updateVoiceVisibility(int frequency) {
        if (frequency < 4) {
            voiceCodeView.setVisibility(View.VISIBLE);
            voiceSuccessView.setVisibility(View.GONE);
        } else {
            voiceCodeView.setVisibility(View.GONE);
            voiceSuccessView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the dialing GIF asset into a byte array sized by available(). Any exception is logged
     * and null is returned, which the caller treats as no animation.
     */
    private byte[] createFeedbackActor() {
        byte[] buffer = null;
        try {
            InputStream in = getAssets()
                    .open("register_dialing_gray.gif");
            int length = in.available();

            buffer = new byte[length];
            in.read(buffer);
            in.close();
        } catch (Exception e) {
            SuningLog.e("may", e);
            buffer = null;
        }
        return buffer;
    }

    /**
     * Unchecking shows a reminder toast and disables submit through updateButtonState. Checking
     * again re-enables submit only if both fields are filled.
     */
    CompoundButton.OnCheckedChangeListener protocolCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                protocolChecked = true;
                StatisticsTools.setClickEvent("1150205");
            } else {
                showToast(R.string.register_please_read_protocol);
                protocolChecked = false;
            }
            updateButtonState();
        }
    };

    /**
     * Only afterTextChanged does work. Any non-empty text, even one character, marks the code as
     * filled; the 4-character rule is applied only on submit.
     */
    TextWatcher checkCodeWatcher = new TextWatcher(){
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {}
        public void afterTextChanged(Editable editable)
        {
            String str = editable.toString();
            checkCodeFilled = !TextUtils.isEmpty(str);
            updateButtonState();
        }
    };

    /**
     * Same pattern for the password field. Any non-empty text counts as filled, and the full
     * password rules are checked only on submit.
     */
    TextWatcher passwordWatcher = new TextWatcher(){
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {}
        public void afterTextChanged(Editable editable)
        {
            String str = editable.toString();
            passwordFilled = !TextUtils.isEmpty(str);
            updateButtonState();
        }
    };

    /**
     * All three flags must be true. Every place that changes a flag calls this right after, so the
     * button's state follows each change.
     */
    protected final void updateButtonState() {
        if (checkCodeFilled && passwordFilled && protocolChecked) {
            // 按钮亮度
            submitButton.setEnabled(true);
        } else {
            // 按钮暗度
            submitButton.setEnabled(false);
        }
    }

    /**
     * Branches on the task id. Send and register results are first passed to CustomLogManager with
     * a module name and an interface description, then handled by outcome.
     */
    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        if (task.getId() == sendCodeTaskId) {
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member), PasswordStrength.getString(R.string.interface_desc_send_message));
            if (result.isSuccess()) {
                showToast(R.string.login_alreadySendVerificationCode);
                // A successful send restarts the countdown, records the current sendCount as its
                // frequency, and moves focus to the code field.
                getCodeButton.startCountDown();
                getCodeButton.setFrequency(sendCount);
                if(!checkCodeInput.hasFocus()){
                    checkCodeInput.requestFocus();
                }
            } else {
                // Only the listed error codes produce feedback; any other failing code shows
                // nothing.
                switch (result.getErrorCode()){
                    case 796:
                        // Error 796 opens VoiceVerifyCodeDialog. Confirming it swaps the voice
                        // entry for the success view and plays the dialing GIF when the asset
                        // loads.
                        VoiceVerifyCodeDialog dialog = new VoiceVerifyCodeDialog(this);
                        dialog.show();
                        dialog.setOnVoiceVerifyListener(new VoiceVerifyCodeDialog.OnVoiceVerifyListener() {
                            @Override
                            public void onVerifyClick() {
                                StatisticsTools.setClickEvent("1030237");            //----------------------------------------BSPM点击    click
                                StatisticsTools.setSPMClick("103","2","1030237",null,null);
                                voiceCodeView.setVisibility(View.GONE);
                                voiceSuccessView.setVisibility(View.VISIBLE);
                                if (createFeedbackActor() != null) {
                                    dialingIcon.setBytes(createFeedbackActor());
                                    dialingIcon.startGif();
                                    //播放gif动画
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialingIcon.stopGif();
                                            voiceCodeView.setVisibility(View.GONE);
                                            voiceSuccessView.setVisibility(View.GONE);
                                        }
                                    }, 5000*4);//动画播放20秒

                                }
                            }
                        });
                        break;
                    case 799:
                        showToast(R.string.get_voice_verify_code_not_in_right_time);
                        break;
                    case 798:
                        showToast(R.string.get_voice_verify_code_time_used_up);
                        break;
                    case 797:
                        showToast(R.string.get_voice_verify_code_failed);
                        break;
                    case 2:
                        showToast(R.string.login_network_error);
                        break;
                    case 802:
                        // The toast depends on verifyCodeType: "0" or "1" each get their own
                        // message, and any other value gets none. The page finishes in every case.
                        if("0".equals(verifyCodeType)){
                            showToast(R.string.get_voice_verify_code_pic_code_error);
                        }else if("1".equals(verifyCodeType)){
                            showToast(R.string.get_voice_verify_code_siller_code_error);
                        }
                        finish();break;
                    case 800:
                        // Only error 800 shows the server's own message, and only when that
                        // message is non-empty.
                        String message = result.getErrorMessage();
                        if(!TextUtils.isEmpty(message))
                            showToast(message);
                        break;
                }
            }
        } else if (task.getId() == registerTaskId) {
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member), PasswordStrength.getString(R.string.interface_desc_register));
            if (result.isSuccess()) {
                //注册成功统计
                StatisticsTools.register(account);
                //打点 计算耗时
                if (startTime != 0) {
                    long cost = System.currentTimeMillis() - startTime;
                    BPSTools.success(this, getString(R.string.statistic_bp_register), cost);
                }
                // The success payload is cast to a string map. Any key it lacks gives a null
                // extra.
                HashMap<String, String> data = (HashMap<String, String>) result.getData();
                String couponTicket = data.get("couponTicket");
                String eppUrl = data.get("eppUrl");
                String eppNewUrl = data.get("eppNewUrl");
                String eppToken = data.get("eppToken");
                Intent it = new Intent();
                it.putExtra("account", account);
                it.putExtra("password", password);
                it.putExtra("couponTicket", couponTicket);
                it.putExtra("eppUrl", eppUrl);
                it.putExtra("eppNewUrl", eppNewUrl);
                it.putExtra("eppToken", eppToken);
                // The account is saved and a preference flag set before finishing. setResult runs
                // before finish, so the caller receives RESULT_OK with these extras.
                getUserService2().saveRegisterAccount(account);
                SuningSP.getInstance().putPreferencesVal("is_Register_Login", true);
                setResult(RESULT_OK, it);

                finish();
            } else if (result.getErrorCode()== 2) {
                showToast(R.string.login_network_error);
                //注册入口 BP 打点- 失败
                BPSTools.fail(LoginContext.getInstance().getApplication(), PasswordStrength.getString(R.string.statistic_bp_register), SuningUrl.REG_SUNING_COM + "app/registernew.do", "2", PasswordStrength.getString(R.string.login_network_error));
            } else {
                String message = (String) result.getData();
                if (!TextUtils.isEmpty(message))
                    showToast(message);
            }

        } else if (task.getId() == voiceTaskId) {
            // A null Bundle shows a generic error toast before isSuccess is checked; onResult uses
            // the same order.
            Bundle  data = (Bundle) result.getData();
            if (data == null) {
                showToast(getString(R.string.act_register_error_25));
            } else if (result.isSuccess()) {
                // Set before the SMS app is launched, so onResume starts polling for the code when
                // the user returns.
                smsAppPending = true;
                // Opens an SMS compose screen addressed to receiveNum with smsContent prefilled.
                // If no app can handle it, nothing starts, but the flag stays set.
                Uri smsToUri = Uri.parse("smsto:" + data.getString("receiveNum"));
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", data.getString("smsContent"));
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else {
                showToast(TextUtils.isEmpty(data.getString("resultMsg")) ? getString(R.string.act_register_error_25) : data.getString("resultMsg"));
            }
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task.getId() == identificationTaskId) {
            Bundle data = (Bundle) result.getData();
            if (data == null) {
                showToast(getString(R.string.act_register_error_25));
                return;
            } else if (result.isSuccess()) {
                String identification = data.getString("identification");
                // A non-empty identification is written into the code field. This fires
                // checkCodeWatcher and can enable submit.
                if (!TextUtils.isEmpty(identification)) {
                    checkCodeInput.setText(identification);
                    identificationDone = true;
                } else {
                    // Each empty answer schedules another request and increments retryCount.
                    // Starting from 0, this allows four retries after the first request, five
                    // requests in all; the fifth empty answer shows an error toast.
                    if (retryCount < 4) {
                        requestIdentification();
                        retryCount++;
                    } else {
                        showToast(R.string.register_sms_identification_error);
                        identificationDone = true;
                    }
                }
            } else {
                showToast(TextUtils.isEmpty(data.getString("resultMsg")) ? getString(R.string.act_register_error_25) : data.getString("resultMsg"));
                identificationDone = true;
            }
        }
        // identificationDone is set on a filled code, on a server error, and when retries run out;
        // only then is loading dismissed.
        if (identificationDone) {
            dismissLoading();
        }
    }

    /**
     * Schedules one identification request after 3 seconds, provided retryCount is below 5.
     */
    private void requestIdentification() {
        if (retryCount < 5) {
            pollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the request if the activity is finishing, because the 3-second delay
                    // can outlast the page.
                    if (isFinishing()) {
                        return;
                    }
                    SmsIdentificationTask task = new SmsIdentificationTask(account);
                    task.setId(identificationTaskId);
                    task.setOnResultListener(Register2Activity.this);
                    task.execute();

                    // Loading is shown after each request until a final answer sets
                    // identificationDone, so every retry calls it again.
                    if (!identificationDone) {
                        showLoading();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Returning true consumes the back key and shows a confirmation dialog instead. The exit
     * button finishes the page; the other button only records statistics.
     */
    @Override
    protected final boolean interceptBackKey() {
        //确认退出短信验证码填写页,请点击页面左上角“返回”按钮
        StatisticsTools.setClickEvent("1030301");
        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //确认退出短信验证码填写页按钮
                StatisticsTools.setClickEvent("1030240");
                StatisticsTools.setSPMClick("103","2","1030240",null,null);
                finish();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //继续领取证券包按钮
                StatisticsTools.setClickEvent("1030241");
                StatisticsTools.setSPMClick("103","2","1030241",null,null);
            }
        };

        SpannableString span = new SpannableString(getString(R.string.register_exit_alert_content_new));

        //关闭短信验证码填写页提示高亮
        int colorId = getResources().getColor(R.color.pub_login_color_twenty_one);
        // Characters 7 through 10 of the alert text are colored and bolded. The string resource
        // must be at least 11 characters long, or setSpan throws IndexOutOfBoundsException.
        span.setSpan(new ForegroundColorSpan(colorId), 7,11 ,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan sp = new StyleSpan(Typeface.BOLD);
        span.setSpan(sp, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        showCustomDialog(span, false,
                getText(R.string.app_menu_exit), R.color.black, R.color.white,
                confirmListener,
                getText(R.string.register_continue_get_red_packet), R.color.white,
                R.color.login_tab_select_line, cancelListener);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending identification poll posted to this handler.
        pollHandler.removeCallbacksAndMessages(null);
        if(dialingIcon != null)
            dialingIcon.stopGif();
    }

}
