/*
 * Sends a verification code to the account's phone number by text or voice, checks the typed code,
 * and on success opens RebindVerifyOldinfoActivity with the account and a server-issued token.
 * SendSmsCodeTask and VerifyCodeTask are run with executeTask, and their results come back to
 * onJsonResult, which tells them apart by the integer id set on each task. A separate path opens
 * the device SMS composer from a smsTaskId result and sets smsSent. When the screen resumes,
 * onResume starts polling SmsIdentificationTask through pollHandler, and those results arrive in
 * onResult and may fill the input. The countdown button reports a frequency to countDownListener,
 * which decides whether the voice-code link stays visible.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.ebuy.member.login.register.request.SendSmsCodeTask;
import com.mivaro.mobile.ebuy.member.login.register.request.SmsIdentificationTask;
import com.mivaro.mobile.ebuy.member.login.register.ui.VoiceVerifyCodeDialog;
import com.mivaro.mobile.ebuy.member.login.rebind.task.VerifyCodeTask;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.gif.GifImageView;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Implements OnResultListener so the polling task can report straight to onResult. Tasks started
 * with executeTask have their ids handled in onJsonResult instead.
 */
public class RebindVerifyPhoneActivity extends SuningBaseActivity implements SuningNetTask.OnResultListener{

    EditText checkCodeInput;
    private OneKeyDelImgView deleteCodeView;
    private RegetCodeButton getCodeButton;
    private Button submitButton;
    /**
     * Each task is tagged with one of these ids before it runs, so the shared callbacks can route
     * its result. The text and voice requests both use sendCodeTaskId, so they share one result
     * branch.
     */
    private final int sendCodeTaskId = 101;
    private final int verifyCodeTaskId = 102;
    private final int smsTaskId = 103;
    private final int identificationTaskId = 104;
    /**
     * account, extraCode and uuid come from the launching intent. extraCode and uuid are sent only
     * when both are non-empty. checkCode is captured on each submit tap.
     */
    String checkCode,account, extraCode, uuid;
    /**
     * Mirrors whether the input currently holds any text and drives updateButtonState.
     */
    private boolean hasInput = false;
    /**
     * Set only when the SMS composer is opened. onResume consumes it once to start polling.
     */
    private boolean smsSent;
    /**
     * Counts the polls made after the first one. onResult gives up once it reaches 4.
     */
    private int queryRetryCount;
    /**
     * True once polling has ended by auto-fill, by giving up or by a failed result. It stops
     * showLoading and lets onResult dismiss the loading view.
     */
    private boolean identificationDone = false;
    /**
     * Kept as a field so onDestroy can drop any poll that is still pending.
     */
    private final Handler pollHandler = new Handler();

    /**
     * Incremented only by taps on the resend button, not the voice link. It is handed to
     * setFrequency after a successful send.
     */
    int getCodeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_rebind_verify_phone, true);
        hideActionView();
        setHeaderTitleRes(R.string.rebind_verify_phone);
        account = getIntent().getStringExtra("mAccount");
        extraCode = getIntent().getStringExtra("code");
        uuid = getIntent().getStringExtra("uuid");
        // Mask the middle digits of the phone number
        String accountStr = getString(R.string.register_verify_code_sended_notice, account.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2"));
        // The regex above rewrites only an 11-digit run, so 13812345678 becomes 138******78 and a
        // shorter number is left unchanged. The colour span starts at a fixed offset of 9
        // characters, so the coloured part shifts if the leading text of the string resource
        // changes length.
        SpannableString info = new SpannableString(accountStr);
        info.setSpan(new ForegroundColorSpan(Color.parseColor("#222530")), 9, info.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.code_sent_notice_tv)).setText(info);
        checkCodeInput = (EditText) findViewById(R.id.check_code_input);
        deleteCodeView = (OneKeyDelImgView) findViewById(R.id.img_delete_verifycode);
        deleteCodeView.bindEditText(checkCodeInput, "899001006");
        // Every edit updates hasInput, which enables or disables the submit button.
        checkCodeInput.addTextChangedListener(inputWatcher);
        submitButton = (Button) findViewById(R.id.btn_ok);
        // Stays disabled until the watcher sees at least one character.
        submitButton.setEnabled(false);
        getCodeButton = (RegetCodeButton)findViewById(R.id.get_phone_check_code_again_register);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("899001007");
                getCodeCount++;
                SendSmsCodeTask sendSmsCodeTask;
                // The five-argument request is used only when the intent supplied both extraCode
                // and uuid. If either is empty, the plain three-argument form is sent.
                if (TextUtils.isEmpty(extraCode) || TextUtils.isEmpty(uuid)) {
                    sendSmsCodeTask = new SendSmsCodeTask(account, "REG_NORMAL_EPP", true);
                } else {
                    sendSmsCodeTask = new SendSmsCodeTask(account, "REG_NORMAL_EPP", true, extraCode, uuid);
                }
                sendSmsCodeTask.setId(sendCodeTaskId);
                executeTask(sendSmsCodeTask);
            }
        });

        // The 90-unit countdown starts as soon as the screen opens. The listener is attached only
        // after startCountDown is called.
        getCodeButton.setTime(90);
        getCodeButton.setGetAgainColor(R.color.login_text_normal);
        getCodeButton.startCountDown();
        getCodeButton.setCountDownListener(countDownListener);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("899001008");
                checkCode = checkCodeInput.getText().toString();
                // The button is enabled after a single character, so this check still rejects
                // codes shorter than 4 characters before any request is made.
                if (TextUtils.isEmpty(checkCode) || checkCode.length() < 4) {
                    showToast(R.string.pls_input_correct_code);
                    return;
                }
                BPSTools.start(RebindVerifyPhoneActivity.this, getResources().getString(R.string.statistic_bp_register));
                VerifyCodeTask task = new VerifyCodeTask(account, "REG_NORMAL_EPP", checkCode);
                task.setId(verifyCodeTaskId);
                executeTask(task);
            }
        });

        // These views are toggled by the countdown listener and by the voice-dialog flow in
        // onJsonResult.
        voiceLayout = (LinearLayout)findViewById(R.id.get_voice_verifycode_view);
        voiceSuccessLayout = (LinearLayout)findViewById(R.id.get_voice_verifycode_view_success);
        dialingIcon = (GifImageView)findViewById(R.id.register_dialing_icon);
        voiceCodeText = (TextView) findViewById(R.id.tv_get_voice_code);
        voiceCodeText.setText(R.string.register_get_voice_verifycode);
        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("899001012");
                SendSmsCodeTask sendSmsCodeTask;
                if (TextUtils.isEmpty(extraCode) || TextUtils.isEmpty(uuid)) {
                    sendSmsCodeTask = new SendSmsCodeTask(account, "REG_NORMAL_VOICE", true);
                } else {
                    sendSmsCodeTask = new SendSmsCodeTask(account, "REG_NORMAL_VOICE", true, extraCode, uuid);
                }
                sendSmsCodeTask.setId(sendCodeTaskId);
                executeTask(sendSmsCodeTask);
            }
        });

        checkCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs the focus event only when ClickDebouncer does not report a rapid repeat.
                if (hasFocus && !ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("899001005");
                }
            }
        });


        getPageStatisticsData().setPageName(getString(R.string.page_rebind_statistic_step1));
        getPageStatisticsData().setLayer1("10009");
        // Sets the literal text "null/null".
        getPageStatisticsData().setLayer3("null"+"/"+"null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_rebind_verify_phone));

    }

    @Override
    protected final boolean interceptBackKey() {
        StatisticsTools.setClickEvent("899001009");
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("899001010");
                finish();
            }
        };
        View.OnClickListener continueListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("899001011");
            }
        };
        // Cancel logs an event and finishes the screen. Continue only logs an event, and the user
        // stays on the page.
        showCustomDialog(getText(R.string.rebind_email_bind_cancel), false, getText(R.string.rebind_email_confirm_cancel), R.color.black, R.color.white, cancelListener
                , getText(R.string.rebind_email_continue), R.color.white, R.color.login_tab_select_line, continueListener);
        return true;
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_rebind_statistic_step1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen pauses, for example when the SMS composer
        // opens.
        if (checkCodeInput != null) {
            InputMethodManager imm = (InputMethodManager) checkCodeInput
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(checkCodeInput.getWindowToken(), 0);
            }
        }
    }


    GifImageView dialingIcon;
    private TextView voiceCodeText;
    LinearLayout voiceLayout;
    LinearLayout voiceSuccessLayout;
    /**
     * Loads the dialing animation from assets as raw bytes for GifImageView.setBytes.
     */
    final byte[] createFeedbackActor() {
        byte[] r = null;
        try {
            InputStream inputStream = getAssets().open("register_dialing_gray.gif");
            // The buffer is sized from available() and filled with a single read call.
            r = new byte[inputStream.available()];
            inputStream.read(r);
            inputStream.close();
        } catch (Exception poster) {
            SuningLog.e("may", poster);
            r = null;
        }
        return r;

    }

    /**
     * Shows the voice link while frequency is below 4, so 3 shows it and 4 or more hides it. The
     * success layout is hidden in both cases.
     */
    protected final void updateVoiceVisibility(int frequency) {
        if (frequency < 4) {
            voiceLayout.setVisibility(View.VISIBLE);
            voiceSuccessLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            voiceSuccessLayout.setVisibility(View.GONE);
        }
    }


    private RegetCodeButton.CountDownListener countDownListener = new RegetCodeButton.CountDownListener() {
        @Override
        public void onWaitElapsed(int frequency) {
            updateVoiceVisibility(frequency);
        }

        @Override
        public void onFinished(int frequency) {
            // Acts only above 4. At exactly 4, onWaitElapsed has already hidden both layouts.
            if (frequency > 4) {
                voiceLayout.setVisibility(View.GONE);
                voiceSuccessLayout.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        // Results that arrive while the activity is finishing are dropped, so no toasts or
        // navigation happen after close.
        if (isFinishing()) {
            return;
        }
        if (task.getId() == sendCodeTaskId) {
            CustomLogManager.get(this).collect(task, PasswordStrength.getString(R.string.module_name_member), PasswordStrength.getString(R.string.interface_desc_send_message));
            if (result.isSuccess()) {
                showToast(R.string.login_alreadySendVerificationCode);
                // A successful send restarts the countdown and passes the tap count, which the
                // listener later uses to hide the voice link.
                getCodeButton.startCountDown();
                getCodeButton.setFrequency(getCodeCount);
                if (!checkCodeInput.hasFocus()) {
                    checkCodeInput.requestFocus();
                }

            } else {
                // Each failure code picks its own message. Only 796 opens the voice dialog, and
                // only 802 closes the screen.
                if (result.getErrorCode() == 2) {
                    showToast(R.string.login_network_error);

                } else if (result.getErrorCode() == 796) {
                    // Confirming the dialog swaps in the success layout and plays the dialing GIF.
                    // The delayed task below stops it and hides both layouts.
                    VoiceVerifyCodeDialog dialog = new VoiceVerifyCodeDialog(this);
                    dialog.show();
                    dialog.setOnVoiceVerifyListener(new VoiceVerifyCodeDialog.OnVoiceVerifyListener() {
                        @Override
                        public void onVerifyClick() {
                            StatisticsTools.setClickEvent("899001013");
                            voiceLayout.setVisibility(View.GONE);
                            voiceSuccessLayout.setVisibility(View.VISIBLE);
                            // If the asset cannot be read, the layouts are already swapped but no
                            // animation or timed hide is scheduled.
                            if (createFeedbackActor() == null)
                                return;
                            dialingIcon.setBytes(createFeedbackActor());
                            dialingIcon.startGif();
                            // Hide the dialing hint again after 20 seconds
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialingIcon.stopGif();
                                    voiceLayout.setVisibility(View.GONE);
                                    voiceSuccessLayout.setVisibility(View.GONE);
                                }
                            }, 20 * 1000);
                        }
                    });
                } else if (result.getErrorCode() == 799) {
                    showToast(R.string.get_voice_verify_code_not_in_right_time);
                } else if (result.getErrorCode() == 797) {
                    showToast(R.string.get_voice_verify_code_failed);
                } else if (result.getErrorCode() == 798) {
                    showToast(R.string.get_voice_verify_code_time_used_up);
                } else if (result.getErrorCode() == 800) {
                    // The server message is shown only when it is non-empty; otherwise the failure
                    // passes silently.
                    String errorMessage = result.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showToast(errorMessage);
                    }
                } else if (result.getErrorCode() == 802) {
                    showToast(R.string.get_verify_code_error);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(result.getErrorMessage())) {
                        showToast(result.getErrorMessage());
                    }
                }
            }
        } else if (task.getId() == verifyCodeTaskId) {
            if(result.isSuccess()){
                // The token is read with optString, which yields an empty string when the key is
                // missing, so the next screen may get an empty token. Non-JSON data shows the
                // token error toast and keeps the user here.
                if(result.getData() instanceof JSONObject){
                    JSONObject object = (JSONObject) result.getData();
                    String token = object.optString("token");
                    Intent intent = new Intent(this, RebindVerifyOldinfoActivity.class);
                    intent.putExtra("mAccount", account);
                    intent.putExtra("token", token);
                    startActivity(intent);
                    finish();
                }else{
                    showToast(getString(R.string.rebind_token_isnull));
                }
            }else{
                // Each known code maps to a fixed string. 1006 and the default case share the same
                // text. 1009 prefers the server message and falls back to that same text when the
                // message is empty.
                switch (result.getErrorCode()){
                    case 1001:
                        showToast(getString(R.string.rebind_verify_code_srsapp1001));
                        break;
                    case 1002:
                        showToast(getString(R.string.rebind_verify_code_srsapp1002));
                        break;
                    case 1003:
                        showToast(getString(R.string.rebind_verify_code_srsapp1003));
                        break;
                    case 1004:
                        showToast(getString(R.string.rebind_verify_code_srsapp1004));
                        break;
                    case 1005:
                        showToast(getString(R.string.rebind_verify_code_srsapp1005));
                        break;
                    case 1006:
                        showToast(getString(R.string.rebind_verify_code_EI9999));
                        break;
                    case 1007:
                        showToast(getString(R.string.rebind_verify_code_R0099));
                        break;
                    case 1008:
                        showToast(getString(R.string.rebind_verify_code_R0001));
                        break;
                    case 1009:
                        String error = result.getErrorMessage();
                        if(TextUtils.isEmpty(error)){
                            error = getString(R.string.rebind_verify_code_EI9999);
                        }
                        showToast(error);
                        break;
                    default:
                        showToast(getString(R.string.rebind_verify_code_EI9999));
                        break;
                }
            }
        } else if (task.getId() == smsTaskId) {
            // The result data must be a Bundle. If it is null, a generic error toast is shown and
            // the smsSent flag stays untouched.
            Bundle data = (Bundle) result.getData();
            if (data == null) {
                showToast(getString(R.string.act_register_error_25));
                return;
            }
            if (result.isSuccess()) {
                // Marks that the user is leaving for the SMS app, so onResume starts polling when
                // they return.
                smsSent = true;

                String number = data.getString("receiveNum");
                // An ACTION_SENDTO intent with a smsto: URI and an sms_body extra opens a composer
                // pre-filled with the server's number and text.
                Uri uri = Uri.parse("smsto:" + number);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                String smsContent = data.getString("smsContent");
                sendIntent.putExtra("sms_body", smsContent);
                startActivity(sendIntent);
            } else {
                String resultMsg = data.getString("resultMsg");
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = getString(R.string.act_register_error_25);
                }
                showToast(resultMsg);
            }

        }

    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Only identification results are handled here. The dismissLoading check at the end runs
        // for any task routed to this method.
        if (task.getId()==identificationTaskId) {
            Bundle data = (Bundle) result.getData();
            if (data == null) {
                showToast(getString(R.string.act_register_error_25));
                return;
            }
            if (result.isSuccess()) {
                String identification = data.getString("identification");
                if(!TextUtils.isEmpty(identification)){
                    // Setting the text fires inputWatcher, which enables submit. The user still
                    // taps submit to verify.
                    checkCodeInput.setText(identification);
                    identificationDone = true;
                }else{
                    // Starting from onResume with a count of 0, each empty result schedules
                    // another poll 3 seconds later and then increments the count. This gives 5
                    // requests in all before the give-up toast at count 4.
                    if (queryRetryCount < 4) {
                        queryIdentification();
                        queryRetryCount++;
                    } else {
                        showToast(R.string.register_sms_identification_error);
                        identificationDone = true;
                    }
                }
            } else {
                String resultMsg = data.getString("resultMsg");
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = getString(R.string.act_register_error_25);
                }
                showToast(resultMsg);
                identificationDone = true;
            }
        }
        // Loading is dismissed only when polling has ended. While a retry is pending, the loading
        // view stays up.
        if (identificationDone) {
            dismissLoading();

        }
    }

    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputStr = s.toString();
            // Any non-empty text counts as input. The length rule is enforced only on submit.
            hasInput = !TextUtils.isEmpty(inputStr);
            updateButtonState();
        }
    };

    /**
     * Keeps the submit button's enabled state in step with hasInput.
     */
    protected final void updateButtonState() {
        if (hasInput) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    // Polls the server for the SMS identification code after a short delay
    private void queryIdentification() {
        // The limit is checked when the poll is scheduled, not when the delayed request runs.
        if (queryRetryCount < 5) {
            pollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A poll that fires after the screen starts finishing sends nothing.
                    if (isFinishing()) {
                        return;
                    }
                    SmsIdentificationTask smsIdentificationTask = new SmsIdentificationTask(account);
                    smsIdentificationTask.setId(identificationTaskId);
                    smsIdentificationTask.setOnResultListener(RebindVerifyPhoneActivity.this);
                    smsIdentificationTask.execute();
                    // The loading view is shown only while polling is still in progress, so a
                    // request already marked done does not reopen it.
                    if (!identificationDone) {
                        showLoading();
                    }
                }
            }, 3 * 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first makes each return from the SMS app start exactly one fresh
        // polling round, with reset counters.
        if (smsSent) {
            smsSent = false;
            queryRetryCount = 0;
            identificationDone = false;
            queryIdentification();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending poll runnables so no identification request is made after destruction.
        pollHandler.removeCallbacksAndMessages(null);
        if(dialingIcon!=null)
            dialingIcon.stopGif();
    }
}
