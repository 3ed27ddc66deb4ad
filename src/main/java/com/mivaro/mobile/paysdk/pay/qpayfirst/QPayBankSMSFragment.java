/*
 * Runs the SMS-code step of a quick-pay card-signing payment. It reads the cashier, card-bin and
 * SMS-send data from its arguments and shows a code field with a 60-second resend countdown. An
 * SMS observer fills that field in automatically. On Next it either runs a validation round that
 * opens a second SMS screen, when the send response's message count is "2", or submits the
 * payment; before submitting, it may first apply for a certificate (request 1012), activate it
 * (1013) and import it. Results return through inner UpdateCallback classes that each dismiss the
 * progress view and stop early once the fragment is destroyed. The arguments bundle mBundle is
 * shared state: the request methods write payOrderId, payModeBean and other keys into it, and the
 * result handlers update it.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.content.Intent;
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

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.PayLeadChecker;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.activation.EppActivateActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.sms.SMSParser;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.fingerprint.FingerPrintGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.QuickPaymentResponse;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;

/**
 * 快捷支付 银行卡短信验证 fragment
 */
public class QPayBankSMSFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the page tag passed to the pause statistics calls in onPause.
     */
    public static final String TAG = "QPayBankSMSFragment";

    /**
     * First entry of the account list from the cashier response; after a successful payment its
     * activation flag and alias type choose the follow-up screen.
     */
    private AccountInfoBean mAccountInfo;
    private OrderInfoBean mOrderInfo;
    private CashierResponseInfoBean mCashierResponseBean;
    /**
     * Current SMS-send data (auth id, session id, serial number, message count). It is replaced
     * after each successful resend and again when the second SMS screen calls back.
     */
    private CashierSendSms mCashierSendSms;
    /**
     * Source of the channel, type, provider and risk codes copied into every PayModeBean built in
     * this class.
     */
    private CardBinCheck mCardBinCheck;

    private EditText mEditTextSmsCode;
    private Button mBtnGetSmsCode, mBtnNext;
    private TextView mTextViewNotReceiveSms;

    /**
     * Countdown that drives the get-code button. It is started in initView and restarted after
     * each successful resend, and cancelled in onDestroy.
     */
    private TimeCount mTimeCount;

    /**
     * Holds the same Bundle object returned by getArguments, so keys the request methods write
     * into it stay there for later requests.
     */
    private Bundle mBundle;
    private View view;
    private BaseActivity mBaseActivity;

    private QPayNetHelper mNetDataHelper;
    private QuickPayPaymentSms mQuickPayPaymentSms;
    private QuickPayPayment mQuickPayPayment;
    private ValidateQuickPayPaymentSms validateQuickPayPaymentSms;
    /**
     * Registered in initView and again after each successful resend, and unregistered once a code
     * has been filled in or in onDestroy.
     */
    private SMSParser mSmsParser = new SMSParser();

    /**
     * Helper for the certificate apply and activate requests, with the two observers that receive
     * their results; all three are built in initNetDataHelper.
     */
    SdkNetDataHelperBuilder scapNetDataHelperBuilder;
    UpdateCallback<CashierResponse> applyObserver;
    UpdateCallback<CashierResponse> activateObserver;
    /**
     * Certificate serial number from the apply response; after a successful import it is added to
     * the security serial list so later installed-certificate lookups can match it.
     */
    private String sn;
    private String cerReqId;
    /**
     * Amount read from the arguments; it is turned into a string with + "" for PayModeBean, so
     * 1999 becomes "1999".
     */
    private long payMoney;
    private String installment;
    /**
     * Read from the host activity's intent, default false. It selects the statistics keys, the
     * failure-dialog buttons and the SDK exit result.
     */
    boolean isFrontCashier;

    /**
     * Label for the status, cost and error statistics; set in onCreate.
     */
    private String moduleName;

    /**
     * 短信监听回调业务接口
     */
    private SMSParser.SmsListener mSmsListener = new SMSParser.SmsListener() {

        // Only type 1 with a non-empty last message id is handled; other notifications are
        // ignored.
        @Override
        public void onSmsChanged(Cursor cursor, int type, String lastSmsID) {
            if (type == 1 && !TextUtils.isEmpty(lastSmsID)) {
                // When the parser finds no code in the message, nothing changes and the observer
                // stays registered for the next message.
                String validateCode = mSmsParser.getValidateCode(lastSmsID);
                if (!TextUtils.isEmpty(validateCode)) {
                    // Setting the text triggers textWatcher, so a 6-character code enables the
                    // Next button without user input.
                    mEditTextSmsCode.setText(validateCode);
                    // Unregisters after the first extracted code so later messages cannot
                    // overwrite it; QuickPayPaymentSms registers the observer again after a
                    // resend.
                    mSmsParser.unregisterSmsObserver();
                }
            }
        }
    };
    /**
     * Set just before the payment request is sent; QuickPayPayment subtracts it from the response
     * time to report the request cost.
     */
    private long startTime = 0;

    /**
     * Reads all request inputs from the arguments. "cashierBean" must be present and its account
     * list must have at least one entry, because getOrderInfo and get(0) are called on them
     * without checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed module label; the same string is used by all three StatisticsReporter calls in
        // this class.
        moduleName = "sdk2.0-\u652f\u4ed8-\u7b7e\u7ea6\u63d0\u4ea4\u652f\u4ed8";
        mBundle = getArguments();
        mCashierResponseBean = mBundle.getParcelable("cashierBean");
        payMoney = mBundle.getLong("payMoney");
        // Comes from the activity's intent rather than the fragment arguments, so every fragment
        // in the same activity sees the same value.
        isFrontCashier = getActivity().getIntent()
                .getBooleanExtra("isFrontCashier", false);
        mOrderInfo = mCashierResponseBean.getOrderInfo();
        mAccountInfo = mCashierResponseBean.getEppAccountUserInfoList().get(0);

        mCardBinCheck = mBundle.getParcelable("cardBinCheck");
        mCashierSendSms = mBundle.getParcelable("cashierSms");
        installment = mBundle.getString("installment");
    }

    /**
     * Order matters: initView starts the countdown and the SMS observer, and initNetDataHelper
     * must run before any click handler uses mNetDataHelper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.paysdk_fragment_eppsmscheck_layout,
                container, false);
        interceptViewClickListener(view);
        initView(view);
        initNetDataHelper();
        return view;
    }

    private void initView(View view) {
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_phone_sms));

        // Kept as BaseActivity for the soft-input hide call and the no-SMS popup.
        mBaseActivity = (BaseActivity) getActivity();

        noPhoneTip = (TextView) view.findViewById(R.id.sms_no_phone_tip);
        phoneTip = (TextView) view.findViewById(R.id.sms_phone_tip);
        phoneTipLab = (TextView) view.findViewById(R.id.sms_phone_lab);
        // Masked phone from the arguments, default "". It is read only here, so a later
        // "maskPhone" written by a resend does not change the tip on screen.
        retainPhoneNo = StringUtil.getBundleString(mBundle, "maskPhone", "");
        showPhoneTip();

        mEditTextSmsCode = (EditText) view.findViewById(R.id.epp_sms_code);

        // Custom keyboard popup bound to the code field. onResume shows it once, and it is
        // dismissed on every click and on pause.
        smsCodeNewPaySafeKeyboardPopWindow = new SafeKeyboardPopWindow(
                getActivity(), mEditTextSmsCode, 3);

        mBtnGetSmsCode = (Button) view.findViewById(R.id.epp_getsms_code);
        mBtnGetSmsCode.setOnClickListener(this);

        mBtnNext = (Button) view.findViewById(R.id.next);
        mBtnNext.setOnClickListener(this);
        // Next stays disabled until textWatcher sees exactly 6 characters.
        mBtnNext.setEnabled(false);

        mEditTextSmsCode.addTextChangedListener(textWatcher);

        TextFieldHelper.bindDigitLimit(mEditTextSmsCode);

        mTextViewNotReceiveSms = (TextView) view.findViewById(R.id.paysdk2_no_sms_protoy);
        mTextViewNotReceiveSms.setOnClickListener(this);

        // 1 * 60 * 1000 = 60000 ms in total with a 1000 ms tick. It starts as soon as the view is
        // built, so the get-code button begins in its counting state.
        mTimeCount = new TimeCount(1 * 60 * 1000, 1000, mBtnGetSmsCode);
        mTimeCount.start();
        // Starts listening for the incoming code right away, before the user asks for a resend.
        mSmsParser.registerSmsObserver(mSmsListener);
    }

    protected TextView noPhoneTip, phoneTip, phoneTipLab;
    String retainPhoneNo;

    /**
     * An empty masked phone shows only the no-phone tip. Otherwise the phone tip and its label are
     * shown, with the label set to the masked number.
     */
    void showPhoneTip() {
        if (TextUtils.isEmpty(retainPhoneNo)) {
            noPhoneTip.setVisibility(View.VISIBLE);
            phoneTip.setVisibility(View.GONE);
            phoneTipLab.setVisibility(View.GONE);

        } else {
            noPhoneTip.setVisibility(View.GONE);
            phoneTip.setVisibility(View.VISIBLE);
            phoneTipLab.setVisibility(View.VISIBLE);
            phoneTipLab.setText(retainPhoneNo);

        }
    }

    /**
     * Registers one callback per request kind on QPayNetHelper: resend SMS, validate the first
     * code, and submit the payment. Responses are routed to these inner classes rather than
     * returned from the send calls.
     */
    private void initNetDataHelper() {
        mNetDataHelper = new QPayNetHelper();
        mQuickPayPaymentSms = new QuickPayPaymentSms();
        mNetDataHelper.setQuickPayPaymentSms(mQuickPayPaymentSms);
        mQuickPayPayment = new QuickPayPayment();
        mNetDataHelper.setQuickPayPayment(mQuickPayPayment);
        validateQuickPayPaymentSms = new ValidateQuickPayPaymentSms();
        mNetDataHelper.setValidateQuickPayPaymentSms(validateQuickPayPaymentSms);

        scapNetDataHelperBuilder = new SdkScapNetHelper();
        applyObserver = new ScapApplyObserver();
        activateObserver = new ScapActivateObserver();
    }

    @Override
    public void onClick(View v) {
        // Runs for every clicked view, so the custom keyboard never stays over the popup, dialogs
        // or progress view that follow.
        hideNewPaySafeKeyboardPopWindow();
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {
            /**获取手机验证码**/
            if (isFrontCashier) {
                // The click statistic key depends on whether this is the front cashier; the
                // request itself is the same for both.
                StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_getsms_code));
            } else {
                StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_standard_getsms_code));
            }
            sendQuickPaySmsRequest();
        } else if (id == R.id.next) {
            /**下一步**/
            if (needSecondSmsCode()) {
                // A message count of "2" means the first code is only validated here; the real
                // submit happens after the second SMS screen returns a code.
                sendValidPaySmsCode();
            } else {
                paySmsSubmit();
            }
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            SdkPopWindow noSmsPop = new SdkPopWindow(mBaseActivity, -1, -2);
            noSmsPop.initCustomPop(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            noSmsPop.showPopWindow(view);
        }

    }

    /**
     * When the security data requires a certificate and none of the listed serial numbers is
     * installed, the payment waits for the apply, activate and import chain, which ends by calling
     * sendQuickPaymentRequest. The click is reported on both paths.
     */
    void paySmsSubmit() {
        if (mCashierResponseBean.getSecurity().isAllNeedCert() && !hasInstallSn()) {
            toScapInstall();
        } else {
            sendQuickPaymentRequest(mEditTextSmsCode.getText().toString().trim());
        }
        StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_signcard_sms_code));
    }

    /**
     * No local digit or rule check happens here, unlike sendQuickPaymentRequest; only the Next
     * button's 6-character gate applies. getSmsInfo must not be null.
     */
    void sendValidPaySmsCode() {
        String phoneCode = mEditTextSmsCode.getText().toString().trim();
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        Bundle bundle = new Bundle();
        bundle.putString("quickAuthId", mCashierSendSms.getQuickAuthId());
        bundle.putString("phoneCode", phoneCode);
        bundle.putString("smsSessionId", mCashierSendSms.getSmsInfo().getSmsSessionId());
        // The result arrives in ValidateQuickPayPaymentSms.
        mNetDataHelper.sendValidateQuickPayPaymentRequest(bundle);
    }

    void toScapInstall() {
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
        // Request code 1012 with the apply observer; the response is parsed as ScapApplyResponse.
        scapNetDataHelperBuilder.sendNetRequest(getCreateScapParamBundle(), 1012, applyObserver, ScapApplyResponse.class);
    }


    private Bundle getCreateScapParamBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        bundle.putString("appName", FunctionUtils.getAppName(getActivity()));
        bundle.putString("appPackage", getActivity().getPackageName());
        return bundle;
    }

    /**
     * Builds the activation request from the apply response's request id and serial number, plus a
     * PKCS#10 certificate request generated on the device.
     */
    private Bundle getActivateParamBundle(ScapApplyResponse response) {
        Bundle bundle = new Bundle();
        bundle.putString("cerReqId", response.getCerReqId());
        bundle.putString("cerSeirlNumber", response.getSn());
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        bundle.putString("pkcs10", CertificateUtil.generateCertRequest(getActivity(), "YOUR_CERT_PASSWORD", CFCAPublicConstant.CERT_TYPE.values()[1], CFCAPublicConstant.CERT_SYS.SINGLE_CERT));
        return bundle;
    }

    //二次握手发送验证码bundle
    private Bundle getSecondSmsCodeParamBundle() {
        // payOrderId comes from the send response first, then the order info, then the global
        // SNPay value, using the first non-empty one.
        Bundle mBundleData = new Bundle();
        mBundleData.putString("maskPhone", retainPhoneNo);
        if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId())) {
            mBundleData.putString("payOrderId", mCashierSendSms.getPayOrderId());
        } else if (!TextUtils.isEmpty(mOrderInfo.getPayOrderId())) {
            mBundleData.putString("payOrderId", mOrderInfo.getPayOrderId());
        } else {
            mBundleData.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        }
        mBundleData.putString("smsType", "SVS");
        mBundleData.putStringArray("merchantOrderIds", mBundle.getStringArray("merchantOrderIds"));
        mBundleData.putString("orderType", mBundle.getString("orderType"));

        // Unlike the resend request, this carries the current quick auth id, so the second SMS
        // screen continues the same authorization.
        PayModeBean _PayModeBean = new PayModeBean();
        _PayModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
        _PayModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
        _PayModeBean.setProviderCode(mCardBinCheck.getProviderCode());
        _PayModeBean.setRcsCode(mCardBinCheck.getRcsCode());
        _PayModeBean.setQuickAuthId(mCashierSendSms.getQuickAuthId());
        _PayModeBean.setQuickPayScene("QuickSignPay");
        _PayModeBean.setPayMoney(payMoney + "");
        mBundleData.putParcelable("payModeBean", _PayModeBean);

        // Sales stamps, coupons and the card details are passed through from the arguments
        // unchanged for the second SMS screen.
        mBundleData.putParcelableArrayList("salesModeStamp", mBundle.getParcelableArrayList("salesModeStamp"));
        mBundleData.putParcelableArrayList("selectedCoupons", mBundle.getParcelableArrayList("selectedCoupons"));

        mBundleData.putString("bankName", mBundle.getString("bankName"));
        mBundleData.putString("certNo", mBundle.getString("certNo"));
        mBundleData.putString("cardType", mBundle.getString("cardType"));
        mBundleData.putString("cvv", mBundle.getString("cvv"));
        mBundleData.putString("expYear", mBundle.getString("expYear"));
        mBundleData.putString("expMonth", mBundle.getString("expMonth"));
        mBundleData.putString("mobileNo", mBundle.getString("mobileNo"));
        mBundleData.putString("cardHolderName", mBundle.getString("cardHolderName"));
        mBundleData.putString("cardNo", mBundle.getString("cardNo"));


        return mBundleData;
    }

    /**
     * 请求发送手机验证码
     */
    private void sendQuickPaySmsRequest() {
        // Writes into the shared arguments bundle, so the payOrderId and payModeBean set here
        // remain for later requests until they are overwritten.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // A send-response id that is empty or the literal string "null" counts as absent, and the
        // order info id is used instead.
        if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
            mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
        } else {
            mBundle.putString("payOrderId", mOrderInfo.getPayOrderId());
        }
        PayModeBean _PayModeBean = new PayModeBean();
        _PayModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
        _PayModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
        _PayModeBean.setProviderCode(mCardBinCheck.getProviderCode());
        _PayModeBean.setRcsCode(mCardBinCheck.getRcsCode());
        // An empty auth id is sent with each resend; the new auth id arrives in the response
        // stored by QuickPayPaymentSms.
        _PayModeBean.setQuickAuthId("");
        _PayModeBean.setQuickPayScene("QuickSignPay");
        _PayModeBean.setPayMoney(payMoney + "");
        mBundle.putParcelable("payModeBean", _PayModeBean);

        //发送验证码
        mNetDataHelper.sendQuickPayPaymentSmsRequest(mBundle);

    }

    /**
     * 请求快捷支付
     */
    private void sendQuickPaymentRequest(String phoneCode) {
        // Two checks in order: digits only, then the code must match the rule from the arguments,
        // with each failure giving its own toast. Only when both pass is the progress view shown
        // and the request sent.
        String validateCodeRule = StringUtil.getBundleString(mBundle, "phoneValidateCodeRule", "");

        if (!EpaInputRuleUtil.isDigits(phoneCode)) {
            ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
        } else if (!StringUtil.matches(phoneCode, validateCodeRule)) {
            ToastUtil.showMessage(R.string.paysdk2_sms_error_tip);
        } else {
            // Hides the system soft input before the blocking progress view appears.
            FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));

            if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId()) && !"null".equals(mCashierSendSms.getPayOrderId())) {
                mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
            } else {
                mBundle.putString("payOrderId", mOrderInfo.getPayOrderId());
            }
            mBundle.putString("smsCode", phoneCode);
            // The SMS type and payment scene come from the latest send response, unlike the fixed
            // "QuickSignPay" scene in the resend request.
            mBundle.putString("smsType", mCashierSendSms.getSmsType());

            if (!TextUtils.isEmpty(installment)) {
                mBundle.putString("installment", installment);
            }

            PayModeBean _PayModeBean = new PayModeBean();
            _PayModeBean.setPayChannelCode(mCardBinCheck.getPayChannelCode());
            _PayModeBean.setPayTypeCode(mCardBinCheck.getPayTypeCode());
            _PayModeBean.setProviderCode(mCardBinCheck.getProviderCode());
            _PayModeBean.setRcsCode(mCardBinCheck.getRcsCode());
            _PayModeBean.setQuickAuthId(mCashierSendSms.getQuickAuthId());
            _PayModeBean.setQuickPayScene(mCashierSendSms.getQuickPayScene());

            _PayModeBean.setPayMoney(payMoney + "");
            mBundle.putParcelable("payModeBean", _PayModeBean);

            // Session id and serial number tie this payment to the SMS that was sent; getSmsInfo
            // must not be null.
            mBundle.putString("smsSessionId", mCashierSendSms.getSmsInfo().getSmsSessionId());
            mBundle.putString("paySerialNum", mCashierSendSms.getSmsInfo().getPaySerialNum());

            //加上签名
            mBundle.putBoolean("needCert", mCashierResponseBean.getSecurity().isAllNeedCert());

            if (mCashierResponseBean.getSecurity().isAllNeedCert()) {
                String[] sns = mCashierResponseBean.getSecurity().getCerSeirlNumberList();
                // Takes the installed serial that FunctionUtils finds among the server's list. The
                // result is compared with "" through equals, so it must not be null.
                String sn = FunctionUtils.findInstalledSn(getActivity(), sns);
                if (!sn.equals("")) {
                    mBundle.putBoolean("isNeedCert", true);
                    mBundle.putString("sn", sn);
                    String signData = "test";
                    mBundle.putString("signData", signData);
                    // Signs with SHA-1 hashing in PKCS#1 format using the certificate matched by
                    // sn.
                    String signValue = CertificateUtil.signHashData(getActivity(), "YOUR_CERT_PASSWORD", signData, sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
                    mBundle.putString("signValue", signValue);
                }
            }

            // The start time is taken just before the send, so the reported cost covers only the
            // network round trip and response handling.
            startTime = System.currentTimeMillis();
            StatisticsReporter.reportStatus(moduleName);
            mNetDataHelper.sendQuickPayPaymentRequest(mBundle);
        }
    }

    /**
     * Returns true when FunctionUtils finds any installed serial from the server's list; an empty
     * result means none was found.
     */
    private boolean hasInstallSn() {
        String[] sns = mCashierResponseBean.getSecurity().getCerSeirlNumberList();
        String sn = FunctionUtils.findInstalledSn(getActivity(), sns);
        if (!sn.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 短信验证码--免短信再支付成功业务逻辑
     */
    public void executePaySuccess(QuickPaymentResponse response) {
        // The guide checks run in a fixed order (single-click, fingerprint, jot pay), and each is
        // skipped for direct pay, so the first matching lead wins. For example, lead info that
        // qualifies for both fingerprint and jot pay opens only the fingerprint guide. With no
        // match, the SDK exits with SUCCESS.
        String jotPayTip = response.getJotPayTip();
        String jotPayAgreement = response.getJotPayAgreement();
        if (!SNPay.getInstance().isDirectPay && PayLeadChecker.getInstance().isSingleClickPayLead(response.getLeadInfo())) {
            Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
            intent.putExtra("singleClickPayLeadInfo", mCashierResponseBean.getSingleClickPayBackLeadInfo());
            startActivity(intent);
        } else if (!SNPay.getInstance().isDirectPay && PayLeadChecker.getInstance().isFingerPrintLead(response.getLeadInfo())) {
            Intent intent = new Intent(getActivity(), FingerPrintGuideActivity.class);
            startActivity(intent);
        } else if (!SNPay.getInstance().isDirectPay && PayLeadChecker.getInstance().isJotPayLead(response.getLeadInfo())) {
            Intent intent = new Intent(getActivity(), FlashingPayActivity.class);
            // A null tip is replaced by "" before being put into the intent.
            intent.putExtra("tipMsg", jotPayTip == null ? "" : jotPayTip);
            intent.putExtra("jotPayAgreement", jotPayAgreement);
            startActivity(intent);
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }

    /**
     * Cancels outstanding network requests, then the countdown, then the SMS observer, so no
     * callback touches this fragment after it is gone.
     */
    @Override
    public void onDestroy() {
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mSmsParser.unregisterSmsObserver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // When the sign-card fragment is still registered under its simple class name, its title
        // is restored as this screen's view goes away.
        if (getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName()) != null) {
            ((QPaySignCardFragment) getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName())).setQpaySingCardFragmentTitle();
        }

        super.onDestroyView();
    }

    /**
     * 添加自定义键盘相关
     */
    private SafeKeyboardPopWindow smsCodeNewPaySafeKeyboardPopWindow;


    /**
     * Lets onResume show the custom keyboard only the first time; later resumes leave it hidden.
     */
    protected boolean isInitShowKeyBoard = true;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables Next only when the trimmed text is exactly 6 characters: "12345" and
            // "1234567" keep it disabled, while "123456" enables it.
            String phoneCode = mEditTextSmsCode.getText().toString().trim();

            if (phoneCode.length() == 6) {
                mBtnNext.setEnabled(true);
            } else {
                mBtnNext.setEnabled(false);
            }

        }
    };

    // 关闭键盘
    private void hideNewPaySafeKeyboardPopWindow() {
        if (smsCodeNewPaySafeKeyboardPopWindow != null) {
            smsCodeNewPaySafeKeyboardPopWindow.dismiss();
        }
    }

    /**
     * 判断是否需要二次握手
     */
    private boolean needSecondSmsCode() {

        // Only the exact string "2" selects the two-step flow; null, "1" or any other value goes
        // straight to payment.
        if ("2".equals(mCashierSendSms.getMsgCount())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles the first-code validation. On "0000" it opens the second SMS screen, whose callback
     * replaces mCashierSendSms and submits the payment with the second code. A Volley error shows
     * nothing beyond closing the progress view.
     */
    private class ValidateQuickPayPaymentSms implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse object) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(),
                    QPayBankSMSFragment.this)) {
                return;
            }

            if (object.getVolleyError() == null) {
                if ("0000".equals(object.getResponseCode())) {
                    QPayBankSecondSMSFragment secondSMSFragment = new QPayBankSecondSMSFragment();
                    // The bundle is built at this moment, so it uses the current mCashierSendSms
                    // and retainPhoneNo.
                    secondSMSFragment.setArguments(getSecondSmsCodeParamBundle());
                    secondSMSFragment.setSecondSmsListener(new QPayBankSecondSMSFragment.SecondSmsListener() {
                        @Override
                        public void onSmsCallBack(CashierSendSms cashierSendSms, String phoneCode) {
                            mCashierSendSms = cashierSendSms;
                            sendQuickPaymentRequest(phoneCode);
                        }
                    });

                    ((BaseActivity) getActivity()).addFullScreenFragmentWithoutAnim(secondSMSFragment, "QPayBankSecondSMSFragment", true);

                } else {
                    String sdkmegs = object.getResponseMsg();
                    String helplink = object.getHelpLink();
                    // A help link takes priority and shows a help dialog; otherwise a non-null
                    // message is toasted.
                    if (!TextUtils.isEmpty(helplink)) {
                        CommonUtils.showHelpDialog(getActivity(), sdkmegs, helplink);
                    } else if (sdkmegs != null) {
                        ToastUtil.showMessage(sdkmegs);
                    }
                }
            }

        }

    }

    /**
     * Handles a resend. On "0000" it restarts the countdown, listens for the new SMS again and
     * replaces mCashierSendSms with the response attachment.
     */
    private class QuickPayPaymentSms implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse object) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(),
                    QPayBankSMSFragment.this)) {
                return;
            }
            if ("0000".equals(object.getResponseCode())) {
                mTimeCount.start();
                mSmsParser.registerSmsObserver(mSmsListener);
                mCashierSendSms = (CashierSendSms) object.getAttachment();

                // The toast names the masked phone when the response has one and uses a generic
                // success text otherwise.
                String hidePhone = mCashierSendSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(hidePhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, hidePhone));
                }

                // Keeps the new payOrderId and masked phone in the shared bundle for later
                // requests; an empty or "null" id leaves the old value in place.
                if (!TextUtils.isEmpty(mCashierSendSms.getPayOrderId())
                        && !"null".equals(mCashierSendSms.getPayOrderId())) {
                    mBundle.putString("payOrderId", mCashierSendSms.getPayOrderId());
                }

                if (!TextUtils.isEmpty(hidePhone)) {
                    mBundle.putString("maskPhone", hidePhone);
                }
            } else if (object.getResponseMsg() != null) {
                ToastUtil.showMessage(object.getResponseMsg());
            }
        }

    }

    /**
     * Handles the payment result. A network error is only reported to statistics. Otherwise the
     * cost is reported and the response code chooses a success follow-up screen or a failure
     * dialog.
     */
    private class QuickPayPayment implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse object) {
            ProgressView.getInstance().dismissProgress();
            // Measured before the destroyed check and only when login is enabled, otherwise "".
            // For example, a payment start 1500 ms earlier gives "1500".
            String startTimeGap = "";
            if (ConfigCashier.getInstance().isLoginEnabled()) {
                startTimeGap = String.valueOf(System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime());
            }
            if (ActivityUtil.isFragmentDestory(getActivity(),
                    QPayBankSMSFragment.this)) {
                return;
            }
            if (object.getVolleyError() != null) {
                VolleyError error = object.getVolleyError();
                //测速上报
                String url = UrlConfig.getInstance().sdkServiceUrl + "pays/signQuickPays.do";
                StatisticsReporter.reportError(moduleName, url, error.getClass().getSimpleName(), " $ " + error.getMessage());
            } else {
                //测速上报
                long costTime = System.currentTimeMillis() - startTime;
                StatisticsReporter.reportCost(moduleName, costTime);

                if ("0000".equals(object.getResponseCode())) {
                    QuickPaymentResponse response = (QuickPaymentResponse) object
                            .getAttachment();
                    // "T" marks a successful payment for the monitor; the failure branch sends "F"
                    // with the same time gap.
                    SDKUtils.startSdkMonitor("T", startTimeGap);
                    SNPay.getInstance().setFirstQuickPayment(true);

                    String payOrderId = response.getPayOrderId();
                    String completeUserInfoSwitch = response.getCompleteUserInfoSwitch();

                    // A returned payOrderId updates both the global SNPay value and the shared
                    // bundle.
                    if (payOrderId != null) {
                        //更新
                        SNPay.getInstance().setPayOrderId(payOrderId);
                        mBundle.putString("payOrderId", payOrderId);
                    }

                    // Activated accounts go to LoginPaySuccessActivity when the lead asks for
                    // binding user info, which also finishes the host activity; otherwise they go
                    // to executePaySuccess.
                    if (mAccountInfo.isIsActivate()) {
                        if (PayLeadChecker.getInstance().isBindUserLead(response.getLeadInfo())) {
                            //绑定用户信息引导
                            Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("payMoney", payMoney);
                            bundle.putBoolean("bindSmsSwitch", response.isBindSmsSwitch());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            executePaySuccess(response);
                        }
                    } else {
                        // For accounts that are not activated, an empty alias type or "3" goes
                        // straight to success handling. Other alias types open the info-completion
                        // screen only when the switch is "1".
                        if (TextUtils.isEmpty(mAccountInfo.getAliasType())
                                || "3".equals(mAccountInfo.getAliasType())) {
                            executePaySuccess(response);
                        } else {
                            //补充用户信息
                            if (!TextUtils.isEmpty(completeUserInfoSwitch) && "1".equals(completeUserInfoSwitch)) {
                                // The activity is started without finishing the host activity.
                                Intent intent = new Intent(getActivity(), EppActivateActivity.class);

                                Bundle bundle = new Bundle();
                                bundle.putString("quickAuthId", mCashierSendSms.getQuickAuthId());
                                bundle.putString("totalFee", mBundle.getString("totalFee"));
                                bundle.putString("mobileNo", mBundle.getString("mobileNo"));
                                bundle.putString("aliasType", mAccountInfo.getAliasType());
                                bundle.putBoolean("isBindPhone", mAccountInfo.isIsBindPhone());
                                bundle.putBoolean("isNeedBankPhone", getArguments().getBoolean("isNeedBankPhone"));
                                bundle.putString("userName", mAccountInfo.getUserName());
                                bundle.putString("userAccount", mAccountInfo.getAccountNo());
                                bundle.putString("salesDesc", response.getSalesDesc());
                                bundle.putBoolean("leadJotPay", response.isLeadJotPay());
                                bundle.putString("jotPayTip", response.getJotPayTip());
                                bundle.putString("jotPayAgreement", response.getJotPayAgreement());
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } else {
                                executePaySuccess(response);
                            }
                        }

                    }
                } else {
                    // The help link is checked first, then codes 0218 and 0219 get a toast only;
                    // every other code gets a dialog chosen by its code.
                    SDKUtils.startSdkMonitor("F", startTimeGap);
                    String errorCode = object.getResponseCode();
                    String errorMsg = object.getResponseMsg();
                    String helplink = object.getHelpLink();
                    if (!TextUtils.isEmpty(helplink)) {
                        CommonUtils.showHelpDialog(getActivity(), errorMsg, helplink);
                    } else if ("0218".equals(errorCode)
                            || "0219".equals(errorCode)) {
                        ToastUtil.showMessage(errorMsg);
                    } else {
                        Bundle customBundle;
                        // 0206 exits with ABORT on confirm, 0234 with SUCCESS, and 0235 or 0236
                        // with ERROR.
                        if ("0206".equals(errorCode)) {
                            customBundle = new Bundle();
                            CustomDialog.setLeftBtnTxt(customBundle, R.string.paysdk_confrim);
                            CustomDialog.setContent(customBundle, errorMsg);
                            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomDialog.dismissDialog();
                                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                }
                            });
                        } else if ("0220".equals(errorCode)) {
                            customBundle = new Bundle();
                            CustomDialog.setLeftBtnTxt(customBundle, R.string.paysdk_confrim);
                            CustomDialog.setContent(customBundle, errorMsg);
                            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomDialog.dismissDialog();
                                }
                            });
                            // The 0220 dialog only closes itself and is shown here with an early
                            // return, so setCancelable(false) below does not apply to it.
                            CustomDialog.show(getFragmentManager(), customBundle);
                            return;
                        } else if ("0234".equals(errorCode)) {
                            customBundle = new Bundle();
                            CustomDialog.setLeftBtnTxt(customBundle, R.string.paysdk_confrim);
                            CustomDialog.setContent(customBundle, errorMsg);
                            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomDialog.dismissDialog();
                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                }
                            });
                        } else if ("0235".equals(errorCode)
                                || "0236".equals(errorCode)) {
                            customBundle = new Bundle();
                            CustomDialog.setLeftBtnTxt(customBundle, R.string.paysdk_confrim);
                            CustomDialog.setContent(customBundle, errorMsg);
                            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomDialog.dismissDialog();
                                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                                }
                            });
                        } else {
                            // An empty message falls back to the failure text, with the code in
                            // brackets when present. For example, code "9999" gives the failure
                            // text followed by "(9999)".
                            if (TextUtils.isEmpty(errorMsg)) {
                                if (!TextUtils.isEmpty(errorCode)) {
                                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                                } else {
                                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                                }
                            }
                            customBundle = new Bundle();
                            // The front cashier gets one back button that exits with ABORT.
                            // Otherwise cancel exits with FAILURE, and a second button opens
                            // another payment channel and finishes the activity.
                            if (isFrontCashier) {
                                CustomDialog.setLeftBtnTxt(customBundle, R.string.paysdk_front_back);
                            } else {
                                CustomDialog.setLeftBtnTxt(customBundle, R.string.paysdk_cancel);
                                CustomDialog.setRightBtnTxt(customBundle, R.string.paysdk_select_other_payment);
                            }
                            CustomDialog.setContent(customBundle, errorMsg);
                            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomDialog.dismissDialog();
                                    if (isFrontCashier) {
                                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                    } else {
                                        SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                                    }
                                }
                            });
                            if (!isFrontCashier) {
                                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CustomDialog.dismissDialog();
                                        SDKUtils.toPayNewChannel(getActivity(), NewStrs.SDKDEFAULTMODULE);
                                        getActivity().finish();
                                    }
                                });
                            }
                        }
                        // Shown as non-cancelable, so the user must choose one of the buttons.
                        CustomDialog.show(getFragmentManager(), customBundle).setCancelable(false);
                    }
                    return;
                }
            }

        }
    }

    /**
     * On "0000" it stores the serial number and request id, shows the progress view again because
     * it was dismissed at the top, and sends the activation request 1013. A null response gives a
     * generic server error toast; any other code toasts the server message.
     */
    class ScapApplyObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse object) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(),
                    QPayBankSMSFragment.this)) {
                return;
            }
            if (object == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                ScapApplyResponse response = (ScapApplyResponse) object.getAttachment();
                if ("0000".equals(object.getResponseCode())) {
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                    sn = response.getSn();
                    cerReqId = response.getCerReqId();
                    scapNetDataHelperBuilder.sendNetRequest(getActivateParamBundle(response), 1013, activateObserver, ScapActivateResponse.class);
                } else {
                    String errorMsg = object.getResponseMsg();
                    ToastUtil.showMessage(errorMsg);
                }
            }
        }
    }

    /**
     * On "0000" it imports the returned PEM certificate. After a successful import it adds the
     * serial to the security list and submits the payment with the code currently in the field.
     */
    class ScapActivateObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse object) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(),
                    QPayBankSMSFragment.this)) {
                return;
            }

            if (object == null) {

                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));

            } else {
                ScapActivateResponse response = (ScapActivateResponse) object.getAttachment();
                if ("0000".equals(object.getResponseCode())) {
                    String cerStr = response.getSignCertPem();
                    if (CertificateUtil.importCertificate(getActivity(), cerStr)) {
                        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                        if (mCashierResponseBean != null) {
                            // Without this update, a later hasInstallSn check would not see the
                            // new certificate and would start the install chain again.
                            mCashierResponseBean.getSecurity().updateCerSeirlNumberList(sn);
                        }
                        sendQuickPaymentRequest(mEditTextSmsCode.getText().toString().trim());
                    } else {
                        // A failed import shows a confirm dialog whose button exits the SDK with
                        // FAILURE.
                        ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                            }
                        });
                        ConfirmInfoDialog.setDialogTexts(ResUtil.getString(R.string.paysdk_cancel), "数字证书安装失败");
                        ConfirmInfoDialog.showDialog(getFragmentManager());
                    }
                } else {
                    String errorMsg = object.getResponseMsg();
                    ToastUtil.showMessage(errorMsg);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Dismisses the custom keyboard so it does not stay over another screen.
        hideNewPaySafeKeyboardPopWindow();

        // Reports the shared page pause and one of two page keys chosen by isFrontCashier,
        // mirroring the keys used in onResume.
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_sms), QPayBankSMSFragment.TAG);
        if (isFrontCashier) {
            StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_signsms_pay), QPayBankSMSFragment.TAG);
        } else {
            StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_signsms_pay), QPayBankSMSFragment.TAG);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_addcard_sms));
        if (isFrontCashier) {
            StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_signsms_pay));
        } else {
            StatisticUtil.onPageResume(QPayBankSMSFragment.this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_signsms_pay));
        }

        // Shows the custom keyboard automatically only on the first resume; the flag is cleared
        // before showing it.
        if (smsCodeNewPaySafeKeyboardPopWindow != null && isInitShowKeyBoard) {
            isInitShowKeyBoard = false;
            smsCodeNewPaySafeKeyboardPopWindow.showKeyboard();
        }
    }
}
