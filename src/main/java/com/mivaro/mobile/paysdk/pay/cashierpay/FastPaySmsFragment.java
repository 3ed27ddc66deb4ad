/*
 * Collects an SMS code for a fast payment and submits the payment with it. onCreate reads the
 * payment serial number and a FastPaymentSms from the arguments and creates one FastPayRequest
 * helper with its two observers. The get-code button sends request 1030 with the SMS type. The
 * confirm button checks the typed code, then sends request 1029 with the serial number, UUID,
 * signature, sign time, SMS type and code. PaymentObserver ends the SDK with SUCCESS on "0000" and
 * otherwise hands the code and message to CashierPayErrorHandler.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.FastPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.FastPaymentSms;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.fastpay.request.FastPayRequest;

public class FastPaySmsFragment extends SmsBaseFragment implements View.OnClickListener {

    public final static String TAG = FastPaySmsFragment.class.getSimpleName();
    private FastPaymentSms fastPaymentSms;
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    private UpdateCallback<CashierResponse> mPaymentObserver;
    private String singleClickPaySerialNo;

    //是否第一次显示键盘，跳到短信后，再返回时不显示键盘
    protected boolean isInitShowKeyBoard = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold "fastPaymentSms"; it is dereferenced straight away when
        // isFirstSendSuccess is read.
        singleClickPaySerialNo = getArguments().getString("singleClickPaySerialNo");
        fastPaymentSms = getArguments().getParcelable("fastPaymentSms");
        // isFirstSendSuccess starts from whether an SMS was already sent before this screen
        // opened.
        isFirstSendSuccess = fastPaymentSms.isSendSmsStatus();
        mBaseActivity = (BaseActivity) getActivity();
        mPrepareNetDataHelperBuilder = new FastPayRequest<>();
        mPaymentObserver = new PaymentObserver();
        mSmsObserver = new SmsObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens only on the first resume. The flag is cleared, so returning to this
        // fragment does not pop it up again.
        if (smsCodeNewPaySafeKeyboardPopWindow != null && isInitShowKeyBoard) {
            isInitShowKeyBoard = false;
            smsCodeNewPaySafeKeyboardPopWindow.showKeyboard();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        smsTipInit();
        mBtnNext.setText("确定");
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
    }

    private void smsTipInit() {
        // hidePhone is replaced only by a non-empty value; otherwise showPhoneTip uses whatever
        // hidePhone already holds.
        if (!TextUtils.isEmpty(fastPaymentSms.getHidePhone())) {
            hidePhone = fastPaymentSms.getHidePhone();
        }
        showPhoneTip();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.epp_getsms_code) {
            hideNewPaySafeKeyboardPopWindow();
            // The loading view is a shared singleton; each observer dismisses it when its response
            // arrives.
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            Bundle segionBundle = new Bundle();
            segionBundle.putString("smsType", fastPaymentSms.getSmsType());
            mPrepareNetDataHelperBuilder.sendNetRequest(segionBundle, 1030, mSmsObserver, SmsResponseInfo.class);
        } else if (viewId == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            // Trimming stops leading or trailing spaces from failing the digit check.
            mCode = mEditTextSmsCode.getText().toString().trim();
            // There are two error messages. A code with any non-digit, such as "12a456", shows
            // paysdk_sms_error_tip. An all-digit code that isVerifyCode rejects shows
            // paysdk2_sms_error_tip.
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
            } else if (EpaInputRuleUtil.isVerifyCode(mCode)) { // 校验短信验证码
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                Bundle segionBundle_next = new Bundle();
                segionBundle_next.putString("singleClickPaySerialNo", singleClickPaySerialNo);
                segionBundle_next.putString("uuidStr", fastPaymentSms.getUuidStr());
                segionBundle_next.putString("signature", fastPaymentSms.getSignature());
                segionBundle_next.putString("signTime", fastPaymentSms.getSignTime());
                segionBundle_next.putString("smsType", fastPaymentSms.getSmsType());
                segionBundle_next.putString("smsCode", mCode);
                // The response is parsed as FastPaymentResponse and delivered to PaymentObserver.
                mPrepareNetDataHelperBuilder.sendNetRequest(segionBundle_next, 1029, mPaymentObserver, FastPaymentResponse.class);
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (viewId == R.id.paysdk2_no_sms_protoy) {
            // The no-SMS help popup is full width and wraps its height. It loads the configured
            // remind URL and is anchored to rootView.
            SdkPopWindow mSdkPopWindow = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSdkPopWindow.initCustomPop(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            mSdkPopWindow.showPopWindow(rootView);
        }
    }


    class PaymentObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse data) {
            // The progress view is dismissed before the lifecycle check, so it is cleared even
            // when the fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), FastPaySmsFragment.this)) {
                return;
            }

            // A null response only shows a server-error toast and leaves the fragment open, so the
            // user can try again.
            if (data == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            String errorCode = data.getResponseCode();
            if ("0000".equals(errorCode)) {
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            } else {
                // Failures are passed on with the raw code and message; CashierPayErrorHandler
                // decides what the user sees.
                String errCode = data.getResponseCode();
                String errMessage = data.getResponseMsg();
                CashierPayErrorHandler paymentErrorHandler = new CashierPayErrorHandler(FastPaySmsFragment.this, mBaseActivity);
                paymentErrorHandler.handleFastPaySmsError(errCode, errMessage);
            }

        }
    }


}
