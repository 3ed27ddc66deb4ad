/*
 * Shows the SMS-code step of the unfreeze flow: it sends a code to the bound mobile, runs a
 * 60-second resend countdown and validates the code the user types through a secure keyboard.
 * Creating the view sends the first SMS and starts the countdown. ResendTimer posts tick and stop
 * messages to handler, which updates the countdown text or swaps in the retry button, deferring
 * that swap through resumePending while the fragment is not resumed. When the digit view reports
 * finished input, handler sends SmsCodeValidateRequest. A 0000 reply opens face or OCR
 * verification, and a 5015 reply reports NEED_LOGIN and finishes the host. Callbacks that arrive
 * after the host Activity is invalid are ignored.
 */
package com.mivaro.fundunfreeze.sms;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.fundunfreeze.FundUnfreezeEntry;
import com.mivaro.fundunfreeze.R;
import com.mivaro.fundunfreeze.activity.FundUnfreezeFaceVerifyActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeHelpCenterActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeIDCardOCRScanActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeSMSCheckActivity;
import com.mivaro.fundunfreeze.request.BindMobileSmsTask;
import com.mivaro.fundunfreeze.request.SmsCodeValidateRequest;
import com.mivaro.fundunfreeze.util.ActivityStateUtil;
import com.mivaro.fundunfreeze.util.IdNumberUtil;
import com.mivaro.fundunfreeze.common.UnfreezeCommon;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.riskcheckmanager.view.RcmSMSDigitView;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;

public class SmsCheckFragment extends Fragment implements View.OnClickListener,
        BindMobileSmsTask.BindMobileSmsCallback, SmsCodeValidateRequest.SmsCodeCallback
{
    /**
     * Message codes for handler: TIMER_TICK carries the remaining seconds in arg1, and
     * SMS_CODE_VALIDATE carries the entered code in obj.
     */
    private static final int TIMER_TICK = 300;
    private static final int TIMER_STOP = 301;
    private static final int SMS_CODE_VALIDATE = 302;
    /**
     * Set when the countdown ends while the fragment is not resumed; onResume then shows the retry
     * view and clears the flag.
     */
    private boolean resumePending = false;
    private TextView retryButton;
    private RcmSMSDigitView smsDigitView;
    private EditText digitEditText;
    private View retryLayout;
    private View countdownLayout;
    private TextView countdownText;
    private TextView cannotReceiveText;
    /**
     * Taken from the sessionCheck argument in onCreate, or empty when there is none.
     */
    private String sessionCheck = "";
    /**
     * Non-null only while a countdown runs. startCountdown relies on this to avoid a second timer,
     * and TIMER_STOP and onDestroyView clear it.
     */
    private ResendTimer resendTimer;
    /**
     * Copied from shared state when the fragment object is created, so bindMobile must already be
     * set by then, and later changes are not seen.
     */
    private String phoneNum = UnfreezeCommon.UnfreezeState.bindMobile;
    /**
     * Sent with both the SMS request and the validation request; onCreate falls back to a fixed
     * default when no argument gives one.
     */
    private String sceneId;
    private SafeKeyboardPopWindow safeKeyboard;

    /**
     * args may carry sessionCheck and sceneId, which onCreate reads.
     */
    public static SmsCheckFragment newInstance(Bundle args) {
        SmsCheckFragment fragment = new SmsCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startCountdown() {
        // A call while a timer runs is ignored, so the countdown is never restarted midway; 60000
        // ms with 1000 ms ticks gives roughly one tick per second for a minute.
        if (resendTimer == null) {
            resendTimer = new ResendTimer(60000, 1000);
            resendTimer.start();
        }
    }

    protected void bindClickListeners() {
        retryButton.setOnClickListener(this);
        cannotReceiveText.setOnClickListener(this);
    }

    public void setupViews(View baseView) {

    }

    /**
     * Only closes the progress dialog and shows the message; the screen and countdown stay as they
     * are.
     */
    @Override
    public void onFailure(String errorMessage) {
        if (ActivityStateUtil.isActivityInvalid(getActivity())) {
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        ToastUtil.showMessage(errorMessage);
    }

    /**
     * 0000 is silent. 5015 reports NEED_LOGIN and closes the host with RESULT_OK, but only when a
     * result listener exists. Any other non-empty code shows the message, and an empty code does
     * nothing after the dialog closes.
     */
    @Override
    public void onResult(String statusCode, String message) {
        if (ActivityStateUtil.isActivityInvalid(getActivity())) {
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (!TextUtils.isEmpty(statusCode)) {
            if (statusCode.equals("5015")) {
                if(FundUnfreezeEntry.FundUnfreezeResult != null)
                {
                    FundUnfreezeEntry.FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.NEED_LOGIN);

                    Intent resultIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            } else if (!statusCode.equals("0000")) {
                ToastUtil.showMessage(message);
            }
        }
    }

    /**
     * 0000 opens face verification when verifyType is "2" and OCR scanning otherwise, passing
     * validateid along; request codes 104 and 101 return through onActivityResult to the host.
     * 5015 is handled as in onResult, and any other non-empty code shows a fixed failure message.
     */
    @Override
    public void onSuccess(String statusCode, String validateid, String message) {
        if (ActivityStateUtil.isActivityInvalid(getActivity())) {
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (!TextUtils.isEmpty(statusCode)) {
            if (statusCode.equals("0000")) {
                if (UnfreezeCommon.UnfreezeState.verifyType.equals("2")) { // 人脸识别认证
                    Intent intent = new Intent(getActivity(), FundUnfreezeFaceVerifyActivity.class);
                    intent.putExtra("validateid",validateid);
                    startActivityForResult(intent, 104);
                } else { // OCR认证
                    Intent intent = new Intent(getActivity(), FundUnfreezeIDCardOCRScanActivity.class);
                    intent.putExtra("validateid",validateid);
                    startActivityForResult(intent, 101);
                }
            } else if (statusCode.equals("5015")){
                if(FundUnfreezeEntry.FundUnfreezeResult != null)
                {
                    FundUnfreezeEntry.FundUnfreezeResult.onResultCallback(IFundUnfreezeResult.FU_Result.NEED_LOGIN);

                    Intent resultIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            } else {
                ToastUtil.showMessage(R.string.fuf_sms_check_fail);
            }
        }
    }

    /**
     * Called from onCreateView to send the first code; unlike the retry click, it shows no
     * progress dialog.
     */
    protected void resendSms() {
        BindMobileSmsTask task = new BindMobileSmsTask(sceneId, this);
        task.execute();
        retryLayout.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.VISIBLE);
        startCountdown();
    }

    protected void initSmsInput(View baseView) {
        TextView phoneNumText = (TextView) baseView.findViewById(R.id.phone_num);
        phoneNumText.setText(IdNumberUtil.formatIdNumber(phoneNum));
        cannotReceiveText = (TextView) baseView.findViewById(R.id.can_not_receive_sms_tv);
        retryLayout = baseView.findViewById(R.id.paypwd_reset_sms_retry);
        retryButton = (TextView) baseView.findViewById(R.id.paypwd_reset_sms_retry_get);
        countdownText = (TextView) baseView.findViewById(R.id.paypwd_reset_sms_time_count);
        countdownLayout = baseView.findViewById(R.id.paypwd_reset_sms_time);
        smsDigitView = (RcmSMSDigitView) baseView.findViewById(R.id.sms_digits);
        smsDigitView.setOnClickListener(this);
        smsDigitView.setInputFinishOb(digitInputListener);
        CommEdit digitCommEdit = (CommEdit) baseView.findViewById(R.id.sms_hide_digits);
        digitEditText = digitCommEdit.getEditText();
        // The secure keyboard types into the hidden digitEditText. The watcher below copies each
        // new character into smsDigitView, and the delete key is wired separately because the
        // watcher ignores shrinking text.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), digitEditText, 3);
        digitEditText.addTextChangedListener(new TextWatcher() {
            // prevLength is captured in beforeTextChanged so that afterTextChanged can tell growth
            // from deletion.
            int prevLength = 0;
            int currLength = 0;

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String text = editable.toString();
                    if (text != null && text.length() > 0) {
                        currLength = text.length();
                    } else {
                        currLength = 0;
                    }
                    // Forward only newly typed characters to the digit view
                    if (currLength > prevLength) {
                        // Example: text going from "12" to "123" gives prevLength 2 and currLength
                        // 3, so "3", the character at index 2, is appended.
                        String pwdString = String.valueOf(text.charAt(currLength - 1));
                        smsDigitView.appendDigit(pwdString);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s != null && s.length() > 0) {
                    prevLength = s.length();
                } else {
                    prevLength = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Each delete key press removes one digit from smsDigitView, keeping it in step with the
        // keyboard.
        safeKeyboard.setDeleteListener(new NewSafeKeyboard.DeleteListener() {

            @Override
            public void OnDeleteClicked() {
                if (smsDigitView != null) {
                    smsDigitView.deleteDigit();
                }
            }
        });
    }

    @Override
    public void onError(String errorMessage) {
        if (ActivityStateUtil.isActivityInvalid(getActivity())) {
            return;
        }
        ProgressViewDialog.getInstance().dismissProgressDialog();
        ToastUtil.showMessage(errorMessage);
    }

    /**
     * Forwards results to the host; the cast requires that this fragment sits in
     * FundUnfreezeSMSCheckActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ((FundUnfreezeSMSCheckActivity) getActivity()).onActivityResult(requestCode, resultCode,
                intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The retry view becomes visible only after a countdown stops and resendTimer is cleared,
        // so startCountdown here begins a fresh minute.
        if (id == R.id.paypwd_reset_sms_retry_get) {
            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
            retryLayout.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
            startCountdown();
            BindMobileSmsTask task = new BindMobileSmsTask(sceneId, this);
            task.execute();
        } else if (id == R.id.sms_digits) {
            if (safeKeyboard != null) {
                safeKeyboard.show();
            }
        } else if (id == R.id.can_not_receive_sms_tv) {
            Intent intent = new Intent(getActivity(), FundUnfreezeHelpCenterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Queues validation on the handler instead of running it directly. A validation message still
     * queued is dropped first, so two quick completions send one request, and empty results are
     * ignored.
     */
    private RcmSMSDigitView.DigitInputListener digitInputListener = new RcmSMSDigitView.DigitInputListener() {

        @Override
        public void onInputFinish(String result) {
            if (handler != null) {
                if (!TextUtils.isEmpty(result)) {
                    if (handler.hasMessages(SMS_CODE_VALIDATE)) {
                        handler.removeMessages(SMS_CODE_VALIDATE);
                    }
                    Message msg = handler.obtainMessage(SMS_CODE_VALIDATE);
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that creates the fragment; every message is dropped once
     * the host Activity is invalid.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (ActivityStateUtil.isActivityInvalid(getActivity())) {
                return;
            }
            switch (msg.what) {
                case TIMER_TICK:
                    // Ticks that arrive while the fragment is paused are skipped; the next tick
                    // after resuming brings the text up to date.
                    if (isResumed()) {
                        int time = msg.arg1;
                        if (time < 0) {
                            return;
                        }
                        countdownText.setText(String.valueOf(time));
                    }
                    break;
                case TIMER_STOP:
                    if (resendTimer != null) {
                        // Clearing the timer lets the next retry click start a new countdown.
                        resendTimer = null;
                    }
                    // Defer showing the retry view until the fragment is resumed
                    if (!isResumed()) {
                        resumePending = true;
                        return;
                    }
                    retryLayout.setVisibility(View.VISIBLE);
                    countdownLayout.setVisibility(View.GONE);
                    break;
                case SMS_CODE_VALIDATE:
                    if (msg.obj != null && msg.obj instanceof String) {
                        // Closes the keyboard and shows the progress dialog that the reply
                        // callbacks dismiss, then sends the code with sceneId.
                        if (safeKeyboard != null) {
                            safeKeyboard.dismiss();
                        }
                        String smsCode = (String) msg.obj;
                        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                        SmsCodeValidateRequest request = new SmsCodeValidateRequest(
                                sceneId, smsCode, SmsCheckFragment.this);
                        request.execute();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Turns CountDownTimer callbacks into handler messages, first removing any queued message of
     * the same kind so the handler sees only the latest.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (handler != null) {
                // Dropping a queued tick keeps it from overwriting the display after the stop, and
                // leaves exactly one TIMER_STOP in the queue.
                if (handler.hasMessages(TIMER_TICK)) {
                    handler.removeMessages(TIMER_TICK);
                }
                if (handler.hasMessages(TIMER_STOP)) {
                    handler.removeMessages(TIMER_STOP);
                }
                handler.sendEmptyMessage(TIMER_STOP);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (handler != null) {
                if (handler.hasMessages(TIMER_TICK)) {
                    handler.removeMessages(TIMER_TICK);
                }
                Message msg = handler.obtainMessage(TIMER_TICK);
                // Whole seconds left, rounded down: 59400 ms becomes 59.
                msg.arg1 = (int) (millisUntilFinished / 1000);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            sessionCheck = getArguments().getString("sessionCheck", "");
            // An empty or missing sceneId falls back to the fixed default, so sceneId is set on
            // every path.
            if (TextUtils.isEmpty(getArguments().getString("sceneId"))) {
                sceneId = "FTIS-M-017";
            } else {
                sceneId = getArguments().getString("sceneId");
            }
        } else {
            sessionCheck = "";
            sceneId = "FTIS-M-017";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initSmsInput must bind the views before bindClickListeners and resendSms use them; a
        // recreated view therefore sends a new SMS.
        View baseView = inflater.inflate(R.layout.fuf_fragment_sms_check, container, false);
        setupViews(baseView);
        initSmsInput(baseView);
        bindClickListeners();
        resendSms();
        return baseView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops ticks for views that no longer exist, and nulling the timer lets
        // startCountdown create a new one if the view is rebuilt.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies a stop that TIMER_STOP deferred while the fragment was not resumed.
        if (resumePending) {
            resumePending = false;
            retryLayout.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
        }
    }

}
