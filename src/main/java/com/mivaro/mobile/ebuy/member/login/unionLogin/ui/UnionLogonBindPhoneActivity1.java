/*
 * Binds a phone number to an account that arrived through union login. The user enters a phone
 * number, may have to pass a picture captcha or a slider check, requests an SMS or voice code, and
 * then submits that code. onCreate wires the views, reads the union model from the intent and
 * starts a risk-check task; its result, via switchVerifyMode, decides whether the extra check is
 * shown. Send-code and validation tasks report to the same onResult, which branches on task id
 * 101, 1001 or 1002. Shared flags drive updateButtonState, and a successful bind returns the
 * access token to the caller through onActivityResult.
 */
package com.mivaro.mobile.ebuy.member.login.unionLogin.ui;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.custom.CaptchaImageLoader;
import com.mivaro.mobile.ebuy.member.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.ebuy.member.login.register.request.CheckShowTask;
import com.mivaro.mobile.ebuy.member.login.register.request.SendSmsCodeTask;
import com.mivaro.mobile.ebuy.member.login.register.ui.RegisterRuleHelper;
import com.mivaro.mobile.ebuy.member.login.register.ui.VoiceVerifyCodeDialog;
import com.mivaro.mobile.ebuy.member.login.unionLogin.model.UnionUserInfo;
import com.mivaro.mobile.ebuy.member.login.unionLogin.request.ValidCodeTask;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.member.login.util.PhoneChecker;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.gif.GifImageView;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 联合登录-绑定手机号
 *
 */
public class UnionLogonBindPhoneActivity1 extends SuningBaseActivity implements SuningNetTask.OnResultListener {

    EditText phoneInput;
    private OneKeyDelImgView phoneDeleteIcon;
    EditText checkCodeInput;
    Button nextButton;
    LinearLayout voiceCodeView;
    LinearLayout voiceCodeSuccessView;
    private TextView voiceCodeText;
    /**
     * Counts presses of the resend button only; voice requests do not increment it. After each
     * successful send it is handed to regetCodeButton.setFrequency, so it starts at 0 for the
     * first automatic send.
     */
    int sendCount;
    private RegetCodeButton regetCodeButton;
    private OneKeyDelImgView checkCodeDeleteIcon;

    private EditText picCodeInput;
    private OneKeyDelImgView picCodeDeleteIcon;
    private LinearLayout verificationCodeLayout;
    private ImageView checkAgainIcon;
    CaptchaImageLoader picCodeHelper;
    private SlidingButtonLayout slidingLayout;
    /**
     * Token delivered by the slider once a drag finishes. An empty value means the slider has not
     * been completed, and every entry into slider mode resets it to "" so that an old token cannot
     * be reused.
     */
    String sliderToken;

    /**
     * Starts true, so the agreement does not block the next button until the checkbox listener
     * reports an uncheck.
     */
    private boolean protocolChecked = true;
    /**
     * Value of the "regslideverify" switch, read near the end of onCreate with a default of "0".
     * "1" selects the slider check and "0" selects the picture captcha; the button and send logic
     * match only these two strings.
     */
    String slideVerifySwitch;

    /**
     * Set by the text watchers and true as soon as a field is non-empty. No length or format check
     * happens here; those checks run only when the user clicks.
     */
    boolean phoneFilled = false;
    boolean picCodeFilled = false;
    boolean checkCodeFilled = false;

    /**
     * Boxed Boolean that is unboxed in every condition. It starts false and only switchVerifyMode
     * changes it, either after the risk check or after a captcha-related error code.
     */
    Boolean needVerify = false;

    /**
     * Stored only when validation succeeds with both a token and a customer number, and later
     * returned in onActivityResult under "accessToken".
     */
    private String accessToken;
    private TextView linkText;
    private CheckBox protocolCheckBox;
    GifImageView dialingIcon;
    UnionUserInfo unionModel;
    /**
     * phone and checkCode are copied from the inputs when the user clicks, so they hold the values
     * last submitted, not live text.
     */
    String phone;
    String checkCode;
    /**
     * Last value written by buildRegType. It is used as the send-code type and returned to the
     * caller as "scene".
     */
    String regType;
    /**
     * Set in onCreate from unionModel.providerType: "SNReaderWeixinProvider" gives 0,
     * "AppQQProvider" 1, "EppProvider" 2 and "AppAlipayProvider" 3. Any other string leaves the
     * default 0, so analytics and the page name then behave as for 0.
     */
    int providerType;


    /**
     * Attached to regetCodeButton, and drives whether the voice-code entry is shown while the
     * resend countdown runs and after it ends.
     */
    private RegetCodeButton.CountDownListener voiceCountListener = new RegetCodeButton.CountDownListener() {
        @Override
        public final void onWaitElapsed(int frequency) {
            // Passes the frequency value on to updateVoiceCodeViews, which treats it as a
            // threshold, not as seconds.
            updateVoiceCodeViews(frequency);
        }

        @Override
        public final void onFinished(int frequency) {
            // Only values above 4 hide both voice views. For example, 5 hides them, while exactly
            // 4 leaves them as they were.
            if (frequency > 4) {
                voiceCodeView.setVisibility(View.GONE);
                voiceCodeSuccessView.setVisibility(View.GONE);

            }
        }
    };


    /**
     * 更新语音验证码相关布局
     *
     */
    protected final void updateVoiceCodeViews(int countDown) {
        // Below 4 the voice-code link is shown and the success banner hidden; 4 or more hides
        // both. For example, 3 shows the link and 4 hides everything.
        if (countDown < 4) {
            voiceCodeView.setVisibility(View.VISIBLE);
            voiceCodeSuccessView.setVisibility(View.GONE);

        } else {
            voiceCodeView.setVisibility(View.GONE);
            voiceCodeSuccessView.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups find nothing.
        setContentViewWithHeader(R.layout.activity_unionlogon_bindphone1, true);
        hideActionView();

        // 语音验证码相关视图
        voiceCodeView = (LinearLayout) findViewById(R.id.get_voice_verifycode_view);
        voiceCodeSuccessView = (LinearLayout) findViewById(R.id.get_voice_verifycode_view_success);
        dialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);
        voiceCodeText = (TextView) findViewById(R.id.tv_get_voice_code);
        voiceCodeText.setText(R.string.register_get_voice_verifycode);
        // Tapping the voice link logs a click code that depends on providerType, then requests a
        // code with isCommonVerify false, which selects the voice variant of regType.
        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                //收集点击事件
                if (providerType == 0) {
                    StatisticsTools.setClickEvent("1160222");
                } else if (providerType == 1) {
                    StatisticsTools.setClickEvent("1170222");
                } else if (providerType == 3) {
                    StatisticsTools.setClickEvent("1040222");
                } else if (providerType == 2) {
                    StatisticsTools.setClickEvent("1170322");
                }

                showLoginSendCode(false);
            }
        });

        // 下一步按钮
        nextButton = (Button) findViewById(R.id.btn_next);
        // Validates in a fixed order and stops at the first failure with a toast: phone not empty,
        // phone matches isValidPhone, the captcha or slider check if needVerify is set, code
        // length, and network. Only after all of these does it send the validation task.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (providerType == 0) {
                    StatisticsTools.setClickEvent("1160228");
                } else if (providerType == 1) {
                    StatisticsTools.setClickEvent("1170228");
                } else if (providerType == 3) {
                    StatisticsTools.setClickEvent("1040228");
                } else if (providerType == 2) {
                    StatisticsTools.setClickEvent("1170328");
                }

                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.please_enter_email_or_tel);
                    return;
                } else if (!isValidPhone(phone)) {
                    showToast(R.string.register_right_phone_number);
                    return;
                }

                // In picture mode the captcha helper judges the typed characters itself. A false
                // result simply returns here with no toast from this method.
                if (needVerify && "0".equals(slideVerifySwitch)) {
                    // 普通模式验证码校验
                    if (!picCodeHelper.validateInput()) {
                        return;
                    }
                }

                // In slider mode an empty sliderToken means the drag was not finished, so the user
                // is asked to slide first.
                if (needVerify && "1".equals(slideVerifySwitch)) {
                    // 滑块模式验证码校验
                    if (TextUtils.isEmpty(sliderToken)) {
                        showToast(R.string.act_login_slide_to_right);
                        return;
                    }
                }

                checkCode = checkCodeInput.getText().toString();
                // Codes shorter than 6 characters are rejected. For example, "12345" fails, while
                // "123456" or anything longer passes this check.
                if (TextUtils.isEmpty(checkCode) || checkCode.length() < 6) {
                    showToast(R.string.pls_input_correct_code);
                    return;
                }

                // A null network info or a non-connected network shows the no-network toast, and
                // nothing is sent.
                NetworkInfo activeNetworkInfo = NetUtils.getActiveNetwork(UnionLogonBindPhoneActivity1.this);
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                    // The loading indicator is dismissed at the start of onResult, so it stays up
                    // until task 1002 reports back.
                    showLoading();
                    if (needVerify) {
                        // The slider form sends the literal "siller" together with the slider
                        // token in the slots that the picture form fills with captcha uuid and
                        // typed code.
                        if ("1".equals(slideVerifySwitch) && !TextUtils.isEmpty(sliderToken)) {
                            ValidCodeTask emailRegisterTask = new ValidCodeTask(phone,
                                    "siller", sliderToken, checkCode, unionModel, regType);
                            emailRegisterTask.setId(1002);
                            emailRegisterTask.setOnResultListener(UnionLogonBindPhoneActivity1.this);
                            emailRegisterTask.execute();

                        } else if ("0".equals(slideVerifySwitch)) {
                            // The captcha input is validated again, so an invalid entry sends
                            // nothing even though loading was already shown.
                            if (picCodeHelper.validateInput()) {
                                ValidCodeTask emailRegisterTask = new ValidCodeTask(phone,
                                        picCodeHelper.getUuid(), picCodeHelper.getInputCode(), checkCode, unionModel, regType);
                                emailRegisterTask.setId(1002);
                                emailRegisterTask.setOnResultListener(UnionLogonBindPhoneActivity1.this);
                                emailRegisterTask.execute();
                            }
                        }
                    } else {
                        // Without the extra check, the shorter constructor sends only phone, code,
                        // model and regType.
                        ValidCodeTask emailRegisterTask = new ValidCodeTask(phone, checkCode,
                                unionModel, regType);
                        emailRegisterTask.setId(1002);
                        emailRegisterTask.setOnResultListener(UnionLogonBindPhoneActivity1.this);
                        emailRegisterTask.execute();
                    }

                    //收集点击事件
                    if (providerType == 0) {
                        StatisticsTools.setClickEvent("1160505");
                    } else {
                        StatisticsTools.setClickEvent("1170905");
                    }
                } else {
                    showToast(R.string.network_withoutnet);
                }
            }
        });
        // The button stays disabled until updateButtonState enables it from the filled flags.
        nextButton.setEnabled(false);

        verificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);
        slidingLayout = (SlidingButtonLayout) findViewById(R.id.register_sliding_layout);
        // When a drag completes, the token is stored and the button state recomputed, because
        // slider mode needs a non-empty token to enable it.
        slidingLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public final void onFinshDragDone(String token) {
                //收集点击事件
                if (providerType == 0) {
                    StatisticsTools.setClickEvent("1160230");
                } else if (providerType == 1) {
                    StatisticsTools.setClickEvent("1170230");
                } else if (providerType == 3) {
                    StatisticsTools.setClickEvent("1040230");
                } else if (providerType == 2) {
                    StatisticsTools.setClickEvent("1170330");
                }
                sliderToken = token;
                updateButtonState();
            }
        });

        protocolCheckBox = (CheckBox) findViewById(R.id.rule_checkbox);
        protocolCheckBox.setOnCheckedChangeListener(protocolCheckListener);
        // Expects a bundle extra "bundle" that holds a serializable "model". A missing bundle
        // makes getBundleExtra return null before getSerializable is reached.
        unionModel = (UnionUserInfo) getIntent().getBundleExtra("bundle").getSerializable("model");
        ImageView icon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView iconBind = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        // Chooses icon, title, page-layer statistics and providerType from the provider string.
        // The null checks on unionModel only guard this chain.
        if (unionModel != null && unionModel.providerType.equals("SNReaderWeixinProvider")) {
            providerType = 0;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
            setHeaderTitleRes(R.string.unionlogon_pagetitle_wechat);
            getPageStatisticsData().setLayer4(getString(R.string.layer4_wx_bind));
        } else if (unionModel != null && unionModel.providerType.equals("AppQQProvider")) {
            providerType = 1;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
            setHeaderTitleRes(R.string.unionlogon_pagetitle_qq);
            getPageStatisticsData().setLayer4(getString(R.string.layer4_qq_bind));
        } else if (unionModel != null && unionModel.providerType.equals("EppProvider")) {
            providerType = 2;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            // For "EppProvider" and "AppAlipayProvider", the second icon changes only when the
            // login context state equals 2.
            if (LoginContext.getInstance().getState() == 2) {
                iconBind.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
            setHeaderTitleRes(R.string.unionlogon_pagetitle_yfb);
            getPageStatisticsData().setLayer4(getString(R.string.layer4_yfb_bind));
        } else if (unionModel != null && unionModel.providerType.equals("AppAlipayProvider")) {
            providerType = 3;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_zfb));
            setHeaderTitleRes(R.string.unionlogon_pagetitle_zfb);
            if (LoginContext.getInstance().getState() == 2) {
                iconBind.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
            getPageStatisticsData().setLayer4(getString(R.string.layer4_zfb_bind));
        }

        // Gives regType its SMS variant up front, so regType is set even if the user never
        // requests a code. buildRegType reads unionModel.providerType directly.
        buildRegType(true);

        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        linkText = (TextView) findViewById(R.id.linksuning);
        // Built after providerType is assigned, so the rule helper receives the final provider
        // value.
        new RegisterRuleHelper(this, linkText, providerType);


        phoneInput = (EditText) findViewById(R.id.phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records only whether the phone field is non-empty; the pattern check happens on
                // click.
                phoneFilled = !TextUtils.isEmpty(s.toString());
                // The enable set here is overwritten straight after by updateButtonState, so
                // the final button state follows that method's rules, not the 11-digit check.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 11 && PhoneChecker.isValid(s.toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                updateButtonState();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Focus events are logged only when ClickDebouncer reports the event is not part
                // of a rapid burst.
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    //收集点击事件
                    if (providerType == 0) {
                        StatisticsTools.setClickEvent("1160231");
                    } else if (providerType == 1) {
                        StatisticsTools.setClickEvent("1170231");
                    } else if (providerType == 3) {
                        StatisticsTools.setClickEvent("1040231");
                    } else if (providerType == 2) {
                        StatisticsTools.setClickEvent("1170331");
                    }
                }
            }
        });

        phoneDeleteIcon = (OneKeyDelImgView) findViewById(R.id.img_delete);
        // Links the clear icon to the phone field, with no extra callback.
        phoneDeleteIcon.bindEditText(phoneInput, null);

        picCodeDeleteIcon = (OneKeyDelImgView) findViewById(R.id.img_delete_check_code);

        picCodeInput = (EditText) findViewById(R.id.pic_verify_code_et);

        picCodeDeleteIcon.bindEditText(picCodeInput, null);
        picCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the captcha field, for example after a captcha refresh, sets this false
                // and disables the button again in picture mode.
                picCodeFilled = !TextUtils.isEmpty(s.toString());
                updateButtonState();
            }
        });

        picCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Here providerType 2 has no branch; instead the captcha helper receives its own
                // event code for that provider below.
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    //收集点击事件
                    if (providerType == 0) {
                        StatisticsTools.setClickEvent("1160225");
                    } else if (providerType == 1) {
                        StatisticsTools.setClickEvent("1170225");
                    } else if (providerType == 3) {
                        StatisticsTools.setClickEvent("1040225");
                    }
                }
            }
        });

        checkAgainIcon = (ImageView) findViewById(R.id.get_img_check_again);

        ImageView picCodeView = (ImageView) findViewById(R.id.img_verified);
        // Must be created before switchVerifyMode or onResume calls loadCaptcha, because both
        // assume picCodeHelper exists.
        picCodeHelper = new CaptchaImageLoader(UnionLogonBindPhoneActivity1.this, picCodeView, picCodeInput);
        checkAgainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads a new captcha image and clears the old answer, because the previous answer
                // belongs to the replaced image.
                picCodeHelper.loadCaptcha();
                picCodeInput.setText("");
            }
        });

        if (providerType == 2) {
            //收集点击事件
            picCodeHelper.setClickEventCode("1170325");
        }

        checkCodeInput = (EditText) findViewById(R.id.check_code_input);
        checkCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Records only non-emptiness; the six-character minimum is checked on click.
                checkCodeFilled = !TextUtils.isEmpty(s.toString());
                updateButtonState();
            }
        });
        checkCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    //收集点击事件
                    if (providerType == 0) {
                        StatisticsTools.setClickEvent("1160232");
                    } else if (providerType == 1) {
                        StatisticsTools.setClickEvent("1170232");
                    } else if (providerType == 3) {
                        StatisticsTools.setClickEvent("1040232");
                    } else if (providerType == 2) {
                        StatisticsTools.setClickEvent("1170332");
                    }
                }
            }
        });

        // 重发验证码
        regetCodeButton = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again);
        // Resend increments sendCount before sending an SMS code, so the first resend passes
        // frequency 1 after it succeeds.
        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                //收集点击事件
                if (providerType == 0) {
                    StatisticsTools.setClickEvent("1160221");
                } else if (providerType == 1) {
                    StatisticsTools.setClickEvent("1170221");
                } else if (providerType == 3) {
                    StatisticsTools.setClickEvent("1040221");
                } else if (providerType == 2) {
                    StatisticsTools.setClickEvent("1170321");
                }
                sendCount++;
                showLoginSendCode(true);
            }
        });
        // Gives the resend button its countdown value of 60 and the listener that toggles the
        // voice views.
        regetCodeButton.setTime(60);
        regetCodeButton.setCountDownListener(voiceCountListener);

        checkCodeDeleteIcon = (OneKeyDelImgView) findViewById(R.id.img_delete_verifycode);
        checkCodeDeleteIcon.bindEditText(checkCodeInput, null);

        // Read before the risk check starts, so onResult and onResume can already branch on the
        // mode.
        slideVerifySwitch = SwitchManager.getInstance(this)
                .getSwitchValue("regslideverify", "0");

        // Risk check with id 101. Success means no extra verification; any failure turns on
        // captcha or slider mode.
        CheckShowTask checkShowTask = new CheckShowTask();
        checkShowTask.setId(101);
        checkShowTask.setOnResultListener(this);
        checkShowTask.execute();
    }

    /**
     * 发送短信或语音验证码
     */
    private void showLoginSendCode(boolean isCommonVerify) {
        // Shares its checks with the next button but sends nothing unless the phone is valid and,
        // when needVerify is set, the captcha or slider step is done. isCommonVerify true asks for
        // an SMS code and false asks for a voice code.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.hotelbook_info_linker_phone_null_check);
        } else if (!isValidPhone(phone)) {
            showToast(R.string.register_right_phone_number);
        } else if (!needVerify || !"0".equals(slideVerifySwitch) || picCodeHelper.validateInput()) {
            if (needVerify && "1".equals(slideVerifySwitch) && TextUtils.isEmpty(sliderToken)) {
                showToast(R.string.act_login_slide_to_right);
            } else {
                SendSmsCodeTask sendSmsCodeTask;
                if (needVerify) {
                    if ("1".equals(slideVerifySwitch) && !TextUtils.isEmpty(sliderToken)) {
                        // Slider form: the token plus the literal "siller". Picture form: the
                        // typed code plus the captcha uuid. All forms use id 1001 and regType from
                        // buildRegType.
                        sendSmsCodeTask = new SendSmsCodeTask(phone, buildRegType(isCommonVerify), true,
                                sliderToken, "siller");
                        sendSmsCodeTask.setId(1001);
                        sendSmsCodeTask.setOnResultListener(this);
                        sendSmsCodeTask.execute();
                    } else if ("0".equals(slideVerifySwitch) && picCodeHelper.validateInput()) {
                        sendSmsCodeTask = new SendSmsCodeTask(phone, buildRegType(isCommonVerify), true,
                                picCodeHelper.getInputCode(), picCodeHelper.getUuid());
                        sendSmsCodeTask.setId(1001);
                        sendSmsCodeTask.setOnResultListener(this);
                        sendSmsCodeTask.execute();
                    }
                } else {
                    sendSmsCodeTask = new SendSmsCodeTask(phone, buildRegType(isCommonVerify), true);
                    sendSmsCodeTask.setId(1001);
                    sendSmsCodeTask.setOnResultListener(this);
                    sendSmsCodeTask.execute();
                }
                // Loading is shown after the send branches, and onResult dismisses it.
                showLoading();
            }
        }
    }

    /**
     * Reads the asset "register_dialing_gray.gif" into a byte array sized by available() with a
     * single read. Any exception is logged and null is returned, and callers treat null as "no
     * animation".
     */
    final byte[] createFeedbackActor() {
        byte[] buf = null;
        try {
            InputStream in = getAssets().open("register_dialing_gray.gif");
            int len = in.available();
            buf = new byte[len];
            in.read(buf, 0, len);
            in.close();
        } catch (Exception ex) {
            SuningLog.e("may", ex);
            buf = null;
        }
        return buf;
    }

    /**
     * 手机号码验证 -1、手机号: 手机号以数字1开头, 总共11位.
     */
    private static boolean isValidPhone(String phone) {
        // Accepts exactly eleven digits starting with 1. For example, "12345678901" matches, while
        // "2345678901" (ten digits) and "1234567890a" do not. The pattern is compiled on every
        // call.
        Pattern p = Pattern.compile("^1\\d{10}$");
        final boolean isSatisfied = !TextUtils.isEmpty(phone)
                && p.matcher(phone).matches();
        return isSatisfied;
    }

    /**
     * Checking the box logs a click per provider; unchecking shows a toast asking the user to read
     * the agreement. Both paths recompute the button, because protocolChecked is required to
     * enable it.
     */
    CompoundButton.OnCheckedChangeListener protocolCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(
                CompoundButton buttonView,
                boolean isChecked) {
            if (isChecked) {
                protocolChecked = true;
                //收集点击事件
                if (providerType == 0) {
                    StatisticsTools.setClickEvent("1160220");
                } else if (providerType == 1) {
                    StatisticsTools.setClickEvent("1170220");
                } else if (providerType == 3) {
                    StatisticsTools.setClickEvent("1040220");
                } else if (providerType == 2) {
                    StatisticsTools.setClickEvent("1170320");
                }

            } else {
                showToast(R.string.register_please_read_protocol);
                protocolChecked = false;
            }
            updateButtonState();
        }
    };

    /**
     * Maps the provider string plus SMS or voice to a regType and also stores it in the field. For
     * example, "AppQQProvider" with false yields "REG_QQ_VOICE". An unmatched provider keeps the
     * previous regType.
     */
    private String buildRegType(boolean isCommonVerify) {
        if (unionModel.providerType.equals("SNReaderWeixinProvider")) {
            if (isCommonVerify) {
                regType = "REG_WEBCHAT";
            } else {
                regType = "REG_WEBCHAT_VOICE";
            }
        } else if (unionModel.providerType.equals("AppQQProvider")) {
            if (isCommonVerify) {
                regType = "REG_QQ";
            } else {
                regType = "REG_QQ_VOICE";
            }
        } else if (unionModel.providerType.equals("AppAlipayProvider")) {
            if (isCommonVerify) {
                regType = "REG_ALIPAY";
            } else {
                regType = "REG_ALIPAY_VOICE";
            }
        } else if (unionModel.providerType.equals("EppProvider")) {
            if (isCommonVerify) {
                regType = "REG_UNION_EPP";
            } else {
                regType = "REG_UNION_EPP_VOICE";
            }
        }
        return regType;
    }


    /**
     * With extra verification, picture mode needs phone, captcha text, agreement and code, and
     * slider mode needs phone, a non-empty token, agreement and code. Without it, phone, code and
     * agreement suffice. For example, slider mode with everything filled except the slide stays
     * disabled.
     */
    protected final void updateButtonState() {
        if (needVerify) {
            if (("0".equals(slideVerifySwitch) && phoneFilled && picCodeFilled && protocolChecked && checkCodeFilled)
                    || ("1".equals(slideVerifySwitch) && phoneFilled && !TextUtils.isEmpty(sliderToken) && protocolChecked && checkCodeFilled)) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            if (phoneFilled && checkCodeFilled && protocolChecked) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Stores the mode and swaps the layouts. Entering slider mode resets the slider and clears the
     * token; entering picture mode fetches a new captcha and clears its input. It does not
     * recompute the button itself.
     */
    private void switchVerifyMode(boolean needVerify) {
        this.needVerify = needVerify;
        if (needVerify) {
            if ("1".equals(slideVerifySwitch)) {
                verificationCodeLayout.setVisibility(View.GONE);
                slidingLayout.setVisibility(View.VISIBLE);
                slidingLayout.refreshToInitStatus();
                sliderToken = "";
            } else {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                slidingLayout.setVisibility(View.GONE);
                picCodeHelper.loadCaptcha();
                picCodeInput.setText("");
            }
        } else {
            verificationCodeLayout.setVisibility(View.GONE);
            slidingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. The request code is not checked, so any OK result returns the stored
        // accessToken and regType, then closes this screen.
        if (-1 == resultCode) {
            Intent intent = new Intent();
            intent.putExtra("accessToken", accessToken);
            intent.putExtra("scene", regType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final String getPageName() {
        String pageName;
        // providerType 3 falls through to default and shares the page name used for 0.
        switch (providerType) {
            case 0:
                pageName = getString(R.string.unionlogon_pagetitle_statistic_step1_wx);
                break;
            case 1:
                pageName = getString(R.string.unionlogon_pagetitle_statistic_step1_qq);
                break;

            case 2:
                pageName = getString(R.string.unionlogon_pagetitle_statistic_step1_yfb);
                break;
            default:
                pageName = getString(R.string.unionlogon_pagetitle_statistic_step1_wx);
        }
        return pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nextButton != null) {
            // Every resume disables the button until the next watcher or listener event recomputes
            // it.
            nextButton.setEnabled(false);
        }
        // On the first resume the risk check has not reported yet, so needVerify is still false
        // and both layouts stay hidden.
        if (!needVerify) {
            verificationCodeLayout.setVisibility(View.GONE);
            slidingLayout.setVisibility(View.GONE);
        } else {
            // Coming back in slider mode resets the slider and token, and coming back in picture
            // mode loads a new captcha, so an earlier completion has to be redone.
            if ("1".equals(slideVerifySwitch) && verificationCodeLayout != null && slidingLayout != null) {
                verificationCodeLayout.setVisibility(View.GONE);
                slidingLayout.setVisibility(View.VISIBLE);
                slidingLayout.refreshToInitStatus();
                sliderToken = "";
            } else if ("0".equals(slideVerifySwitch) && verificationCodeLayout != null && slidingLayout != null) {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                slidingLayout.setVisibility(View.GONE);
                picCodeHelper.loadCaptcha();
                picCodeInput.setText("");
            }
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Every task result first dismisses loading, whichever task it was.
        dismissLoading();
        if (task.getId() == 101) {
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member)
                    , PasswordStrength.getString(R.string.interface_desc_risk));
            // Success of the risk check means no captcha or slider; failure forces one, in the
            // mode chosen by slideVerifySwitch.
            if (result.isSuccess()) {
                switchVerifyMode(false);
            } else {
                switchVerifyMode(true);
            }
        } else if (task.getId() == 1001) {
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member)
                    , PasswordStrength.getString(R.string.interface_desc_send_message));
            if (result.isSuccess()) {
                showToast(R.string.login_alreadySendVerificationCode);

                // The countdown starts, and then the resend count is handed over; the countdown
                // listener later uses it to decide the voice-view visibility.
                regetCodeButton.startCountDown();

                regetCodeButton.setFrequency(sendCount);


            } else {
                // Failure codes from the send task each map to a toast, except 796, which opens a
                // voice-code dialog, and 802, which switches on extra verification. Unlisted codes
                // do nothing.
                switch (result.getErrorCode()) {
                    case 2:
                        showToast(R.string.login_network_error);
                        break;
                    case 796: //显示弹框
                        VoiceVerifyCodeDialog dialog = new VoiceVerifyCodeDialog(
                                UnionLogonBindPhoneActivity1.this);
                        // The dialog is shown only while the activity is not finishing, but its
                        // listener is attached either way.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                        dialog.setOnVoiceVerifyListener(new VoiceVerifyCodeDialog.OnVoiceVerifyListener() {
                            @Override
                            public final void onVerifyClick() {
                                //收集点击事件
                                if (providerType == 0) {
                                    StatisticsTools.setClickEvent("1160224");
                                } else if (providerType == 1) {
                                    StatisticsTools.setClickEvent("1170224");
                                } else if (providerType == 3) {
                                    StatisticsTools.setClickEvent("1040224");
                                } else if (providerType == 2) {
                                    StatisticsTools.setClickEvent("1170324");
                                }
                                voiceCodeView.setVisibility(View.GONE);
                                voiceCodeSuccessView.setVisibility(View.VISIBLE);
                                // When the dialing gif loads, it plays and a handler hides both
                                // voice views 20000 ms later. If the asset cannot be read, the
                                // success banner stays visible.
                                if (createFeedbackActor() != null) {
                                    dialingIcon.setBytes(createFeedbackActor());
                                    dialingIcon.startGif();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialingIcon.stopGif();
                                            voiceCodeView.setVisibility(View.GONE);
                                            voiceCodeSuccessView.setVisibility(View.GONE);
                                        }
                                    }, 20000);
                                }

                            }
                        });
                        break;
                    case 797:
                        showToast(R.string.get_voice_verify_code_failed);
                        break;
                    case 798:
                        showToast(R.string.get_voice_verify_code_time_used_up);
                        break;
                    case 799:
                        showToast(R.string.get_voice_verify_code_not_in_right_time);
                        break;
                    case 800:
                        String msg = result.getErrorMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        break;

                    case 802:
                        // Turning verification on resets the captcha or slider, so the
                        // mode-specific toast and the button recompute follow.
                        switchVerifyMode(true);
                        if (needVerify && "0".equals(slideVerifySwitch)) {
                            showToast(R.string.get_voice_verify_code_pic_code_error);
                        } else if (needVerify && "1".equals(slideVerifySwitch)) {
                            showToast(R.string.get_voice_verify_code_siller_code_error);
                        }
                        updateButtonState();
                        break;
                    default:
                        break;
                }
            }
        } else if (task.getId() == 1002) {
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member)
                    , PasswordStrength.getString(R.string.interface_desc_check_message_code_new));
            if (result.isSuccess()) {
                // Success data is a Bundle. The success screen opens with request code 3 only for
                // "COMPLETE_SRS" or "COMPLETE_ONLINE" with both accessToken and custNum present;
                // any other code gives no feedback.
                Bundle bundle = (Bundle) result.getData();
                String code = bundle.getString("code");
                if ("COMPLETE_SRS".equals(code) || "COMPLETE_ONLINE".equals(code)) {
                    String accessToken = bundle.getString("accessToken");//SRS+在线平台注册完成
                    String custNum = bundle.getString("custNum");//SRS+在线平台注册完成
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(custNum)) {
                        Intent poiActIntent = new Intent(UnionLogonBindPhoneActivity1.this, UnionLogonBindSuccessActivity.class);
                        this.accessToken = accessToken;
                        poiActIntent.putExtra("account", phone);
                        poiActIntent.putExtra("model", unionModel);
                        poiActIntent.putExtra("custNum", custNum);
                        startActivityForResult(poiActIntent, 3);

                    }
                }
            } else {
                // Failure data is read as a JSONObject, and null returns silently. Its "code" is
                // mapped to a message in order, so the first matching branch wins.
                JSONObject resultObj = (JSONObject) result.getData();
                if (resultObj == null) {
                    return;
                }
                String error = null;
                String errorCode = resultObj.optString("code");
                // These two codes are compared case-insensitively and force captcha or slider
                // mode, like send error 802, but the button is not recomputed here.
                if ("srsapp1018".equalsIgnoreCase(errorCode) || "srsapp1019".equalsIgnoreCase(errorCode)) {
                    switchVerifyMode(true);
                    if (needVerify && "0".equals(slideVerifySwitch)) {
                        error = getString(R.string.get_voice_verify_code_pic_code_error);
                    } else if (needVerify && "1".equals(slideVerifySwitch)) {
                        error = getString(R.string.get_voice_verify_code_siller_code_error);
                    }

                } else if ("1101".equals(errorCode) || "1104".equals(errorCode) || "1105".equals(errorCode)
                        || "1106".equals(errorCode) || "1107".equals(errorCode) || "1108".equals(errorCode)
                        || "1109".equals(errorCode) || "1110".equals(errorCode)) {
                    error = PasswordStrength.getString(R.string.act_register_error_26);
                    // For this group of codes the typed verification code is cleared, so the user
                    // must enter a new one.
                    checkCodeInput.setText("");
                } else if ("1103".equals(errorCode)) {
                    error = PasswordStrength.getString(R.string.act_register_error_27);
                } else if ("E001_commerceExit".equalsIgnoreCase(errorCode) || "E4700464".equals(errorCode)) {
                    error = getString(R.string.act_logon_error_5);

                } else if ("E4700051".equals(errorCode) || "E006_cardNoNull".equals(errorCode)
                        || "E001001".equals(errorCode) || "E001002".equals(errorCode) || "R0099".equals(errorCode) || "EI9999".equals(errorCode)) {
                    error = getString(R.string.act_register_error_25);
                } else if ("E4700451".equals(errorCode)) {
                    error = PasswordStrength.getString(R.string.act_register_error_29);
                } else if ("E4700443".equals(errorCode)) {
                    error = PasswordStrength.getString(R.string.act_logon_error_9);
                } else if ("E4700A05".equals(errorCode)) {
                    error = PasswordStrength.getString(R.string.act_register_error_30);
                } else if ("E4700N07".equals(errorCode)) {
                    error = PasswordStrength.getString(R.string.act_register_error_32);
                } else if ("E4700487".equals(errorCode)) {
                    error = PasswordStrength.getString(R.string.act_register_error_33);

                } else if ("E4700A42".equals(errorCode) || "E4700N39".equals(errorCode)||"E4700N40".equals(errorCode)||"E4700N41".equals(errorCode)) {
                    error=PasswordStrength.getString(R.string.act_logon_error_24);
                } else if ("E4700051".equals(errorCode) || "E006_cardNoNull".equals(errorCode)
                        || "E001001".equals(errorCode) || "E001002".equals(errorCode) || "R0099".equals(errorCode)) {
                    error = PasswordStrength.getString(R.string.act_register_error_13);
                } else {
                    // Unknown codes use the server "msg", and if that is empty, a generic
                    // registration error.
                    error = resultObj.optString("msg");

                    if (TextUtils.isEmpty(error)) {
                        error = getString(R.string.act_register_error_13);
                    }
                }

                if (!TextUtils.isEmpty(error)) {
                    showToast(error);
                }
            }
        } else {
            // Any other task id treats its data as a String message.
            String errorMessage = (String) result.getData();
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(errorMessage);
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dialing animation if the view exists, because the delayed runnable may not
        // have run yet.
        if (dialingIcon != null) {
            dialingIcon.stopGif();
        }
    }
}
