/*
 * Collects a phone number and an SMS code to bind a phone, then moves on to password setting.
 * onCreateView inflates the layout and attaches the secure keyboard pop-ups and text watchers to
 * both fields. It also registers one observer per request type with ActivationNetHelper, and
 * onActivityCreated then builds the resend countdown. Every click re-reads and validates the phone
 * number, then either requests an SMS code or submits the entered code for validation. Each
 * observer dismisses the progress view, stops if the fragment is gone, and reports the result. On
 * a successful validation the code and number go into the argument bundle, and the
 * password-setting fragment replaces this one.
 */
package com.mivaro.mobile.paysdk.pay.activation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * 
 * 绑定手机
 *
 */
public class EppBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EppBindPhoneFragment.class.getSimpleName();

    private EditText mPhoneNum;//手机号

    private EditText mEditTextSmsCode;//短信验证码

    private Button mBtnGetSmsCode;//获取短信

    private TimeCount mTimeCount;//短信获取控制按钮

    private Button mNext;

    private String mMobileNo;

    private String mCode;

    private BaseActivity mBaseActivity;

    private ActivationNetHelper mNetHelper;

    private SendSMSCodeObserver mSMSListener;

    private SendValidateSMSCodeObserver mValidateSMSListener;

    private View noticeLay;
    private TextView marqueeView;
    private SafeKeyboardPopWindow phoneNumNewPaySafeKeyboardPopWindow;
    protected SafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView because onActivityCreated runs after it, so
        // mBtnGetSmsCode has already been looked up. It is started only after a confirmed SMS send
        // and is cancelled in onDestroyView.
        mTimeCount = new TimeCount(60000L, 1000L, mBtnGetSmsCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.paysdk_fragment_eppbindphone_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        interceptViewClickListener(v);
        initView(v);
        initNetDataHelper();
        return v;
    }

    /**
     * 初始化布局
     */
    private void initView(View v) {
        // The cast requires the host activity to extend BaseActivity; the validate observer uses
        // this reference to swap in the password fragment.
        mBaseActivity = (BaseActivity) getActivity();
        noticeLay = v.findViewById(R.id.notice_layout);
        marqueeView = (TextView) v.findViewById(R.id.paysdk_sales_maqruee);
        mPhoneNum = (EditText) v.findViewById(R.id.epp_phonenumber);
        phoneNumNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(
                getActivity(), mPhoneNum, 4);
        phoneNumNewPaySafeKeyboardPopWindow.markLongPressed();
        mEditTextSmsCode = (EditText) v.findViewById(R.id.epp_sms_code);
        smsCodeNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(
                getActivity(), mEditTextSmsCode, 3);
        smsCodeNewPaySafeKeyboardPopWindow.markLongPressed();
        mBtnGetSmsCode = (Button) v.findViewById(R.id.epp_getsms_code);
        ImageView editText = (ImageView) v.findViewById(R.id.epp_phonenumber_delete);
        TextFieldHelper.bindClearButton(mPhoneNum, editText);

        mNext = (Button) v.findViewById(R.id.next);
        mNext.setOnClickListener(this);
        mBtnGetSmsCode.setOnClickListener(this);
        mPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Next is enabled only when the raw phone text is exactly 13 characters and the code
            // exactly 6. The raw text may still hold spaces, which onClick strips before
            // validating.
            @Override
            public void afterTextChanged(Editable s) {
                if (mPhoneNum.getText().length() == 13 && mEditTextSmsCode.getText().length() == 6) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }
            }
        });

        mEditTextSmsCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, so editing either field re-evaluates the button.
                if (mPhoneNum.getText().length() == 13 && mEditTextSmsCode.getText().length() == 6) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }
            }

        });
        TextFieldHelper.bindDigitLimit(mEditTextSmsCode);
        // A non-empty salesDesc argument shows the notice bar with that text; a null or empty one
        // hides the bar entirely.
        if (!TextUtils.isEmpty(getArguments().getString("salesDesc"))) {
            noticeLay.setVisibility(View.VISIBLE);
            marqueeView.setText(getArguments().getString("salesDesc"));
        } else {
            noticeLay.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化网络请求
     */
    private void initNetDataHelper() {
        mNetHelper = new ActivationNetHelper();
        mSMSListener = new SendSMSCodeObserver();
        mValidateSMSListener = new SendValidateSMSCodeObserver();
        // Each observer receives only the reply to its own request type. Both must be registered
        // before any click can send a request.
        mNetHelper.setSMSCodeListener(mSMSListener);
        mNetHelper.setValidateSMSCodeListener(mValidateSMSListener);
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending requests and the countdown here keeps late replies and ticks from
        // touching views that no longer exist.
        super.onDestroyView();
        if (mNetHelper != null) {
            mNetHelper.cancelPendingRequests();
        }
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read again on every click, so each request and the later success handler use the number
        // as it stood at the most recent click.
        mMobileNo = mPhoneNum.getText().toString().trim().replaceAll(" ", "");
        // This check guards both buttons. With an invalid number neither request is sent, and the
        // SMS code format is never looked at.
        if (!EpaInputRuleUtil.isMobileNo(mMobileNo)) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_enter_right_phonenumber));
        } else {
            if (id == R.id.epp_getsms_code) {
                ProgressView.getInstance().showProgressView(getActivity(),
                        ResUtil.getString(R.string.paysdk_loading));
                mNetHelper.sendSMSCodeRequest(mMobileNo);
            } else if (id == R.id.next) {
                // Kept in a field because the validate observer writes it into the bundle once the
                // server accepts it.
                mCode = mEditTextSmsCode.getText().toString();
                if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                    ProgressView.getInstance().showProgressView(getActivity(),
                            ResUtil.getString(R.string.paysdk_loading));
                    mNetHelper.sendValidateSmsRequest(mMobileNo, mEditTextSmsCode.getText().toString());
                } else {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                }
            }
        }
    }

    private class SendSMSCodeObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse jsonObject) {
            // Dismissed before the lifecycle check so the progress view does not stay up when the
            // fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }
            if(jsonObject.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                // The countdown starts only after a confirmed send. A failed send just shows the
                // server message, and shows nothing when that message is null.
                mTimeCount.start();
            } else {
                if (jsonObject.getMessage() != null) {
                    ToastUtil.showMessage(jsonObject.getMessage());
                }
            }
        }
    }

    private class SendValidateSMSCodeObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse jsonObject) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }
            if (jsonObject.isSuccess()) {
                EppSetPasswordFragment mFragment = new EppSetPasswordFragment();
                // Reuses this fragment's own arguments. The validated code and number overwrite
                // the empty code and the number the activity chose, then travel on to the
                // password-setting fragment.
                Bundle bundle = getArguments();
                bundle.putString("code", mCode);
                bundle.putString("activateMobileNo", mMobileNo);
                mFragment.setArguments(bundle);
                mBaseActivity.replaceFragment(mFragment, EppSetPasswordFragment.TAG, true);
            } else {
                if (jsonObject.getMessage() != null) {

                    // A message longer than 15 characters opens a dialog that its confirm button
                    // closes. A message of 15 or fewer characters is toasted, and a null message
                    // shows nothing.
                    if (jsonObject.getMessage().length() > 15) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setContent(bundle, jsonObject.getMessage());
                        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_dialog_confirm);
                        CustomDialog.setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle);
                    } else {
                        ToastUtil.showMessage(jsonObject.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both keyboard pop-ups are closed on every pause, so neither stays on screen while the
        // fragment is not in the foreground.
        if (phoneNumNewPaySafeKeyboardPopWindow != null) {
            phoneNumNewPaySafeKeyboardPopWindow.dismiss();
        }
        if (smsCodeNewPaySafeKeyboardPopWindow != null) {
            smsCodeNewPaySafeKeyboardPopWindow.dismiss();
        }

    }
}
