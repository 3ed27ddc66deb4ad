/*
 * Runs the SMS-code confirmation step of a transfer payment: it shows the masked phone number,
 * lets the user request or resend a code, auto-fills a code reported by the SMS listener, and
 * submits the code with channel, order and optional certificate-signature data. onCreate pulls the
 * order, chosen channel and first sales mode from the arguments, and onCreateView builds the views
 * and works out the amount to pay. The send and pay requests share one PayRequest instance, and
 * each request's answer goes to its own callback class. After a successful resend, the stored
 * SmsResponseInfo replaces the initial PaymentResponse as the source of order id, SMS type and
 * session data for later requests. The pay callback turns the server's response code into a toast,
 * a dialog or a result sent through PayResultDispatcher.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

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
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.activation.EppBindPhoneFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.BasePayRequest;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.PayRequest;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.dialog.sms.SmsObserverManager;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.ButtonCountDown;
import com.mivaro.mobile.transfersdk.pay.common.util.CertUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.SmsCodeValidator;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;

import java.util.ArrayList;

/**
 * 短信支付
 */
public class SdkSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SdkSMSFragment.class.getSimpleName();
    /**
     * 未获取到手机号码提示
     */
    protected TextView noPhoneTipView;
    /**
     * 手机号码提示
     */
    protected TextView phoneTipView;
    /**
     * 手机号码
     */
    protected TextView phoneLabelView;
    /**
     * 隐藏手机号码
     */
    protected String hidePhone;

    /**
     * 短信发送标记
     */
    boolean sendSmsStatus;
    /**
     * 短信输入框
     */
    EditText smsCodeEdit;
    /**
     * 下一步
     */
    Button nextButton;
    /**
     * 统计id
     */
    private String statName;
    /**
     * 安全键盘
     */
    protected SafeKeyboardPopWindow safeKeyboard;
    /**
     * 支付请求
     */
    private BasePayRequest smsRequester;
    /**
     * 支付回调
     */
    private ResponseCallback<ResultBean> payCallback;
    /**
     * 发送短信
     */
    private ResponseCallback<ResultBean> sendSmsCallback;
    /**
     * 支付方式索引
     */
    int payModeIndex;
    /**
     * 短信支付响应bean
     */
    private SmsResponseInfo smsResponseInfo;
    /**
     * 选中支付方式的信息
     */
    private PayChannelInfoBean payChannelInfo;
    /**
     * 下单返回
     */
    private CashierResponseInfoBean cashierBean;
    /**
     * 支付金额
     */
    private long payMoney;
    /**
     * 短信支付返回的响应bean
     */
    private PaymentResponse paymentResponse;
    /**
     * 营销方式信息集合
     */
    private ArrayList<SalesModeBean> salesModeList;
    /**
     * 营销信息
     */
    private SalesModeBean salesMode;
    /**
     * 短信验证码
     */
    private String smsCode;
    /**
     * 发送验证码
     */
    private Button getSmsCodeButton;
    /**
     * 发送短信验证码计时器
     */
    private ButtonCountDown countdownButton;
    /**
     * activity
     */
    private BaseActivity baseActivity;
    /**
     * 没有短信验证码textview
     */
    private TextView noSmsProtocolView;
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 短信监听管理
     */
    private SmsObserverManager countdownTimer = new SmsObserverManager();
    /**
     * Set just before the pay request is sent; PayResultCallback subtracts it from the current
     * time to report how long the request took.
     */
    private long requestStartTime = 0;
    /**
     * Makes the listener's onError run its toast and button reset only once per send; a successful
     * resend in SendSmsCallback sets it back to false.
     */
    private boolean errorFlag = false;
    /**
     * Registered with countdownTimer when a code has been sent, either at view creation when the
     * initial response says so or after a successful resend.
     */
    private SmsObserverManager.SmsListener timerListener = new SmsObserverManager.SmsListener() {
        @Override
        public void onSmsCodeFill(String code) {
            // Setting the text fires the TextWatcher, so a 6-character code enables the next
            // button without typing; the cursor is then moved to the end of the filled code.
            smsCodeEdit.setText(code);
            smsCodeEdit.setSelection(code.length());
        }

        //发送验证码错误
        @Override
        public void onError() {
            if (!errorFlag) {
                errorFlag = true;
                ToastUtil.showMessage(R.string.paysdk2_sms_send_error);
                // Enables the get-code button again with the resend label, so the user can ask for
                // a new code after the send error.
                getSmsCodeButton.setEnabled(true);
                getSmsCodeButton.setText(ResUtil.getString(R.string.paysdk2_resend_smscode_time));
            }
        }

        // Nothing needs releasing here.
        @Override
        public void onDispose() {

        }
    };
    /**
     * 标识，is needs keyboard
     */
    protected boolean needsKeyboardFocus = true;

    /**
     * Reads the arguments "checkedModel", "paySms" and "chasierBean"; the arguments and the
     * cashier bean must be present, or the first getter call on them throws. The shared requester
     * and both callbacks are created once here and reused for every send and pay request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statName = "sdk2.0-转账-短信提交支付";
        payModeIndex = getArguments().getInt("checkedModel");
        paymentResponse = getArguments().getParcelable("paySms");
        cashierBean = getArguments().getParcelable("chasierBean");
        // Only the first sales mode is used; a null or empty list leaves salesMode null, so no
        // discount is subtracted and no "salseMode" goes into either request.
        salesModeList = cashierBean.getChannelSalesModeOutCardStamp();
        if (salesModeList != null && salesModeList.size() > 0) {
            salesMode = salesModeList.get(0);
        }
        // The entry at the checked index supplies the provider, pay type, channel and rcs codes
        // sent with both the SMS and the pay request.
        payChannelInfo = cashierBean.getPayModeStamp().get(payModeIndex);
        // The host activity must be a BaseActivity, or this cast throws; it is later used to hide
        // the keyboard and to anchor the no-SMS popup.
        baseActivity = (BaseActivity) getActivity();
        smsRequester = new PayRequest<>();
        payCallback = new PayResultCallback();
        sendSmsCallback = new SendSmsCallback();
    }

    /**
     * Wires the views, works out payMoney from the order total minus the sales-mode amount, and
     * starts the countdown and SMS listener at once if the server reports the code as already
     * sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.transfer_fragment_eppsmscheck_layout,
                container, false);
        rootView = v;
        setTitleText(getString(R.string.paysdk_title_phone_sms));
        interceptClicks(v);
        noPhoneTipView = v.findViewById(R.id.sms_no_phone_tip);
        phoneTipView = v.findViewById(R.id.sms_phone_tip);
        phoneLabelView = v.findViewById(R.id.sms_phone_lab);
        // The masked phone comes from the initial SMS info when present; with no SMS info,
        // hidePhone stays null and updatePhoneTip shows the no-phone tip.
        if (paymentResponse.getSmsInfo() != null) {
            hidePhone = paymentResponse.getSmsInfo().getHidePhone();
        }
        updatePhoneTip();
        // True only when SMS info exists and its send flag is set.
        sendSmsStatus = paymentResponse.getSmsInfo() != null && paymentResponse.getSmsInfo().isSendSmsStatus();
        smsCodeEdit = v.findViewById(R.id.epp_sms_code);
        safeKeyboard = new SafeKeyboardPopWindow(this.getActivity(), smsCodeEdit, 3);
        safeKeyboard.markLongPressed();
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Only a trimmed length of exactly 6 enables the next button: "12345" leaves it
                // disabled, and "123456" or " 123456 " enables it. The watcher relies on
                // nextButton, which is assigned further down.
                if (smsCodeEdit.getText().toString().trim().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        TextFieldHelper.bindDigitLimit(smsCodeEdit);
        getSmsCodeButton = v.findViewById(R.id.epp_getsms_code);
        nextButton = v.findViewById(R.id.next);
        // Starts disabled because the input is empty when the view is created.
        nextButton.setEnabled(false);
        noSmsProtocolView = v.findViewById(R.id.paysdk2_no_sms_protoy);
        getSmsCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsProtocolView.setOnClickListener(this);
        countdownButton = new ButtonCountDown(getSmsCodeButton);
        // If the total fee can't be parsed, the error is logged and payMoney keeps its current
        // value, which is 0 on first creation.
        try {
            payMoney = Long.parseLong(cashierBean.getOrderInfo().getTotalFee());
        } catch (Exception e) {
            EpaLog.errorLog("money parse error");
        }
        // Subtracts the sales-mode amount, so a total fee of "10000" with an order sale amount of
        // "500" gives 9500; a parse failure here keeps the undiscounted total.
        if (salesMode != null) {
            try {
                long salesMoeny = Long
                        .parseLong(salesMode.getOrderSaleAmount());
                payMoney = payMoney - salesMoeny;
            } catch (Exception e) {
                EpaLog.errorLog("money parse error");
            }
        }
        // The server already sent a code with the order response, so the resend countdown and the
        // SMS listener start without a tap.
        if (sendSmsStatus) {
            countdownButton.start();
            countdownTimer.register(timerListener);
        }
        return v;
    }

    /**
     * 隐藏手机号为空时显示无手机号提示，否则显示手机号码。
     */
    final void updatePhoneTip() {
        // Both null and "" count as empty and show the no-phone tip. The method runs at view
        // creation and again after a resend returns a masked phone.
        if (TextUtils.isEmpty(this.hidePhone)) {
            noPhoneTipView.setVisibility(View.VISIBLE);
            phoneTipView.setVisibility(View.GONE);
            phoneLabelView.setVisibility(View.GONE);
        } else {
            noPhoneTipView.setVisibility(View.GONE);
            phoneTipView.setVisibility(View.VISIBLE);
            phoneLabelView.setVisibility(View.VISIBLE);
            phoneLabelView.setText(this.hidePhone);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles three views: the get-code button sends an SMS request, next submits the code,
        // and the no-SMS text opens a help popup.
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {
            // The loading dialog stays up until SendSmsCallback dismisses it.
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            Bundle smsBundle = new Bundle();
            smsBundle.putString("providerCode", payChannelInfo.getProviderCode());
            smsBundle.putString("payTypeCode", payChannelInfo.getPayTypeCode());
            smsBundle.putString("payChannelCode", payChannelInfo.getPayChannelCode());
            smsBundle.putString("rcsCode", payChannelInfo.getRcsCode());
            String payOrderId = "";
            String scenes = "";
            String smsType = "";
            // After a successful resend, smsResponseInfo takes precedence. Before that, the
            // initial paymentResponse supplies the order id and SMS type, and quickPayScene is
            // sent as "".
            if (smsResponseInfo != null) {
                payOrderId = smsResponseInfo.getPayOrderId();
                scenes = smsResponseInfo.getQuickPayScene();
                smsType = smsResponseInfo.getSmsType();
            } else {
                payOrderId = paymentResponse.getPayOrderId();
                smsType = paymentResponse.getSmsType();
            }
            smsBundle.putString("smsType", smsType);
            smsBundle.putString("quickPayScene", scenes);
            smsBundle.putString("payOrderId", payOrderId);
            smsBundle.putLong("payMoney", payMoney);
            // The quick-auth id and bank name are added only when the channel has a QpayStamp.
            if (payChannelInfo.getQpayStamp() != null) {
                smsBundle.putString("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
                smsBundle.putString("bankName", payChannelInfo.getQpayStamp().getBankName());
            }
            if (salesMode != null) {
                smsBundle.putParcelable("salseMode", salesMode);
            }
            // The reply is parsed as SmsResponseInfo and handled by SendSmsCallback.
            smsRequester.sendRequest(smsBundle, 1002, sendSmsCallback, SmsResponseInfo.class);
        } else if (id == R.id.next) {
            smsCode = smsCodeEdit.getText().toString().trim();
            CertUtil.hideKeyboard(baseActivity);
            // An invalid code only shows a toast and sends nothing.
            if (!SmsCodeValidator.isValidPassword(smsCode)) {
                ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
            } else if (SmsCodeValidator.isValidPassword(smsCode)) {
                TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                Bundle payBundle = new Bundle();
                payBundle.putString("installment", "");
                payBundle.putString("rate", "");
                payBundle.putString("uuidStr", paymentResponse.getUuidStr());
                payBundle.putString("signature", paymentResponse.getSignature());
                payBundle.putString("signTime", paymentResponse.getSignTime());
                payBundle.putString("rcsCode", payChannelInfo.getRcsCode());
                if (payChannelInfo.getQpayStamp() != null) {
                    payBundle.putString("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
                }
                payBundle.putString("providerCode", payChannelInfo.getProviderCode());
                payBundle.putString("payTypeCode", payChannelInfo.getPayTypeCode());
                payBundle.putString("payChannelCode", payChannelInfo.getPayChannelCode());
                String payOrderId = "";
                String smsType = "";
                String smsSessionId = "";
                String paySerialNum = "";
                // smsResponseInfo is set only after a "0000" resend, whose SMS info
                // SendSmsCallback has already dereferenced, so its getSmsInfo is taken as non-null
                // here. In the initial-response branch, a missing SMS info leaves the session id
                // and serial number as "".
                if (smsResponseInfo != null) {
                    smsType = smsResponseInfo.getSmsType();
                    smsSessionId = smsResponseInfo.getSmsInfo().getSmsSessionId();
                    paySerialNum = smsResponseInfo.getSmsInfo().getPaySerialNum();
                    payOrderId = smsResponseInfo.getPayOrderId();
                } else {
                    smsType = paymentResponse.getSmsType();
                    if (paymentResponse.getSmsInfo() != null) {
                        smsSessionId = paymentResponse.getSmsInfo().getSmsSessionId();
                        paySerialNum = paymentResponse.getSmsInfo().getPaySerialNum();
                    }
                    payOrderId = paymentResponse.getPayOrderId();
                }
                payBundle.putString("payOrderId", payOrderId);
                payBundle.putString("smsType", smsType);
                payBundle.putString("smsSessionId", smsSessionId);
                payBundle.putString("paySerialNum", paySerialNum);
                payBundle.putString("smsCode", smsCode);
                payBundle.putLong("payMoney", payMoney);

                // "needCert" goes along as the server sent it. "isNeedCert", "sn" and the
                // signature fields are added only when a valid serial is found among the listed
                // ones; an empty serial sends the request without them.
                payBundle.putBoolean("needCert", cashierBean.getSecurity().isNeedCert());
                if (cashierBean.getSecurity().isNeedCert()) {
                    String[] cerSeirlNumberList = cashierBean.getSecurity().getCerSeirlNumberList();
                    String sn = CertUtil.findFirstValidSerial(this.getActivity(), cerSeirlNumberList);
                    if (!sn.equals("")) {
                        payBundle.putBoolean("isNeedCert", true);
                        payBundle.putString("sn", sn);
                        String signData = "test";

                        // Signs signData with the certificate identified by sn, using a SHA-1 hash
                        // and PKCS#1 format, and passes the result along as "signValue".
                        String signValue = CertificateUtil.signHashData(getActivity(), "<CERT_PASSWORD>", signData, sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
                        payBundle.putString("signValue", signValue);
                        payBundle.putString("signData", "test");
                    }
                }
                if (salesMode != null) {
                    payBundle.putParcelable("salseMode", salesMode);
                }
                // The start time is taken before the status report and the request are sent, so
                // the reported cost covers the whole round trip as seen by PayResultCallback.
                requestStartTime = System.currentTimeMillis();
                StatisticsReporter.reportStatus(statName);
                // The reply is parsed as SmsAndPayResponse and handled by PayResultCallback.
                smsRequester.sendRequest(payBundle, 1003, payCallback, SmsAndPayResponse.class);
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            // Opens the remind page from UrlConfig in a wrap-content popup titled with the no-SMS
            // tip, anchored to the fragment's root view.
            SdkPopWindow w = new SdkPopWindow(baseActivity, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.showPage(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            w.showAt(rootView);
        }
    }

    /**
     * 发送短信回调
     */
    private final class SendSmsCallback implements ResponseCallback {

        /**
         * The progress dialog is dismissed before the validity check, so it never stays up, even
         * when the fragment or activity is no longer usable and the rest is skipped. A null
         * response shows a generic error toast; a code other than "0000" shows the server's
         * message.
         */
        @Override
        public final void onResponse(Object result) {
            ResultBean response = (ResultBean) result;
            TransferProgressDialog.getInstance().dismiss();
            if (!ActivityUtil2.isActivityInvalid(getActivity(), SdkSMSFragment.this)) {
                //获取短信返回值为空
                if (response == null) {
                    ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                } else {
                    SmsResponseInfo extra = (SmsResponseInfo) response.getExtra();
                    // On success, errorFlag is reset so a later send error can be shown again, the
                    // countdown and listener restart, the phone tip is refreshed when a masked
                    // phone is returned, and the response is kept for the next send and pay
                    // requests.
                    if ("0000".equals(response.getResponseCode())) {
                        //验证码发送成功
                        ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                        errorFlag = false;
                        countdownButton.start();
                        countdownTimer.register(timerListener);
                        if (extra.getSmsInfo().getHidePhone() != null) {
                            hidePhone = extra.getSmsInfo().getHidePhone();
                            updatePhoneTip();
                        }
                        smsResponseInfo = extra;
                    } else {
                        //发送验证码失败
                        ToastUtil.showMessage(response.getResponseMsg());
                    }
                }
            }
        }
    }

    /**
     * 支付回调
     *
     */
    private final class PayResultCallback implements ResponseCallback {

        /**
         * A network error (getError non-null) is only reported to statistics with the
         * validate-and-pay URL; the user sees no message and no cost is reported. Otherwise the
         * cost is reported and the response code chooses the outcome.
         */
        @Override
        public final void onResponse(Object result) {
            ResultBean response = (ResultBean) result;
            TransferProgressDialog.getInstance().dismiss();
            if (!ActivityUtil2.isActivityInvalid(getActivity(), SdkSMSFragment.this)) {
                if (response != null) {
                    if (response.getError() != null) {
                        VolleyError err = response.getError();
                        String url = UrlConfig.getInstance().sdkServiceUrl + "pays/validateSmsAndTransPays.do";
                        StatisticsReporter.reportError(statName, url, err.getClass().getSimpleName(), " $ " + err.getMessage());
                    } else {
                        long costTime = System.currentTimeMillis() - requestStartTime;
                        StatisticsReporter.reportCost(statName, costTime);
                        String code = response.getResponseCode();
                        String msg = response.getResponseMsg();
                        SmsAndPayResponse smsResponse = (SmsAndPayResponse) response.getExtra();
                        // On "0000", the server's pay order id is stored on SNTransferPay when it
                        // is non-empty, and SUCCESS is dispatched.
                        if ("0000".equals(code)) {
                            if (!TextUtils.isEmpty(smsResponse.getPayOrderId())) {
                                SNTransferPay.getInstance().setPayOrderId(smsResponse.getPayOrderId());
                            }
                            PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
                        } else {
                            code = response.getResponseCode();
                            msg = response.getResponseMsg();
                            // A help link takes precedence over every failure code and shows the
                            // help dialog instead.
                            if (!TextUtils.isEmpty(response.getHelpLink())) {
                                CommonUtils.showHelpDialog(getActivity(), msg, response.getHelpLink());
                                return;
                            } else if ("0218".equals(code) || "0219".equals(code)) {
                                ToastUtil.showMessage(msg);
                            } else if ("0206".equals(code)) {
                                Bundle bundle = new Bundle();
                                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                                CustomDialog.setContent(bundle, msg);
                                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                                    public final void onClick(View v) {
                                        CustomDialog.dismissDialog();
                                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
                                    }
                                });
                                CustomDialog.showDialog(getFragmentManager(), bundle).setCancelable(false);
                            } else if ("0220".equals(code)) {
                                Bundle bundle = new Bundle();
                                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                                CustomDialog.setContent(bundle, msg);
                                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                                    public final void onClick(View v) {
                                        CustomDialog.dismissDialog();
                                    }
                                });
                                CustomDialog.showDialog(getFragmentManager(), bundle);
                            } else if ("0234".equals(code)) {
                                Bundle bundle = new Bundle();
                                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                                CustomDialog.setContent(bundle, msg);
                                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                                    public final void onClick(View v) {
                                        CustomDialog.dismissDialog();
                                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
                                    }
                                });
                                CustomDialog.showDialog(getFragmentManager(), bundle).setCancelable(false);
                            } else if ("0235".equals(code) || "0236".equals(code)) {
                                Bundle bundle = new Bundle();
                                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                                CustomDialog.setContent(bundle, msg);
                                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                                    public final void onClick(View v) {
                                        CustomDialog.dismissDialog();
                                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ERROR);
                                    }
                                });
                                CustomDialog.showDialog(getFragmentManager(), bundle).setCancelable(false);
                            } else {
                                // Any other code offers cancel, which dispatches FAILURE, or
                                // choose another payment, which restarts the transfer entry with
                                // the same pay mode index and finishes this activity.
                                Bundle bundle = new Bundle();
                                CustomDialog.setLeftButtonText(bundle, R.string.paysdk_cancel);
                                CustomDialog.setRightButtonText(bundle, R.string.paysdk_select_other_payment);
                                CustomDialog.setContent(bundle, msg);
                                CustomDialog.setLeftClickListener(new View.OnClickListener() {
                                    public final void onClick(View v) {
                                        CustomDialog.dismissDialog();
                                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
                                    }
                                });
                                CustomDialog.setRightClickListener(new View.OnClickListener() {
                                    public final void onClick(View v) {
                                        CustomDialog.dismissDialog();
                                        PayResultDispatcher.startTransferEntry(getActivity(), payModeIndex);
                                        getActivity().finish();
                                    }
                                });
                                CustomDialog.showDialog(getFragmentManager(), bundle);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If the bind-phone fragment is still in the fragment manager, its title is put back when this
     * view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setTitleText(getString(R.string.paysdk_title_bind_phone));
        }
    }

    /**
     * Unregisters the SMS listener and stops the countdown so neither touches this fragment's
     * views after it is destroyed. The null check covers a fragment whose view was never created.
     */
    @Override
    public void onDestroy() {
        countdownTimer.unregister();
        if (countdownButton != null) {
            countdownButton.cancel();
        }
        super.onDestroy();
    }

    /**
     * The safe keyboard pops up on the first resume only; the flag is cleared so later resumes
     * leave it closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (safeKeyboard != null && needsKeyboardFocus) {
            needsKeyboardFocus = false;
            safeKeyboard.showKeyboard();
        }
    }

    /**
     * Dismisses the keyboard popup so it doesn't stay on screen while the fragment is paused.
     */
    @Override
    public void onPause() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
        super.onPause();
    }
}
