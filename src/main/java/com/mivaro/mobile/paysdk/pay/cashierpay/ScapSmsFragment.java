/*
 * Runs an SMS-verified certificate payment step inside the cashier, where a valid code sets off
 * three chained network calls. Submitting the code sends an apply request. On success,
 * ScapApplyObserver stores the serial and request id on the fragment and sends an activate request
 * carrying a freshly generated PKCS#10. ScapActivateObserver then imports the returned signing
 * certificate and sends a payment request signed with that serial, and PaymentObserver ends the
 * SDK with success or failure. Every step shows the progress view, and each observer dismisses it
 * before anything else.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cfca.mobile.constant.CFCAPublicConstant$CERT_SYS;
import cfca.mobile.constant.CFCAPublicConstant$CERT_TYPE;
import cfca.mobile.constant.CFCAPublicConstant$HASH_TYPE;
import cfca.mobile.constant.CFCAPublicConstant$SIGN_FORMAT;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.cert.util.CertUtil;
import com.mivaro.mobile.paysdk.kernel.net.observer.result.NetResult;
import com.mivaro.mobile.paysdk.kernel.net.observer.ResultObserver;
import com.mivaro.mobile.paysdk.pay.R$id;
import com.mivaro.mobile.paysdk.pay.R$string;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.config.SdkConfig;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.pay.SNPay$SDKResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

public class ScapSmsFragment extends SmsBaseFragment implements View.OnClickListener {

    public static final String TAG = "ScapSmsFragment";
    /**
     * Read from the "scapSms" argument in onCreate; it supplies the masked phone, the initial SMS
     * flag and the certificate SMS session id for the apply request.
     */
    private ScapCheckResponse scapCheckResponse;

    /**
     * Written together with sn by ScapApplyObserver after a "0000" apply response and read by
     * getPayParamBundle, so both stay null until that step succeeds.
     */
    String cerReqId ;
    String sn;

    /**
     * One observer per chained step; each is created in onCreate with this fragment as owner.
     */
    ResultObserver<NetResult> applyObserver;
    ResultObserver<NetResult> activateObserver;
    ResultObserver<NetResult> mPaymentObserver;
    /**
     * A single helper sends all four requests; the observers reach it through their owner
     * reference to send the next step.
     */
    SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;




    public ScapSmsFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a "scapSms" parcelable; if they don't, scapCheckResponse is null
        // and the next line throws.
        scapCheckResponse = getArguments().getParcelable("scapSms");
        // Whether the first SMS already went out comes from the check response, not from a request
        // made by this fragment.
        isFirstSendSuccess = scapCheckResponse.isSmsResult();

        // The host must be a BaseActivity or this cast throws ClassCastException.
        mBaseActivity = (BaseActivity) getActivity();
        mPrepareNetDataHelperBuilder = new SdkScapNetHelper<>();
        applyObserver = new ScapApplyObserver(this);
        activateObserver = new ScapActivateObserver(this);
        mPaymentObserver = new PaymentObserver(this);
        mSmsObserver = new SmsBaseFragment$SmsObserver(this);
    }


    @Override
    protected void initData() {
        super.initData();
        // The tip text and the click listeners use views such as mTip and the buttons, so they are
        // set up after super.initData().
        smsTipInit();
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
    }

    // 短信校验的提示信息
    private void smsTipInit() {
        // TextUtils.isEmpty is true for both null and "", so in those cases hidePhone keeps
        // whatever value it already had.
        if (!TextUtils.isEmpty(scapCheckResponse.getMaskPhone()))
            hidePhone = scapCheckResponse.getMaskPhone();

        mTip.setText(ResUtil.getString(R$string.paysdk_sms_check_tip, hidePhone));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R$id.epp_getsms_code) {
            // 获取验证码
            // 隐藏安全键盘
            hideNewPaySafeKeyboardPopWindow();
            ProgressView.getInstance().showProgressView(getActivity(),
                    ResUtil.getString(R$string.paysdk_loading));


            // The resend request carries an empty Bundle, and its reply goes to mSmsObserver from
            // SmsBaseFragment rather than to an observer defined in this class.
            mPrepareNetDataHelperBuilder.sendNetRequest(new Bundle(), 1015,
                    mSmsObserver, SmsResponseInfo.class);


        } else if (id == R$id.next) {
            // 提交短信验证码，申请数字证书
            // 隐藏安全键盘
            hideNewPaySafeKeyboardPopWindow();
            // Trimmed before validation, so " 123456 " is checked and sent as "123456".
            mCode = mEditTextSmsCode.getText().toString().trim();

            // Input rejected by isDigits gets one toast and input rejected by isVerifyCode gets
            // another; only a code passing both checks starts the apply request.
            if (!EpaInputRuleUtil.isDigits(mCode)) {
                ToastUtil.showMessage(R$string.paysdk_sms_error_tip);
            }else if (EpaInputRuleUtil.isVerifyCode(mCode)){
                ProgressView.getInstance().showProgressView(getActivity(),
                        ResUtil.getString(R$string.paysdk_paying_str));
                mPrepareNetDataHelperBuilder.sendNetRequest(getParamBundle(), 1012,
                        applyObserver, ScapApplyResponse.class);
            }else {
                ToastUtil.showMessage(ResUtil.getString(R$string.paysdk2_sms_error_tip));
            }

        } else if (id == R$id.paysdk2_no_sms_protoy) {
            // 没有收到验证短信？
            SdkPopWindow mProtyoPop = new SdkPopWindow(mBaseActivity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The popup takes its title from SdkConfig's agreementTitle and is anchored to
            // rootView.
            mProtyoPop.initCustomPop(SdkConfig.getInstance().agreementTitle, ResUtil.getString(R$string.paysdk_no_sms_tip));
            mProtyoPop.showPopWindow(rootView);
        }
    }

    /**
     * Apply parameters: the session id from the check response, the trimmed code in mCode, the
     * current pay order id, and the host app's name and package.
     */
    private Bundle getParamBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("certSmsSessionId", scapCheckResponse.getCertSmsSessionId());
        bundle.putString("smsCode", mCode);
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        bundle.putString("appName", FunctionUtils.getAppName(getActivity()));
        bundle.putString("appPackage", getActivity().getPackageName());
        return bundle;
    }

    /**
     * Called only from ScapApplyObserver after a "0000" reply. It returns the issued request id
     * and serial together with a PKCS#10 request that CertUtil generates for the current activity.
     */
    final Bundle getActivateParamBundle(ScapApplyResponse response) {
        Bundle bundle = new Bundle();
        bundle.putString("cerReqId", response.getCerReqId());
        bundle.putString("cerSeirlNumber", response.getSn());
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        bundle.putString("pkcs10", CertUtil.generatePkcs10(getActivity(), "<cert-password>", CFCAPublicConstant$CERT_TYPE.values()[1],
                CFCAPublicConstant$CERT_SYS.SINGLE_CERT));
        return bundle;
    }

    /**
     * Writes into the fragment's own arguments Bundle and returns that same object, so the payment
     * request also carries every original argument, such as "scapSms". It is called only after
     * importSignCert has succeeded, so the certificate named by sn is present when signMessage
     * runs.
     */
    final Bundle getPayParamBundle() {
        getArguments().putString("sn", sn);
        getArguments().putString("cerReqId", cerReqId);
        getArguments().putString("signData", "test");
        getArguments().putString("signValue",
                CertUtil.signMessage(getActivity(), "<cert-password>", "test", sn, CFCAPublicConstant$HASH_TYPE.HASH_SHA1, CFCAPublicConstant$SIGN_FORMAT.SIGN_PKCS1));
        return getArguments();
    }


    /**
     * Static nested class, so it holds no implicit reference to the fragment; the explicit owner
     * field plays that role. The other two observers follow the same pattern.
     */
    static class ScapApplyObserver
            implements ResultObserver<NetResult> {
        final ScapSmsFragment owner;

        ScapApplyObserver(ScapSmsFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onUpdate(NetResult result) {
            // The progress view is dismissed before the destroyed-fragment check, so the spinner
            // goes away even when the reply arrives after the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(this.owner.getActivity(), this.owner))
                return;
            // A null result gets a generic server-error toast. A code other than "0000" shows the
            // server's own message, and no further request is sent in either case.
            if (result == null) {
                ToastUtil.showMessage(ResUtil.getString(R$string.paysdk2_server_wrong));
            } else {
                ScapApplyResponse response = (ScapApplyResponse) result.getData();
                if ("0000".equals(result.getResponseCode())) {
                    ProgressView.getInstance().showProgressView(this.owner.getActivity(), ResUtil.getString(R$string.paysdk_paying_str));
                    // Both values are stored before the activate request goes out, because the
                    // payment step later reads them from the fragment through getPayParamBundle.
                    this.owner.sn = response.getSn();
                    this.owner.cerReqId = response.getCerReqId();
                    this.owner.mPrepareNetDataHelperBuilder.sendNetRequest(this.owner.getActivateParamBundle(response),
                            1013, this.owner.activateObserver, ScapActivateResponse.class);
                } else {
                    ToastUtil.showMessage(result.getResponseMessage());
                }
            }
        }
    }

    static class ScapActivateObserver
            implements ResultObserver<NetResult> {
        final ScapSmsFragment owner;

        ScapActivateObserver(ScapSmsFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onUpdate(NetResult result) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(this.owner.getActivity(), this.owner))
                return;
            if (result == null) {
                ToastUtil.showMessage(ResUtil.getString(R$string.paysdk2_server_wrong));
            } else {
                ScapActivateResponse response = (ScapActivateResponse) result.getData();
                if ("0000".equals(result.getResponseCode())) {
                    // If the signing certificate from the response cannot be imported, no payment
                    // request is sent. Instead a dialog appears, and confirming it exits the SDK
                    // with FAILURE.
                    if (CertUtil.importSignCert(this.owner.getActivity(), response.getSignCertPem())) {
                        ProgressView.getInstance().showProgressView(this.owner.getActivity(), ResUtil.getString(R$string.paysdk_paying_str));
                        this.owner.mPrepareNetDataHelperBuilder.sendNetRequest(this.owner.getPayParamBundle(),
                                1014, this.owner.mPaymentObserver, PaymentResponse.class);
                    } else {
                        // ConfirmInfoDialog is configured through static calls, so the listener
                        // and content are set before show is called.
                        ConfirmInfoDialog.setConfirmListener(new ConfirmInfoDialog.ConfirmInterface() {
                            public void onConfirm() {
                                SDKUtils.exitSDK(SNPay$SDKResult.FAILURE);
                            }
                        });
                        ConfirmInfoDialog.setContent(ResUtil.getString(R$string.paysdk_cancel), "数字证书安装失败");
                        ConfirmInfoDialog.show(this.owner.getFragmentManager());
                    }
                } else
                    ToastUtil.showMessage(result.getResponseMessage());
            }
        }
    }

    static class PaymentObserver
            implements ResultObserver<NetResult> {
        final ScapSmsFragment owner;

        PaymentObserver(ScapSmsFragment fragment) {
            owner = fragment;
        }

        @Override
        public void onUpdate(NetResult result) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(this.owner.getActivity(), this.owner))
                return;
            if (result == null) {
                ToastUtil.showMessage(ResUtil.getString(R$string.paysdk2_server_wrong));
            } else {
                result.getData();
                if ("0000".equals(result.getResponseCode())) {
                    // A "0000" payment reply closes the SDK straight away with SUCCESS.
                    SDKUtils.exitSDK(SNPay$SDKResult.SUCCESS);
                } else {
                    // Any other payment code offers no retry: the dialog shows the server message,
                    // and confirming it exits with FAILURE.
                    ConfirmInfoDialog.setConfirmListener(new ConfirmInfoDialog.ConfirmInterface() {
                        public void onConfirm() {
                            SDKUtils.exitSDK(SNPay$SDKResult.FAILURE);
                        }
                    });
                    ConfirmInfoDialog.setContent(ResUtil.getString(R$string.paysdk_cancel), result.getResponseMessage());
                    ConfirmInfoDialog.show(PaymentObserver.this.owner.getFragmentManager());
                }
            }
        }
    }
}
