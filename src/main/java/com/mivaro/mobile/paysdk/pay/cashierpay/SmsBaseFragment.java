package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * Base of the SMS check pages of a payment: the phone tip, the code field with its secure
 * keyboard, the get-code button with its 60 s countdown, the next button and the "no SMS" link.
 * A subclass sets mBaseActivity, the observers and isFirstSendSuccess (the payment already sent
 * the first code) in onCreate, and wires the buttons in initData.
 */
public abstract class SmsBaseFragment extends BaseFragment {
    protected View rootView;
    protected BaseActivity mBaseActivity;
    protected TextView mPhoneTip;
    protected EditText mEditTextSmsCode;
    protected Button mBtnGetSmsCode;
    protected Button mBtnNext;
    protected TextView mProtocolView;
    protected SafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;
    protected TimeCount mTimeCount;
    protected boolean isInitShowKeyBoard = true;
    /** the masked phone the code goes to */
    protected String hidePhone;
    protected boolean isFirstSendSuccess;
    protected long payMoney;
    /** the code the user typed */
    protected String mCode;
    /** the answer of the last get-code request */
    protected SmsResponseInfo smsBean;
    protected UpdateCallback<CashierResponse> mSmsObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fragment_eppsmscheck_layout, container, false);
        interceptViewClickListener(rootView);
        mPhoneTip = (TextView) rootView.findViewById(R.id.sms_phone_tip);
        mEditTextSmsCode = (EditText) rootView.findViewById(R.id.epp_sms_code);
        mBtnGetSmsCode = (Button) rootView.findViewById(R.id.epp_getsms_code);
        mBtnNext = (Button) rootView.findViewById(R.id.next);
        mProtocolView = (TextView) rootView.findViewById(R.id.paysdk2_no_sms_protoy);
        smsCodeNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(getActivity(), mEditTextSmsCode, 3);
        mTimeCount = new TimeCount(60000L, 1000L, mBtnGetSmsCode);
        initData();
        return rootView;
    }

    /**
     * Starts the countdown when the payment has already sent the first code.
     */
    protected void initData() {
        if (isFirstSendSuccess) {
            mTimeCount.start();
        }
    }

    protected void showPhoneTip() {
        if (TextUtils.isEmpty(hidePhone)) {
            mPhoneTip.setText(ResUtil.getString(R.string.paysdk_sms_no_phone_text));
        } else {
            mPhoneTip.setText(String.format(ResUtil.getString(R.string.paysdk_sms_phone_text), hidePhone));
        }
    }

    /**
     * Hides the secure keyboard of the code field.
     */
    protected void hideNewPaySafeKeyboardPopWindow() {
        if (smsCodeNewPaySafeKeyboardPopWindow != null) {
            smsCodeNewPaySafeKeyboardPopWindow.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        hideNewPaySafeKeyboardPopWindow();
        super.onDestroyView();
    }

    /**
     * Answer of a get-code request: on "0000" the countdown starts and the answer is kept in
     * smsBean (a new payOrderId or sms type for the submit); otherwise the server's message shows.
     */
    public class SmsObserver implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), SmsBaseFragment.this)) {
                return;
            }
            if (response == null || response.getVolleyError() != null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            if ("0000".equals(response.getResponseCode())) {
                smsBean = (SmsResponseInfo) response.getAttachment();
                mTimeCount.start();
                if (smsBean != null && smsBean.getSmsInfo() != null && !TextUtils.isEmpty(smsBean.getSmsInfo().getHidePhone())) {
                    hidePhone = smsBean.getSmsInfo().getHidePhone();
                    showPhoneTip();
                }
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_sms_send_succ));
            } else {
                ToastUtil.showMessage(response.getResponseMsg());
            }
        }
    }
}
