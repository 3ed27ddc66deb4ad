/*
 * Drives the first registration step: the user enters a mobile number, agrees to the rules and,
 * when the server asks for it, passes an image captcha or a slider check before an SMS code is
 * requested. onCreate wires the views and starts a check task (id 101). Its result decides,
 * through applyVerifyMode, whether extra verification is shown, and the switch value read into
 * verifyMode picks slider ("1") or image ("0"). Text watchers, the rule checkbox and the slider
 * callback update shared flags and call updateButtonState to enable submit. Submitting validates
 * the number and sends the SMS task (id 102); onJsonResult then opens the next screen or shows a
 * dialog or toast for each error code, and onActivityResult passes results back and finishes.
 */
package com.mivaro.mobile.ebuy.member.login.register.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.PageRouterHelper;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.mobile.ebuy.member.login.custom.CaptchaImageLoader;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.RebindDialogBuilder;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.RebindVerifyPhoneActivity;
import com.mivaro.mobile.ebuy.member.login.register.request.CheckShowTask;
import com.mivaro.mobile.ebuy.member.login.register.request.SendSmsCodeTask;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

import java.util.regex.Pattern;

/**
 * 注册填写手机页面
 */
public class Register1Activity extends SuningBaseActivity implements OnClickListener {

    /** 获取编辑框内容判断按钮是否可用 */
    EditText phoneEdit;
    /** 获取编辑框内容判断按钮是否可用 */
    EditText codeEdit;
    /** 图片验证码 */
    private CaptchaImageLoader picVerifyHelper;
    /**
     * Tapping this view loads a fresh captcha and empties the code field, see onClick.
     */
    private ImageView picRefreshView;
    /** 电话是否填写 */
    private boolean phoneFilled = false;
    /**
     * True while the captcha field holds text; set by codeWatcher and only consulted by
     * updateButtonState in image mode ("0").
     */
    private boolean codeFilled = false;
    /** 注册规则是否打钩 */
    private boolean ruleChecked = true;

    /** 是否需要图片或滑动验证 */
    private Boolean slideEnabled = false;
    /**
     * Read once in onCreate with default "0". Only "0" and "1" are handled, so with verification
     * on any other value keeps the submit button disabled and makes requestRegister return without
     * sending.
     */
    private String verifyMode; // "1" 滑动验证, "0" 图片验证
    private Button submitButton;
    private CheckBox ruleCheckBox;
    private TextView linkView;
    private TextView contactServiceView;
    OneKeyDelImgView phoneClearView;
    OneKeyDelImgView codeClearView;
    /**
     * picCode and uuid are captured in requestRegister at send time, so the values forwarded to
     * the next screen are the ones the SMS request carried, not whatever the field holds later.
     */
    private String picCode;
    private String uuid;
    /** 绑定手机验证码标识 */
    boolean rebindFlag;
    /**
     * Taken from the phone field once submit passes validation; reused by the dialogs and as the
     * "mAccount" or "account" extra, and cleared when a child screen returns result code 5.
     */
    String phoneNumber;
    /**
     * Set by the slider's drag-done callback. An empty or null token means the slider is not
     * completed, which updateButtonState, onClick and requestRegister all test with
     * TextUtils.isEmpty.
     */
    String slideToken;
    private LinearLayout verifyCodeLayout;
    private SlidingButtonLayout slideLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_register1, true);
        hideActionView();
        setHeaderTitleRes(R.string.register_check_phone);
        phoneEdit = (EditText) findViewById(R.id.phone);
        phoneClearView = (OneKeyDelImgView) findViewById(R.id.img_delete);
        codeEdit = (EditText) findViewById(R.id.pic_verify_code_et);
        codeClearView = (OneKeyDelImgView) findViewById(R.id.img_delete_check_code);
        picRefreshView = (ImageView) findViewById(R.id.get_img_check_again);
        picRefreshView.setOnClickListener(this);

        verifyCodeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);
        slideLayout = (SlidingButtonLayout) findViewById(R.id.register_sliding_layout);
        // Completing the drag stores the token and re-evaluates the button here, because no text
        // watcher covers the slider.
        slideLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String Token) {
                StatisticsTools.setClickEvent("1030239");
                StatisticsTools.setSPMClick("103", "2", "1030239", null, null);
                slideToken = Token;
                updateButtonState();
            }
        });

        submitButton = (Button) findViewById(R.id.btn_ok);
        ruleCheckBox = (CheckBox) findViewById(R.id.rule_checkbox);
        linkView = (TextView) findViewById(R.id.linksuning);

        phoneClearView.bindEditText(phoneEdit, null);
        codeClearView.bindEditText(codeEdit, null);
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        ruleCheckBox.setOnCheckedChangeListener(ruleListener);
        submitButton.setOnClickListener(this);
        // Starts disabled; the watchers, the rule listener and the slider callback enable it once
        // updateButtonState sees the required inputs.
        submitButton.setEnabled(false);
        // The helper is built only for its effect on linkView; no reference to it is kept.
        new RegisterRuleHelper(this, linkView);

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 统计点击
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("1150201");
                }

                // The clear icon shows only while the field is focused and holds text, so losing
                // focus always hides it.
                if (hasFocus && !TextUtils.isEmpty(phoneEdit.getText())) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.INVISIBLE);
                }
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 统计点击
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("1030243");
                    StatisticsTools.setSPMClick("103", "2", "1030243", null, null);
                }

                // Same visibility rule as the phone field, applied to the captcha field.
                if (hasFocus && !TextUtils.isEmpty(codeEdit.getText())) {
                    codeClearView.setVisibility(View.VISIBLE);
                } else {
                    codeClearView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The loader draws into img_verified and is given codeEdit; its validateInput and getUuid
        // are what image mode relies on in onClick and requestRegister.
        picVerifyHelper = new CaptchaImageLoader(this, (ImageView) findViewById(R.id.img_verified), codeEdit, "1030234");
        contactServiceView = (TextView) findViewById(R.id.tv_contact_customer_service);
        contactServiceView.setOnClickListener(this);

        TextView companyRegisterTV = (TextView) findViewById(R.id.tv_company_register);
        // Read through the application context. "0" hides the company entry, "1" shows it and
        // routes taps to onClick, and any other value leaves the view as the layout declares it
        // with no click listener.
        String status = SwitchManager.getInstance(LoginContext.getInstance().getApplication()).getSwitchValue("CIFCompMeber", "0");
        if ("0".equals(status)) {
            companyRegisterTV.setVisibility(View.GONE);
        } else if ("1".equals(status)) {
            companyRegisterTV.setVisibility(View.VISIBLE);
            companyRegisterTV.setOnClickListener(this);
        }

        // 验证模式开关
        verifyMode = SwitchManager.getInstance(this).getSwitchValue("regslideverify", "0");
        // The check task (id 101) decides whether extra verification is needed. Until its result
        // arrives slideEnabled stays false, so only the phone and rule checks gate the button.
        CheckShowTask checkShowTask = new CheckShowTask();
        checkShowTask.setId(101);
        executeTask(checkShowTask);

        getPageStatisticsData().setPageName(getString(R.string.page_register_statistic_step1));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_register_phone));
    }

    @Override
    protected final void setupHeader(HeaderBuilder builder) {
        super.setupHeader(builder);
    }

    @Override
    public final String getPageName() {
        // Returns the same string that onCreate passes to setPageName, so both statistics paths
        // name the page alike.
        return getString(R.string.page_register_statistic_step1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies the current mode on every resume. When verification is on, this reloads the
        // captcha and empties its field, or resets the slider and clears its token, so coming back
        // from another screen needs a new check. On the first resume slideEnabled is still false
        // and both blocks stay hidden.
        applyVerifyMode(slideEnabled);
        if (submitButton != null) {
            updateButtonState();
        }
    }

    /**
     * Stores the flag and shows the matching block. Example: switchEnabled true with verifyMode
     * "0" shows the captcha row, hides the slider, loads a new image and empties the code field.
     */
    private void applyVerifyMode(boolean switchEnabled) {
        slideEnabled = switchEnabled;
        if (switchEnabled) {
            if ("1".equals(verifyMode)) {
                verifyCodeLayout.setVisibility(View.GONE);
                slideLayout.setVisibility(View.VISIBLE);
                slideLayout.refreshToInitStatus();
                // Clearing the token does not fire a watcher, so callers must call
                // updateButtonState afterwards to disable the button.
                slideToken = "";

            } else {
                verifyCodeLayout.setVisibility(View.VISIBLE);
                slideLayout.setVisibility(View.GONE);
                picVerifyHelper.loadCaptcha();
                // Emptying the field fires codeWatcher, which clears codeFilled and re-evaluates
                // the button by itself.
                codeEdit.setText("");

            }
        } else {
            // Neither check is shown; updateButtonState then ignores codeFilled and slideToken and
            // needs only the phone and the rule box.
            verifyCodeLayout.setVisibility(View.GONE);
            slideLayout.setVisibility(View.GONE);
        }
    }

    /** 获取验证码按钮是否可用 */
    protected final void updateButtonState() {
        // Worked cases: verification on, mode "0", phone and rule set but code empty gives
        // disabled; mode "1" with phone, rule and a non-empty token gives enabled; verification
        // off needs only phone and rule. A mode other than "0" or "1" matches neither branch and
        // disables the button.
        if (slideEnabled) {
            if (("0".equals(verifyMode) && phoneFilled && codeFilled && ruleChecked)
                    || ("1".equals(verifyMode) && phoneFilled && !TextUtils.isEmpty(slideToken) && ruleChecked)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            if (phoneFilled && ruleChecked) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(submitButton)) {
            StatisticsTools.setClickEvent("1150204");
            phoneNumber = phoneEdit.getText().toString();
            // Accepts exactly eleven digits with a leading 1: a 1 followed by ten digits passes,
            // while ten digits in all, or eleven digits starting with 2, fails.
            String regex = "^1\\d{10}$";// 使用正则表达式
            Pattern pattern = Pattern.compile(regex);
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast(R.string.hotelbook_info_linker_phone_null_check);
            } else if (!pattern.matcher(phoneNumber).matches()) {
                showToast(R.string.hotelbook_info_linker_phone_check);
            } else if (slideEnabled && "0".equals(verifyMode) && !picVerifyHelper.validateInput()) {// 图片验证码
            } else if (slideEnabled && "1".equals(verifyMode) && TextUtils.isEmpty(slideToken)) {// 滑动
                showToast(R.string.act_login_slide_to_right);
            } else {
                // A fresh submit is always a normal registration: rebindFlag is reset so a success
                // opens Register2Activity, and rebind=false goes to the server.
                rebindFlag = false;
                requestRegister(false);
            }
        } else if (v.equals(picRefreshView)) {
            StatisticsTools.setClickEvent("1030234");
            StatisticsTools.setSPMClick("103", "2", "1030234", null, null);
            // The refresh also empties the code field, so an answer typed for the old image cannot
            // be submitted against the new one.
            picVerifyHelper.loadCaptcha();
            codeEdit.setText("");
        } else if (v.getId() == R.id.tv_company_register) {
            StatisticsTools.setClickEvent("1030231");
            StatisticsTools.setSPMClick("103", "2", "1030231", null, null);
            // Company registration is a web page opened through PageRouterHelper rather than a
            // native screen.
            final String url = SuningUrl.REG_SUNING_COM + "wap/companystep1_show1.do";
            PageRouterHelper pageRouterHelper = new PageRouterHelper(this);
            pageRouterHelper.routeHomeButton(url);
        } else if (v.getId() == R.id.tv_contact_customer_service) {
            StatisticsTools.setClickEvent("1030242");
            StatisticsTools.setSPMClick("103", "2", "1030242", null, null);
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String number = "4000000000";
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);

            // resolveActivity returns null when no app handles dialing; the tap is then ignored
            // instead of throwing ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Two-button dialog for the number-exists errors. With phoneRegistered true, confirm returns
     * result code 2 with the number as "account" and closes this screen. With false, it resends
     * the SMS request with rebind=true but keeps rebindFlag false, so a success still opens
     * Register2Activity. Cancel only records a statistics event.
     */
    private void showPhoneDialog(final boolean phoneRegistered, String msg, String btnrifhtmsg) {
        OnClickListener cancel = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneRegistered) {
                    StatisticsTools.setClickEvent("1150211");
                } else {
                    StatisticsTools.setClickEvent("1150209");
                }
            }
        };

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneRegistered) {
                    StatisticsTools.setClickEvent("1150210");
                    Intent intent = new Intent();
                    intent.putExtra("account", phoneNumber);
                    setResult(2, intent);
                    finish();
                } else {
                    rebindFlag = false;
                    requestRegister(true);
                    StatisticsTools.setClickEvent("1150208");
                }
            }
        };

        showCustomDialog(msg, false, getText(R.string.app_dialog_cancel), R.color.black, R.color.white, cancel,
                btnrifhtmsg, R.color.white, R.color.login_tab_select_line, onClickListener);
    }

    /** 注册请求 */
    void requestRegister(boolean rebind) {
        // Builds the SMS request for the active mode. Slider mode sends the token with the fixed
        // "siller" marker, image mode sends the typed code with the captcha uuid, and without
        // verification only the number and rebind flag go. If verification is on but its input is
        // missing or invalid, the method returns without a request.
        SendSmsCodeTask sendSmsCodeTask = null;
        if (slideEnabled) {
            if ("1".equals(verifyMode) && !TextUtils.isEmpty(slideToken)) {
                sendSmsCodeTask = new SendSmsCodeTask(phoneNumber, "REG_NORMAL_EPP", rebind, slideToken, "siller");
            } else if ("0".equals(verifyMode) && picVerifyHelper.validateInput()) {
                picCode = codeEdit.getText().toString();
                uuid = picVerifyHelper.getUuid();
                sendSmsCodeTask = new SendSmsCodeTask(phoneNumber, "REG_NORMAL_EPP", rebind, picCode, uuid);
            } else {
                return;
            }
        } else {

            sendSmsCodeTask = new SendSmsCodeTask(phoneNumber, "REG_NORMAL_EPP", rebind);
        }

        // Id 102 is how onJsonResult tells this result apart from the check task.
        sendSmsCodeTask.setId(102);
        executeTask(sendSmsCodeTask);
    }

    @Override
    public final void onJsonResult(final SuningJsonTask task, final SuningNetResult result) {
        // Success of the check task turns extra verification off, any failure turns it on. The
        // slider path of applyVerifyMode does not touch the button, so updateButtonState follows
        // in both cases.
        if (task.getId() == 101) {
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member), PasswordStrength.getString(R.string.interface_desc_risk));
            if (result.isSuccess()) {
                applyVerifyMode(false);
            } else {
                applyVerifyMode(true);
            }
            updateButtonState();
            return;
        }

        if (task.getId() == 102) {
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member), PasswordStrength.getString(R.string.interface_desc_send_message));
            if (result.isSuccess()) {
                // rebindFlag is true only when the request came from the continue button of the
                // rebind dialog (error 795). The rebind screen then opens with request code 3
                // instead of Register2Activity with 1.
                if (!rebindFlag) {
                    showToast(R.string.login_alreadySendVerificationCode);
                    Intent intent = new Intent(this, Register2Activity.class);

                    intent.putExtra("mAccount", phoneNumber);
                    // The verification values go along so the next screen can reuse them; without
                    // verification no uuid, code or type extras are added.
                    if (slideEnabled && "0".equals(verifyMode)) {
                        intent.putExtra("uuid", uuid);
                        intent.putExtra("code", picCode);
                        intent.putExtra("verifycodetype", "0"); // 一张图模式
                    } else if (slideEnabled && "1".equals(verifyMode)) {
                        intent.putExtra("uuid", "siller");
                        intent.putExtra("code", slideToken);
                        intent.putExtra("verifycodetype", "1"); // 滑动模式
                    }
                    // onActivityResult uses request code 1 to forward a successful result and
                    // close this screen.
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(this, RebindVerifyPhoneActivity.class);
                    intent.putExtra("mAccount", phoneNumber);
                    if (slideEnabled && "0".equals(verifyMode)) {
                        intent.putExtra("uuid", uuid);
                        intent.putExtra("code", picCode);
                        intent.putExtra("verifycodetype", "0"); // 一张图模式
                    } else if (slideEnabled && "1".equals(verifyMode)) {
                        intent.putExtra("uuid", "siller");
                        intent.putExtra("code", slideToken);
                        intent.putExtra("verifycodetype", "1"); // 滑动模式
                    }
                    startActivityForResult(intent, 3);
                }
            } else if (result.getErrorCode() == 2) {
                // Error code 2 is reported as a network failure and leaves all input and
                // verification as they were.
                showToast(R.string.login_network_error);
            } else if (result.getErrorCode() == 793) {
                // 793 offers to continue registering through showPhoneDialog(false, ...); 794
                // below offers to go back to login with the number.
                showPhoneDialog(false, getResources().getString(R.string.register_phone_exist_offline), getResources().getString(R.string.register_continue_more));
            } else if (result.getErrorCode() == 794) {
                showPhoneDialog(true, getResources().getString(R.string.register_phone_registered), getResources().getString(R.string.register_jump2logon));
            } else if (result.getErrorCode() == 795 && !TextUtils.isEmpty(phoneNumber)) {
                // Offered only when a number was captured. Continue sends the request again as a
                // rebind with rebindFlag true; go-to-login opens LoginActivity with the number and
                // the source flag, then closes this screen.
                OnClickListener rebindClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("899001002");// 跳转登录页
                        Intent intent = new Intent(Register1Activity.this, LoginActivity.class);
                        intent.putExtra("sourceFlag", "1006");// 说明是重绑提示页跳转的
                        intent.putExtra("account", phoneNumber);
                        startActivity(intent);
                        finish();
                    }
                };

                OnClickListener registerClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("899001001");// 点击继续注册绑定
                        rebindFlag = true;
                        requestRegister(true);
                    }
                };

                showFragment(new RebindDialogBuilder.ButtonBuilder().applyDefaultStyle().setTitle(getString(R.string.register_rebind_dialog_title))
                        .setLeftButton(getString(R.string.login_continue_register), R.color.login_text_222222, R.drawable.login_bg_continue_rebind, registerClickListener)
                        .setRightButton(getString(R.string.login_go_login), R.color.white, R.drawable.login_bg_go_login, rebindClickListener).finishButtons().build());
            } else if (result.getErrorCode() == 801) {
                // Linked-login offer: cancel only records statistics, and confirm routes to the
                // authorization URL built below through PageRouterHelper.
                String message = getResources().getString(R.string.act_register_epp_exist);
                String btrmsg = getResources().getString(R.string.union_login);
                OnClickListener oc = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("1030233");
                        StatisticsTools.setSPMClick("103", "2", "1030233", null, null);
                    }
                };
                OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("1030232");
                        StatisticsTools.setSPMClick("103", "2", "1030232", null, null);
                        // 联合登录
                        final String url = SuningUrl.PAYPASSPORT_SUNING_COM + "ids/oauth20/authorize?client_id=YOUR_CLIENT_ID&"
                                + "response_type=code&redirect_uri=" + SuningUrl.PASSPORT_SUNING_COM
                                + "ids%2Flogin%3Foauth_provider%3DEppProvider%26rememberMe%3Dtrue%26agentType%3Dwap&state=state&theme=wap";
                        PageRouterHelper pageRouterHelper = new PageRouterHelper(Register1Activity.this);
                        pageRouterHelper.routeHomeButton(url);
                    }
                };
                showCustomDialog(message, false, getText(R.string.app_dialog_cancel), R.color.black, R.color.white, oc, btrmsg, R.color.white,
                        R.color.login_tab_select_line, onClickListener);
            } else if (result.getErrorCode() == 800) {
                // Shows the server message if any, then discards the spent verification: a new
                // captcha with an emptied field, or a reset slider with its token cleared.
                String errorMessage = result.getErrorMessage();
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
                if (slideEnabled && "0".equals(verifyMode)) {
                    picVerifyHelper.loadCaptcha();
                    codeEdit.setText("");
                } else if (slideEnabled && "1".equals(verifyMode)) {
                    slideLayout.refreshToInitStatus();
                    slideToken = "";
                }
            } else if (result.getErrorCode() == 802) {
                // Forces verification on even if the check task turned it off, which also loads a
                // new captcha or resets the slider. It then says which check failed and
                // re-evaluates the button.
                applyVerifyMode(true);
                if (slideEnabled && "0".equals(verifyMode)) {
                    showToast(R.string.get_voice_verify_code_pic_code_error);
                } else if (slideEnabled && "1".equals(verifyMode)) {
                    showToast(R.string.get_voice_verify_code_siller_code_error);
                }

                updateButtonState();
            }
        }
    }

    /**
     * Feeds phoneFilled; only emptiness matters here, because the number's format is checked by
     * the regex on submit.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
                phoneFilled = false;
            } else {
                phoneFilled = true;
            }
            updateButtonState();
        }
    };

    /**
     * Feeds codeFilled. Programmatic clears by the refresh, the mode switch and the error paths
     * also pass through here.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
                codeFilled = false;
            } else {
                codeFilled = true;
            }
            updateButtonState();
        }
    };

    CompoundButton.OnCheckedChangeListener ruleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking shows the protocol reminder each time and disables the button until the
            // box is checked again.
            if (isChecked) {
                ruleChecked = true;
                StatisticsTools.setClickEvent("1150205"); // 勾选注册规则
            } else {
                showToast(R.string.register_please_read_protocol);
                ruleChecked = false;
            }
            updateButtonState();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With RESULT_OK, each listed request code closes this screen. Codes 1, 3 and 6 forward
        // the child's intent as RESULT_OK, while 2 finishes without setting a result.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                case 3: // 绑定手机手机请求验证码
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                case 2:
                    finish();
                    break;

                case 6:
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                default:
                    break;
            }
        } else if (3 == resultCode) {
            // Result codes 3 and 4 are passed up unchanged with the child's intent, and this
            // screen closes.
            setResult(3, intent);
            finish();
        } else if (4 == resultCode) {
            setResult(4, intent);
            finish();
        } else if (5 == resultCode) {// 清空输入并刷新验证码
            // 置空上次输入的内容
            if (null != phoneEdit) {
                // Code 5 keeps this screen open but clears the number and the spent verification
                // so the user starts over. Emptying the field also resets phoneFilled through
                // phoneWatcher.
                phoneEdit.setText("");
            }
            phoneNumber = "";
            // The null checks guard the views here. A captcha reload or slider reset happens only
            // when verification is on and matches the current mode.
            if (slideEnabled && "0".equals(verifyMode) && picVerifyHelper != null && codeEdit != null) {
                // 图片验证码置空，并刷新
                picVerifyHelper.loadCaptcha();
                codeEdit.setText("");
            } else if (slideEnabled && "1".equals(verifyMode) && slideLayout != null) {
                // 滑动框重新刷新
                slideLayout.refreshToInitStatus();
                slideToken = "";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
