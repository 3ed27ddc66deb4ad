/*
 * Runs the SMS-code step of activation for the number in the "activateMobileNo" argument.
 * onActivityCreated sends the first code request through ActivationNetHelper, and the get-code
 * button sends it again. On a successful send, SendSMSCodeObserver starts the 60-second TimeCount
 * and listens for incoming SMS, and the SMSParser listener can fill the code field itself. A
 * TextWatcher enables the next button only at six characters, and that button submits the code for
 * validation. On success, SendValidateSMSCodeObserver hands the same arguments Bundle, plus the
 * code, to EppSetPasswordFragment; onDestroy cancels pending requests, the timer and the SMS
 * observer.
 */
package com.mivaro.mobile.paysdk.pay.activation;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;

/**
 * 手机银行激活 短信验证窗口
 */
public class EppPhoneSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = EppPhoneSMSFragment.class.getSimpleName();
    /**
     * Host activity captured in onCreate; used as the popup's context and to swap in the password
     * fragment.
     */
    private BaseActivity mBaseActivity;
    private ActivationNetHelper mNetHelper;
    /**
     * Arguments Bundle; it must hold "activateMobileNo", which is read for masking and for every
     * send and validate request.
     */
    private Bundle mBundle;
    private Button mBtnGetSmsCode;
    private EditText mEditTextSmsCode;
    private Button mBtnNext;
    /**
     * Code as read when the next button was tapped; it is forwarded as "code" to the password step
     * once validation succeeds.
     */
    private String mCode;
    private SendSMSCodeObserver mSMSListener;
    private SendValidateSMSCodeObserver mValidateSMSListener;
    private View mView;
    protected TextView noPhoneTip, phoneTip, phoneTipLab;
    private StringBuffer buffer;
    private TextView mProtocolView;//无法收到短信协议

    /**
     * Created in onActivityCreated rather than onCreate because it needs mBtnGetSmsCode, which
     * exists only after onCreateView.
     */
    private TimeCount mTimeCount;
    private SMSParser mSmsParser = new SMSParser();
    protected SafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;
    /**
     * Auto-fill only parses an event with status 1 and a non-empty body. When a code is found, it
     * is written into the field, which runs the TextWatcher, and the observer is removed so later
     * messages don't overwrite it.
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {

        @Override
        public void onSmsChanged(Cursor cursor, int status, String body) {
            if (status == 1 && !TextUtils.isEmpty(body)) {
                String validateCode = mSmsParser.getValidateCode(body);
                if (!TextUtils.isEmpty(validateCode)) {
                    mEditTextSmsCode.setText(validateCode);
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = (BaseActivity) getActivity();
        mBundle = getArguments();
        // The observer is registered here and again after each successful send; the auto-fill path
        // and onDestroy unregister it.
        mSmsParser.registerSmsObserver(mSmsListener);
        // Listeners are wired in onCreate so they are attached before onActivityCreated fires the
        // first request.
        initNetDataHelper();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.paysdk_fragment_eppsmscheck_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_phone_sms));
        interceptViewClickListener(mView);
        initView(mView);
        return mView;
    }

    @Override
    public void onDestroy() {
        // Before the base class tears down, this drops in-flight requests, stops the countdown and
        // stops listening for SMS.
        if (mNetHelper != null) {
            mNetHelper.cancelPendingRequests();
        }
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }

    private void initView(View view) {
        noPhoneTip = (TextView) view.findViewById(R.id.sms_no_phone_tip);
        phoneTip = (TextView) view.findViewById(R.id.sms_phone_tip);
        phoneTipLab = (TextView) view.findViewById(R.id.sms_phone_lab);
        mProtocolView = (TextView) view.findViewById(R.id.paysdk2_no_sms_protoy);

        mEditTextSmsCode = (EditText) view.findViewById(R.id.epp_sms_code);
        // Secure keyboard popup bound to the code field; it is shown on the first resume only and
        // dismissed on every pause.
        smsCodeNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(getActivity(), mEditTextSmsCode,3);
        smsCodeNewPaySafeKeyboardPopWindow.markLongPressed();
        mEditTextSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next button is enabled only at exactly six characters after trimming:
                // "12345" keeps it disabled and "123456" enables it. onClick then applies
                // EpaInputRuleUtil.isVerifyCode as a second check.
                if(mEditTextSmsCode.getText().toString().trim().length() == 6){
                    mBtnNext.setEnabled(true);
                }else{
                    mBtnNext.setEnabled(false);
                }
            }
        });
        TextFieldHelper.bindDigitLimit(mEditTextSmsCode);

        mBtnGetSmsCode = (Button)view.findViewById(R.id.epp_getsms_code);
        mBtnNext = (Button)view.findViewById(R.id.next);
        // Starts disabled because the field begins empty and the watcher only runs on changes.
        mBtnNext.setEnabled(false);

        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);

        // 手机号脱敏显示
        buffer = new StringBuffer();
        // Result is the first three characters, six asterisks, then everything from index 8:
        // "13812345678" becomes "138******678". The number must be at least 8 characters long,
        // since substring(8) throws on shorter input, and a missing key fails on null.
        buffer.append(mBundle.getString("activateMobileNo").substring(0, 3));
        buffer.append("******");
        buffer.append(mBundle.getString("activateMobileNo").substring(8));
        noPhoneTip.setVisibility(View.GONE);
        phoneTip.setVisibility(View.VISIBLE);
        phoneTipLab.setVisibility(View.VISIBLE);
        phoneTipLab.setText(buffer.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first code is requested automatically as soon as the activity is ready;
        // SendSMSCodeObserver dismisses the progress view shown here.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // Countdown of 60000 ms in 1000 ms steps tied to the get-code button; it is started only
        // when a send succeeds.
        mTimeCount = new TimeCount(60000L, 1000L, mBtnGetSmsCode);
        mNetHelper.sendSMSCodeRequest(mBundle.getString("activateMobileNo"));
        super.onActivityCreated(savedInstanceState);
    }

    private void initNetDataHelper() {
        mNetHelper = new ActivationNetHelper();
        mSMSListener = new SendSMSCodeObserver();
        mValidateSMSListener = new SendValidateSMSCodeObserver();
        mNetHelper.setSMSCodeListener(mSMSListener);
        mNetHelper.setValidateSMSCodeListener(mValidateSMSListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Same request as the automatic first send, so a success again starts the countdown and
        // re-registers the SMS observer.
        if (id == R.id.epp_getsms_code) {
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            mNetHelper.sendSMSCodeRequest(mBundle.getString("activateMobileNo"));
        } else if (id == R.id.next) {
            mCode = mEditTextSmsCode.getText().toString();
            // The validate request goes out only if EpaInputRuleUtil accepts the code; otherwise a
            // toast is shown and nothing is sent.
            if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                mNetHelper.sendValidateSmsRequest(mBundle.getString("activateMobileNo"), mEditTextSmsCode.getText().toString());
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            // Opens the cannot-receive-SMS help popup with UrlConfig's remindUrl, anchored on the
            // fragment's root view.
            SdkPopWindow mWindow = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.initCustomPop(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            mWindow.showPopWindow(mView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the bind-phone fragment is still in the manager, its title is restored as this view
        // goes away.
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        }
    }

    /**
     * 短信验证码
     */
    private class SendSMSCodeObserver implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            // Progress is dismissed before the liveness check, so the spinner is cleared even when
            // the fragment is gone and the rest is skipped.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), EppPhoneSMSFragment.this)) {
                return;
            }
            // On success the countdown starts and the SMS observer is registered again, since
            // auto-fill may have removed it after an earlier code. On failure, only a non-null
            // server message is toasted.
            if (response.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                mTimeCount.start();
                mSmsParser.registerSmsObserver(mSmsListener);
            } else {
                if (response.getMessage() != null) {
                    ToastUtil.showMessage(response.getMessage());
                }
            }
        }


    }

    /**
     * 验证短信验证码
     */
    private class SendValidateSMSCodeObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), EppPhoneSMSFragment.this)) {
                return;
            }
            if (response.isSuccess()) {
                EppSetPasswordFragment eppSetPasswordFragment = new EppSetPasswordFragment();
                // Reuses this fragment's own arguments Bundle, the same object as mBundle, and
                // adds "code" to it. The password step reads "code", "activateMobileNo" and the
                // other keys from this Bundle.
                Bundle mNewBundle = EppPhoneSMSFragment.this.getArguments();
                mNewBundle.putString("code", mCode);
                mNewBundle.putString("activateMobileNo", mBundle.getString("activateMobileNo"));
                eppSetPasswordFragment.setArguments(mNewBundle);
                mBaseActivity.replaceFragment(eppSetPasswordFragment, EppSetPasswordFragment.TAG, true);
            } else {
                if (response.getMessage() != null) {
                    // A message of 16 characters or more opens a one-button CustomDialog; one of
                    // 15 or fewer is shown as a toast.
                    if (response.getMessage().length() > 15) {
                        Bundle dialogBundle = new Bundle();
                        CustomDialog.setContent(dialogBundle, response.getMessage());
                        CustomDialog.setRightBtnTxt(dialogBundle, R.string.paysdk_dialog_confirm);
                        CustomDialog.setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        CustomDialog.show(getFragmentManager(), dialogBundle);
                    } else {
                        ToastUtil.showMessage(response.getMessage());
                    }
                }
            }

        }

    }
    /**
     * True until the first onResume, so the secure keyboard pops up automatically only once; later
     * resumes leave it closed.
     */
    protected boolean isInitShowKeyBoard = true;


    @Override
    public void onResume() {
        super.onResume();
        if(smsCodeNewPaySafeKeyboardPopWindow!=null){
            if(isInitShowKeyBoard)
            {
                isInitShowKeyBoard = false;
                smsCodeNewPaySafeKeyboardPopWindow.showKeyboard();
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // The popup is dismissed on every pause, including when the fragment is replaced by the
        // password step.
        if(smsCodeNewPaySafeKeyboardPopWindow!=null)
            smsCodeNewPaySafeKeyboardPopWindow.dismiss();
    }

}
