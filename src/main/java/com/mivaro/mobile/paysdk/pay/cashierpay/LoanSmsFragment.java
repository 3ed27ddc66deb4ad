/*
 * Handles the SMS verification step of a loan payment. onCreate reads the cashier bean, the loan
 * payment response and payModeKey from the fragment arguments and creates the network helper and
 * observers; initData then fills the phone hint and wires the three clickable views. The resend
 * button posts request 1025 with the order id, pay mode and SMS type to mSmsObserver. The next
 * button checks the typed code and posts request 1024 with the signature fields, the code and,
 * when the security info calls for it, certificate data. PaymentObserver ends the SDK with SUCCESS
 * on code 0000 and otherwise passes the error to CashierPayErrorHandler.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanSmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;

public class LoanSmsFragment extends SmsBaseFragment implements View.OnClickListener {

    public static final String TAG = "LoanSmsFragment";
    private CashierLoanResponseInfoBean cashierLoanResponseInfoBean;

    //网络数据帮助类
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;
    //支付观察者
    private UpdateCallback<CashierResponse> mPaymentObserver;
    /**
     * Result of the earlier payment step. It supplies the order id, SMS type, SMS info and the
     * uuid, signature and sign time fields that are sent back with the code.
     */
    private LoanPaymentResponse loanPaymentResponse;

    /**
     * Passed through unchanged in both the resend request and the pay request.
     */
    private String payModeKey;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry cashierBean, loanPaymentResponse and payModeKey.
        // loanPaymentResponse and its SMS info are dereferenced at once, with no null check.
        cashierLoanResponseInfoBean = (CashierLoanResponseInfoBean) getArguments().getParcelable("cashierBean");
        loanPaymentResponse = (LoanPaymentResponse) getArguments().getParcelable("loanPaymentResponse");
        payModeKey = getArguments().getString("payModeKey");
        // Whether the earlier step already sent an SMS is copied from the SMS info into
        // isFirstSendSuccess.
        isFirstSendSuccess = loanPaymentResponse.getSmsInfo().isSendSmsStatus();
        mBaseActivity = (BaseActivity) getActivity();
        // The helper is raw-typed, so each request passes its own response class.
        mPrepareNetDataHelperBuilder = new SdkLoanNetHelper();
        mPaymentObserver = new PaymentObserver();
        mSmsObserver = new SmsObserver();
    }

    @Override
    protected void initData() {
        // The base initData runs first, then the listeners are attached to the base class's
        // button, next and protocol views.
        super.initData();
        smsTipInit();
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
    }

    /**
     * 短信提示初始化
     */
    private void smsTipInit() {
        // The masked phone from the server replaces hidePhone only when it is non-empty. Otherwise
        // the earlier value stays, and showPhoneTip uses it.
        if (!TextUtils.isEmpty(loanPaymentResponse.getSmsInfo().getHidePhone())) {
            hidePhone = loanPaymentResponse.getSmsInfo().getHidePhone();
        }
        showPhoneTip();
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.epp_getsms_code) {
            // The keyboard pop-up is closed before the loading view appears.
            hideNewPaySafeKeyboardPopWindow();
            ProgressView.getInstance().showProgressView(getActivity(),
                    ResUtil.getString(R.string.paysdk_loading));
            Bundle paramBundle = new Bundle();
            paramBundle.putString("payOrderId", loanPaymentResponse.getPayOrderId());
            paramBundle.putString("payModeKey", payModeKey);
            paramBundle.putString("smsType", loanPaymentResponse.getSmsType());
            // Resend uses request 1025 and parses the reply as SmsResponseInfo; mSmsObserver
            // receives it.
            mPrepareNetDataHelperBuilder.sendNetRequest(paramBundle, 1025,
                    mSmsObserver, SmsResponseInfo.class);
        } else if (clickId == R.id.next) {
            hideNewPaySafeKeyboardPopWindow();
            // The code is trimmed before it is checked. A non-digit entry gets one message, digits
            // that fail isVerifyCode get another, and only a code that passes both checks is sent.
            mCode = mEditTextSmsCode.getText().toString().trim();
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
            } else if (EpaInputRuleUtil.isVerifyCode(mCode)) {
                ProgressView.getInstance().showProgressView(getActivity(),
                        ResUtil.getString(R.string.paysdk_paying_str));
                Bundle bundle = new Bundle();
                bundle.putString("uuidStr", loanPaymentResponse.getUuidStr());
                bundle.putString("signature", loanPaymentResponse.getSignature());
                bundle.putString("signTime", loanPaymentResponse.getSignTime());
                bundle.putString("payOrderId", loanPaymentResponse.getPayOrderId());
                bundle.putString("payModeKey", payModeKey);
                bundle.putString("smsType", loanPaymentResponse.getSmsType());
                bundle.putString("smsCode", mCode);

                //证书信息
                if (cashierLoanResponseInfoBean.getSecurity() != null) {
                    bundle.putBoolean("needCert", cashierLoanResponseInfoBean.getSecurity().isNeedCert());
                    if (cashierLoanResponseInfoBean.getSecurity().isNeedCert()) {
                        String[] serialNunberList = cashierLoanResponseInfoBean.getSecurity().getCerSeirlNumberList();
                        String sn = FunctionUtils.findInstalledSn(getActivity(), serialNunberList);
                        // The sn, sign data and signature value are added only when
                        // findInstalledSn returns a non-empty serial. Otherwise the request goes
                        // out with needCert alone.
                        if (!sn.equals("")) {
                            bundle.putBoolean("isNeedCert", true);
                            bundle.putString("sn", sn);
                            bundle.putString("signData", "test");
                            String mPrivatePwd = "PRIVATE_KEY_PASSWORD";
                            String signData = "test";

                            //签名测试
                            String signValue = CertificateUtil.signHashData(getActivity(), mPrivatePwd, signData, sn,
                                    CFCAPublicConstant.HASH_TYPE.HASH_SHA1,
                                    CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);

                            bundle.putString("signValue", signValue);
                        }
                    }
                }

                // Payment with the SMS code uses request 1024 and parses the reply as
                // LoanSmsAndPayResponse; PaymentObserver handles it.
                mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1024,
                        mPaymentObserver, LoanSmsAndPayResponse.class);
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (clickId == R.id.paysdk2_no_sms_protoy) {
            // The no-SMS help link opens a full-width pop-up loaded from remindUrl and anchored to
            // rootView.
            SdkPopWindow window = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.initCustomPop(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            window.showPopWindow(rootView);
        }
    }

    /**
     * 发送短信支付响应回调
     */
    class PaymentObserver implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            // The progress view is dismissed before the destroyed check, so it is cleared even
            // when the reply arrives after the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), LoanSmsFragment.this)) {
                return;
            } else if (response == null) {
                // A null reply only shows a toast and leaves the page open for another try.
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else if ("0000".equals(response.getResponseCode())) {
                // Code 0000 ends the SDK with SUCCESS.
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            } else {
                String code = response.getResponseCode();
                String msg = response.getResponseMsg();
                // Other codes go to handleWillSmsError along with the SMS input field, so the
                // handler can act on the entered code.
                new CashierPayErrorHandler(LoanSmsFragment.this, mBaseActivity).handleWillSmsError(code, msg, mEditTextSmsCode);
            }
        }

    }
}
