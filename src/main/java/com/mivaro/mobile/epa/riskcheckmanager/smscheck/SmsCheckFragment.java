/*
 * Runs an SMS verification-code check in one of three modes, chosen by the arguments read in
 * onCreate: a code sent to the bound mobile, a code tied to a bank card, or the signing code used
 * when adding a bank card. onCreateView shows the masked phone number and links the hidden
 * EditText and keyboard popup to the digit view. Except in add-card mode it sends the first code,
 * and in every mode it starts a 60-second countdown. A complete code is posted to the handler,
 * which shows a loading dialog and calls that mode's verify request. The request callbacks then
 * pass a JSON result to the current CheckStrategy, or set an activity result and finish, or reset
 * the input or show the retry link. The countdown also reports through the handler, and
 * timerExpired holds back the switch to the retry view until onResume if the fragment is not
 * resumed at that moment.
 */
package com.mivaro.mobile.epa.riskcheckmanager.smscheck;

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

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager.CallBackListener;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardInfo;
import com.mivaro.mobile.epa.riskcheckmanager.model.BindCardValidateBean;
import com.mivaro.mobile.epa.riskcheckmanager.model.QuickAuthBean;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ViewUtils;
import com.mivaro.mobile.epa.riskcheckmanager.request.QuickPayRequester;
import com.mivaro.mobile.epa.riskcheckmanager.request.SmsRequestHelper;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.CheckStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.ModifyMobileStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.PaymentPwdStrategy;
import com.mivaro.mobile.epa.riskcheckmanager.strategy.SceneNavigator;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;
import com.mivaro.mobile.epa.riskcheckmanager.view.RcmSMSDigitView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码验证页面，可用于支付密码、登录密码、预留手机号风控检验
 */
public final class SmsCheckFragment extends Fragment implements View.OnClickListener {

    /**
     * Shows the entered code. Digits arrive from the smsEdit watcher and deletions from the
     * keyboard's delete listener, and it reports a full code through digitInputListener.
     */
    RcmSMSDigitView digitsView;
    /**
     * Hidden field the keyboard popup types into; its text is only checked for growth, so each new
     * character is copied into digitsView.
     */
    private EditText smsEdit;

    /**
     * Taken from RiskCheckManager.getToken() in onCreate. The value "01" hides the change-method
     * link, and the value is passed to the verify requests and to onCheckResult.
     */
    private String loginType;

    /**
     * Holds the seconds left; it is updated only while the fragment is resumed.
     */
    private TextView timeCountView;
    /**
     * timeView and retryView are always toggled together in opposite states: the countdown shows
     * while a code is pending, and the retry link shows once it expires or a send fails.
     */
    private View timeView;
    private View retryView;
    private TextView getCodeView;
    private View changeMethodView;

    /**
     * Built in onCreateView on top of smsEdit. It opens when the digit view is clicked and is
     * dismissed as soon as a full code is handed to the handler.
     */
    private SafeKeyboardPopWindow keyboard;

    /**
     * Set in onCreateView from the "sceneId" argument, or a fixed default when that is absent or
     * empty. It is sent with every bank-card and bound-mobile request.
     */
    private String sceneId;

    // 是否为银行卡短信，默认否
    private boolean isBankCardSms = false;
    // 是否为添加银行卡短信;默认否
    private boolean isAddBankCardSms = false;

    /**
     * Filled from "phonenumber" in add-card mode or "mobileNo" in bank-card mode. In those modes
     * it is shown masked instead of the bound mobile, and add-card resends use it.
     */
    private String phoneNumber;
    /**
     * Used only in bank-card mode, for both the send and the verify request.
     */
    private String cardNo;
    /**
     * businessType and the two expiry fields come from the arguments only in add-card mode; the
     * expiry fields are used only by the resend.
     */
    private String businessType;
    private String expirationYear ;
    private String expirationMonth ;

    // 校验结果附带的会话信息(JSON)
    private String sessionCheck;
    // 是否OCR识别
    private boolean isOcr = false;
    /**
     * Both start from the arguments, are replaced by each successful add-card resend, and are
     * submitted with the code in submitSign.
     */
    private String authPk;
    private String smsSessionId;

    /**
     * Both are created in onCreate, which runs before onCreateView sends the first code.
     */
    private SmsRequestHelper sendPresenter;
    private QuickPayRequester addBankCardPresenter;

    /**
     * Non-null only while a countdown runs. startCountdown does nothing while it is set, so every
     * path that ends the countdown also sets it back to null.
     */
    private SmsCountdownTimer countDownTimer;

    /**
     * Set when the countdown ends while the fragment is not resumed; onResume clears it and shows
     * the retry view.
     */
    private boolean timerExpired = false;
    /**
     * Card details read from the "carBin" argument; they are passed only to the add-card resend.
     */
    private BankCardInfo cardBin;

    /* 数字键盘输入监听 */
    private RcmSMSDigitView.DigitInputListener digitInputListener = new RcmSMSDigitView.DigitInputListener() {
        // Verification is posted to the handler rather than called here, so the keyboard, the
        // loading dialog and the request all start from the handler's thread.
        @Override
        public void onInputFinish(String code) {
            // An empty code is ignored. Any message 302 still pending is removed first, so if
            // codes come in quickly only the latest one is verified.
            if (handler != null && !TextUtils.isEmpty(code)) {
                if (handler.hasMessages(302)) {
                    handler.removeMessages(302);
                }
                Message message = handler.obtainMessage(302);
                message.obj = code;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Builds the view, mirrors keyboard input into the digit view, picks the default sceneId,
     * sends the first code for non-add-card modes and starts the countdown at once without waiting
     * for the send result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root the attach flag has no effect; the view comes back detached and the
        // fragment manager adds it.
        View layout = inflater.inflate(R.layout.fragment_rcm_sms_check, null, true);
        // 拦截点击事件
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logs. Registering a listener makes the root clickable, so taps on empty
                // areas are consumed here instead of reaching views underneath.
                LogUtils.d("onClick intercepted");
            }
        });

        TextView phoneNum = (TextView) layout.findViewById(R.id.phone_num);
        // Card modes show the phone number from the arguments; the other mode shows the user's
        // bound mobile. Both pass through maskIdNumber.
        if (isAddBankCardSms || isBankCardSms) {
            phoneNum.setText(ViewUtils.maskIdNumber(phoneNumber));
        } else {
            phoneNum.setText(ViewUtils.maskIdNumber(UserInfoHelper.getBindMobile()));
        }

        changeMethodView = layout.findViewById(R.id.change_check_method);
        // The change-method link is hidden when loginType is "01" or when RiskCheckManager reports
        // a check already in progress.
        if ("01".equals(loginType) || RiskCheckManager.getInstance().isInProgress()) {
            changeMethodView.setVisibility(View.GONE);
        } else {
            changeMethodView.setVisibility(View.VISIBLE);
        }

        retryView = layout.findViewById(R.id.paypwd_reset_sms_retry);
        getCodeView = (TextView) layout.findViewById(R.id.paypwd_reset_sms_retry_get);
        timeCountView = (TextView) layout.findViewById(R.id.paypwd_reset_sms_time_count);
        timeView = layout.findViewById(R.id.paypwd_reset_sms_time);

        digitsView = (RcmSMSDigitView) layout.findViewById(R.id.sms_digits);
        digitsView.setOnClickListener(this);
        digitsView.setInputFinishOb(digitInputListener);

        CommEdit smsCodeEdit = (CommEdit) layout.findViewById(R.id.sms_hide_digits);

        smsEdit = smsCodeEdit.getEditText();
        keyboard = new SafeKeyboardPopWindow(getActivity(), smsEdit, 3);
        smsEdit.addTextChangedListener(new TextWatcher() {

            // Lengths before and after each edit, used only to tell growth from shrinking.
            int currentLength;
            int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s != null && s.length() > 0) {
                    previousLength = s.length();
                } else {
                    previousLength = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String inputText = s.toString();
                    if (inputText != null && inputText.length() > 0) {
                        currentLength = inputText.length();
                    } else {
                        currentLength = 0;
                    }

                    // Only growth copies a character, and only the last one. For example, going
                    // from "12" to "123" appends "3". Shrinking, such as the setText("") reset
                    // after a failed check, appends nothing; deletions reach the digit view
                    // through the delete listener instead.
                    if (currentLength > previousLength) {
                        String content = String.valueOf(inputText.charAt(currentLength - 1));
                        digitsView.appendDigit(content);
                    }
                }
            }
        });

        // The delete key removes the last digit from digitsView directly, separately from what
        // happens to smsEdit's text.
        keyboard.setDeleteListener(new NewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                if (digitsView != null) {
                    digitsView.deleteDigit();
                }
            }
        });

        getCodeView.setOnClickListener(this);
        changeMethodView.setOnClickListener(this);

        // sceneId is resolved here, after onCreate, but before the first send below uses it.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("sceneId"))) {
            sceneId = getArguments().getString("sceneId");
        } else {
            sceneId = "FTIS-M-006";
        }

        // Add-card mode sends nothing at this point and relies on the authPK and smsSessionId
        // passed in the arguments.
        if (!isAddBankCardSms) {
            if (isBankCardSms) {
                sendPresenter.sendBankSmsRequest(sceneId, cardNo, bankSendCallback);
            } else {
                sendPresenter.sendBindMobileSmsRequest(sceneId, sendCallback);
            }
        }
        // The countdown shows right away. If the send fails, its callback cancels the timer and
        // swaps to the retry view.
        retryView.setVisibility(View.GONE);
        timeView.setVisibility(View.VISIBLE);

        startCountdown();

        return layout;
    }

    @Override
    public void onClick(View v) {
        // Handles three views: the change-method link, the resend link and the digit view.
        int id = v.getId();
        if (id == R.id.change_check_method) {// 更换其他验证方式
            ClickTracker.recordClickTrack(this, ClickTracker.ClickStep.thirdStep);
            // In add-card mode the caller learns about the switch through result code 1025;
            // otherwise the check's listener receives CHANGE. Both paths finish the activity.
            if (isAddBankCardSms) {// 更换其他验证方式
                getActivity().setResult(1025);
            } else {
                CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                if (listener != null) {
                    listener.callBack(RiskCheckManager.ResultCode.CHANGE, "");
                }
            }
            getActivity().finish();

        } else if (id == R.id.paypwd_reset_sms_retry_get) {// 发送验证码
            // Each send callback dismisses this dialog on success or failure.
            LoadingDialog2.getInstance().show(getActivity());
            ClickTracker.recordClickTrack(this, ClickTracker.ClickStep.secondStep);
            if (isAddBankCardSms) {// 重新获取验证码
                // The resend path depends on these arguments (cardBin, phoneNumber, expiry) having
                // been passed in onCreate.
                addBankCardPresenter.requestSignSms(cardBin, phoneNumber, expirationYear,
                        expirationMonth, addBankSendCallback);
            } else if (isBankCardSms) {
                sendPresenter.sendBankSmsRequest(sceneId, cardNo, bankSendCallback);
            } else {
                sendPresenter.sendBindMobileSmsRequest(sceneId, sendCallback);
            }
        } else if (id == R.id.sms_digits) {// 显示键盘
            // keyboard is created in onCreateView, so it is null only before the view exists.
            if (keyboard != null) {
                keyboard.show();
            }
        }
    }

    /**
     * 启动倒计时
     */
    private void startCountdown() {
        // The resend link shows only after the timer finished or a send failed, and both paths set
        // countDownTimer to null, so a successful resend always gets a fresh 60-second timer.
        if (countDownTimer == null) {
            countDownTimer = new SmsCountdownTimer();
            countDownTimer.start();
        }
    }

    /* 验证短信 */
    private SmsRequestHelper.BindMobileVerifyCallback verifyCallback = new SmsRequestHelper.BindMobileVerifyCallback() {
        @Override
        public void onSuccess(String smsValiTicket) {
            // Callbacks can arrive after the activity is gone; this guard drops them so neither
            // the dialog nor the views are touched.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();

                try {
                    // Fields from the sessionCheck argument are kept and the ticket is added to
                    // them. Malformed sessionCheck raises JSONException and takes the FAIL path.
                    JSONObject json = TextUtils.isEmpty(sessionCheck) ? new JSONObject() : new JSONObject(sessionCheck);
                    CheckStrategy strategy = RiskCheckManager.getInstance().getCheckStrategy();

                    String whichSms = "";// 判断哪种渠道
                    // The key depends on the active strategy's type. For example,
                    // PaymentPwdStrategy with an empty sessionCheck gives {"upwdsmsbmValidateId":
                    // ticket}.
                    if (strategy instanceof PaymentPwdStrategy) {
                        whichSms = "upwdsmsbmValidateId";
                    } else if (strategy instanceof SceneNavigator) {
                        whichSms = "loginPwdsmsbmValidateId";
                    } else if (strategy instanceof ModifyMobileStrategy) {
                        whichSms = "psmsbmValidateId";
                    }
                    json.put(whichSms, smsValiTicket);

                    // The strategy decides what happens next with the merged JSON; this fragment's
                    // activity then finishes.
                    RiskCheckManager.getInstance().getCheckStrategy().onCheckResult(getActivity(), loginType, null, json.toString());
                    getActivity().finish();
                } catch (JSONException e) {
                    // A JSON error is reported to the listener as FAIL with an empty message.
                    CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                    if (listener != null) {
                        listener.callBack(RiskCheckManager.ResultCode.FAIL, "");
                        getActivity().finish();
                    }
                }
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                // 重置页面
                LoadingDialog2.getInstance().dismiss();
                CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                if (listener != null) {
                    // With a listener set, "5015" maps to NEED_LOGON and "RV01" to FAIL plus a
                    // toast, and both finish. Any other code, or a missing listener, falls through
                    // to the reset below.
                    if ("5015".equals(code)) {
                        listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                        getActivity().finish();
                        return;
                    } else if ("RV01".equals(code)) {
                        listener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                        ToastUtil2.showToastText(errorMsg);
                        getActivity().finish();
                        return;
                    }
                }

                // The page is reset so the user can type again. Clearing smsEdit shrinks its text,
                // so the watcher appends nothing.
                ToastUtil2.showToastText(errorMsg);
                if (digitsView != null) {
                    digitsView.clear();
                }
                if (smsEdit != null) {
                    smsEdit.setText("");
                }
            }

        }

    };

    /* 发送短信 */
    private SmsRequestHelper.BindMobileSendCallback sendCallback = new SmsRequestHelper.BindMobileSendCallback() {
        @Override
        public void onSuccess() {
            // A successful send swaps back to the countdown. startCountdown starts a new timer
            // only if none is running.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                ToastUtil2.showToastText("验证码发送成功");
                retryView.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                startCountdown();
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            // Uses the same "5015" and "RV01" handling as the verify failure, but for other codes
            // it stops the countdown and offers the retry link instead of clearing the input.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                if (listener != null) {
                    if ("5015".equals(code)) {
                        listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                        getActivity().finish();
                        return;
                    } else if ("RV01".equals(code)) {
                        listener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                        ToastUtil2.showToastText(errorMsg);
                        getActivity().finish();
                        return;
                    }
                }
                ToastUtil2.showToastText(errorMsg);
                // Setting the timer to null lets the next successful send start a new countdown.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                retryView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
            }
        }

    };

    /* 发送快捷支付短信*/
    private QuickPayRequester.SignSmsCallback addBankSendCallback = new QuickPayRequester.SignSmsCallback() {

        @Override
        public void onSuccess(QuickAuthBean mQuickAuthBean) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                // The next submitSign must use this newest authPK and smsSessionId.
                authPk = mQuickAuthBean.authPK;
                smsSessionId = mQuickAuthBean.smsSessionId;
                ToastUtil2.showToastText("验证码发送成功");
                retryView.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                startCountdown();
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();

                // Add-card failures go back to the caller as activity results carrying errorMsg
                // under "addBankCardSmsResult": 1024 for "5015" and 1026 for "RV01". Other codes
                // only show a toast and leave the countdown and retry views unchanged.
                if ("5015".equals(code)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("addBankCardSmsResult", errorMsg);
                    getActivity().setResult(1024, resultIntent);
                    getActivity().finish();
                } else if ("RV01".equals(code)) {
                    ToastUtil2.showToastText(errorMsg);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("addBankCardSmsResult", errorMsg);
                    getActivity().setResult(1026, resultIntent);
                    getActivity().finish();
                } else {
                    ToastUtil2.showToastText(errorMsg);
                }
            }
        }
    };

    //填写效验码效验
    private QuickPayRequester.SignSubmitCallback addBankVerifyCallback = new QuickPayRequester.SignSubmitCallback() {
        @Override
        public void onSuccess(BindCardValidateBean validateBean) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();

                try {
                    // On success the caller receives RESULT_OK with {"bindCardValidateId": id} as
                    // a string under "addBankCardSmsResult".
                    JSONObject json = new JSONObject();
                    json.put("bindCardValidateId", validateBean.bindCardValidateId);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("addBankCardSmsResult", json.toString());
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                } catch (JSONException e) {

                    // A JSON error returns 1025, the same result code the change-method link uses
                    // in add-card mode.
                    getActivity().setResult(1025);
                    getActivity().finish();
                }
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();

                // Uses the same 1024 and 1026 mapping as the add-card send failure. Any other code
                // clears the typed digits so the user can try again.
                if ("5015".equals(code)) {

                    Intent intent = new Intent();
                    intent.putExtra("addBankCardSmsResult", errorMsg);
                    getActivity().setResult(1024, intent);
                    getActivity().finish();
                } else if ("RV01".equals(code)) {
                    ToastUtil2.showToastText(errorMsg);

                    Intent intent = new Intent();
                    intent.putExtra("addBankCardSmsResult", errorMsg);
                    getActivity().setResult(1026, intent);
                    getActivity().finish();
                } else {
                    ToastUtil2.showToastText(errorMsg);
                    if (digitsView != null) {
                        digitsView.clear();
                    }
                    if (smsEdit != null) {
                        smsEdit.setText("");
                    }
                }
            }
        }
    };

    /* 发送银行卡短信 */
    private SmsRequestHelper.BankCardSendCallback bankSendCallback = new SmsRequestHelper.BankCardSendCallback() {
        @Override
        public void onSuccess() {
            // Behaves like the bound-mobile send success: it shows a toast, displays the countdown
            // and starts the timer if none is running.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                ToastUtil2.showToastText("验证码发送成功");
                retryView.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                startCountdown();
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            // Uses the listener mapping of the bound-mobile send failure, then for other codes
            // stops the countdown and shows the retry link.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                if (listener != null) {
                    if ("5015".equals(code)) {
                        listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                        getActivity().finish();
                        return;
                    } else if ("RV01".equals(code)) {
                        listener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                        ToastUtil2.showToastText(errorMsg);
                        getActivity().finish();
                        return;
                    }
                }
                ToastUtil2.showToastText(errorMsg);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                retryView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
            }
        }

    };

    /* 验证银行卡短信*/
    private SmsRequestHelper.BankCardVerifyCallback bankVerifyCallback = new SmsRequestHelper.BankCardVerifyCallback() {
        @Override
        public void onSuccess(String mBankCardVerificationTicket) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                try {
                    // Mirrors the bound-mobile verify success, but writes the ticket under
                    // bank-card keys chosen by strategy type, for example "upwdsmsbcValidateId"
                    // for PaymentPwdStrategy.
                    JSONObject json = TextUtils.isEmpty(sessionCheck) ? new JSONObject() : new JSONObject(sessionCheck);
                    CheckStrategy strategy = RiskCheckManager.getInstance().getCheckStrategy();

                    String whichSms = "";// 判断哪种渠道
                    if (strategy instanceof PaymentPwdStrategy) {
                        whichSms = "upwdsmsbcValidateId";
                    } else if (strategy instanceof SceneNavigator) {
                        whichSms = "loginPwdBcSmsbmValidateId";
                    } else if (strategy instanceof ModifyMobileStrategy) {
                        whichSms = "psmsbcValidateId";
                    }
                    json.put(whichSms, mBankCardVerificationTicket);
                    RiskCheckManager.getInstance().getCheckStrategy().onCheckResult(getActivity(), loginType, null, json.toString());
                    getActivity().finish();
                } catch (JSONException e) {
                    CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                    if (listener != null) {
                        listener.callBack(RiskCheckManager.ResultCode.FAIL, "");
                        getActivity().finish();
                    }
                }
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            // Handles failures like the bound-mobile verify: "5015" and "RV01" finish through the
            // listener, and anything else clears the input for another try.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
                if (listener != null) {
                    if ("5015".equals(code)) {
                        listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                        getActivity().finish();
                        return;
                    } else if ("RV01".equals(code)) {
                        listener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                        ToastUtil2.showToastText(errorMsg);
                        getActivity().finish();
                        return;
                    }
                }

                ToastUtil2.showToastText(errorMsg);
                if (digitsView != null) {
                    digitsView.clear();
                }
                if (smsEdit != null) {
                    smsEdit.setText("");
                }
            }
        }

    };

    /**
     * 60秒倒计时，每秒发送剩余秒数
     */
    final class SmsCountdownTimer extends CountDownTimer {

        public SmsCountdownTimer() {
            // 60 000 ms in total with a tick every 1 000 ms, so each tick reports the remaining
            // time in whole seconds.
            super(60 * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Any tick not yet handled is dropped, so the view shows only the latest value.
            // Integer division truncates, so 59 500 ms becomes 59.
            if (handler != null) {
                if (handler.hasMessages(300)) {
                    handler.removeMessages(300);
                }
                Message message = handler.obtainMessage(300);
                message.arg1 = (int) (millisUntilFinished / 1000);
                handler.sendMessage(message);
            }

        }

        @Override
        public void onFinish() {
            // Pending ticks are removed before 301 is sent, so a stale second cannot overwrite the
            // view after it switches to retry.
            if (handler != null) {
                if (handler.hasMessages(300)) {
                    handler.removeMessages(300);
                }
                if (handler.hasMessages(301)) {
                    handler.removeMessages(301);
                }

                handler.sendEmptyMessage(301);
            }

        }

    }

    /**
     * A Handler built with no Looper uses the Looper of the thread that constructs the fragment.
     * Message 300 carries seconds left, 301 marks the end of the countdown and 302 carries a
     * finished code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages are ignored once the activity is finishing or gone.
            if (ActivityUtils.isActivityInvalid(getActivity())) {
                return;
            }

            switch (msg.what) {
                // 更新时间
                case 300:
                    // Ticks that arrive while the fragment is not resumed are skipped; the next
                    // tick overwrites the text anyway.
                    if (isResumed()) {
                        int sec = msg.arg1;
                        if (sec >= 0) {
                            timeCountView.setText(String.valueOf(sec));
                        }
                    }
                    break;
                // 倒计时结束
                case 301:
                    // Clearing the reference lets startCountdown create a new timer after a
                    // resend.
                    if (countDownTimer != null) {
                        countDownTimer = null;
                    }

                    // When the fragment is not resumed, the switch to the retry view is recorded
                    // and applied in onResume.
                    if (!isResumed()) {
                        timerExpired = true;
                        return;
                    }

                    retryView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.GONE);

                    break;
                // 输入完毕，进行检验
                case 302:
                    // Only a String payload is verified.
                    if (msg.obj != null && msg.obj instanceof String) {
                        if (keyboard != null) {
                            keyboard.dismiss();
                        }
                        ClickTracker.recordClickTrack(SmsCheckFragment.this, ClickTracker.ClickStep.firstStep);

                        String sms = (String) msg.obj;
                        LoadingDialog2.getInstance().show(getActivity());
                        // The mode flags set in onCreate choose the request, and each request's
                        // callback dismisses the loading dialog.
                        if (isAddBankCardSms) {// 绑定根据手机号信息绑定银行卡进行短信验证
                            addBankCardPresenter.submitSign(sms, authPk, smsSessionId, businessType, isOcr, addBankVerifyCallback);
                        } else if (isBankCardSms) {
                            sendPresenter.sendBankSmsVerifyRequest(sceneId, cardNo, sms, loginType, bankVerifyCallback);
                        } else {
                            sendPresenter.sendBindMobileVerifyRequest(sceneId, sms, loginType, verifyCallback);
                        }

                    }
                    break;
            }

        }
    };


    /**
     * Runs before onCreateView. It creates the request helpers, reads loginType and the mode
     * flags, and loads the per-mode arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendPresenter = new SmsRequestHelper();
        addBankCardPresenter = new QuickPayRequester();

        loginType = RiskCheckManager.getInstance().getToken();

        Bundle bundle = getArguments();
        if (bundle != null) {
            //是否为绑定根据手机号信息绑定银行卡短信
            isAddBankCardSms = bundle.getBoolean("isAddBankCardSms", false);

            // In add-card mode the bank-card flag stays false, so the later branches take the
            // add-card path first.
            if (isAddBankCardSms) {
                authPk = bundle.getString("authPK");
                smsSessionId = bundle.getString("smsSessionId");
                isOcr = bundle.getBoolean("isOCR");
                phoneNumber = bundle.getString("phonenumber");
                cardBin = (BankCardInfo)bundle.getSerializable("carBin");
                businessType = bundle.getString("businessType");
                expirationYear = bundle.getString("expirationYear");
                expirationMonth = bundle.getString("expirationMonth");

            } else {
                // 银行卡校验
                isBankCardSms = bundle.getBoolean("isBankCardSms", false);
                // Bank-card mode needs both mobileNo and cardNo. If either is empty it shows a
                // toast, finishes the activity and returns before sessionCheck is read.
                if (isBankCardSms) {
                    phoneNumber = bundle.getString("mobileNo");
                    cardNo = bundle.getString("cardNo");

                    if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(cardNo)) {
                        ToastUtil2.showToastText("手机号或卡号缺失");
                        getActivity().finish();
                        return;
                    }
                }
            }
            // When the argument is missing, sessionCheck defaults to "", which the verify
            // callbacks treat as an empty JSON object.
            sessionCheck = bundle.getString("sessionCheck", "");
        } else {
            sessionCheck = "";
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops ticks from reaching views that are being destroyed, and clearing
        // the reference lets a recreated view start its own countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a countdown expiry that happened while the fragment was not resumed.
        if (timerExpired) {
            timerExpired = false;
            retryView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
        }
    }

}
