/*
 * Runs the SMS verification step of a recharge payment. It reads the order, the chosen pay channel
 * and an earlier payment response from the fragment arguments, shows the masked phone number, and
 * lets the user request a code and then submit it. Both requests build a Bundle from the same
 * channel fields and pass it to requestHelper, and their results come back to SmsCodeSendCallback
 * and PaymentCallback. After a successful send, the reply is kept in smsResponse, and later
 * requests read smsType and payOrderId from it instead of from paymentResponse. onCreate must run
 * before onCreateView, because the view setup reads paymentResponse, cashierResponseInfo and
 * salesMode.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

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

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.request.CashierRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.InputValidator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SmsCountDownTimer;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.sms.SmsObserver;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;

import java.util.ArrayList;

/**
 * Handles clicks for the three views it registers itself on in onCreateView: the get-code button,
 * the next button and the no-SMS help link.
 */
public class SdkSMSFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SdkSMSFragment.class.getSimpleName();
    /** 是否已经发送过验证码 */
    boolean smsSent;
    /** 脱敏后的手机号 */
    String hidePhone;
    /** 安全键盘 */
    protected SafeKeyboardPopWindow safeKeyboard;
    /**
     * One helper serves both the send-code request and the pay request; the integer passed to
     * sendRequest and the response class tell them apart.
     */
    private CashierRequest requestHelper;
    private UpdateCallback<CashierBean> payCallback;
    private UpdateCallback<CashierBean> smsCallback;
    /**
     * Null until a send-code request returns 0000. Once set, it replaces paymentResponse as the
     * source of smsType, order id, session id and serial number for later requests.
     */
    private SmsResponseInfo smsResponse;
    /**
     * Order total minus the first sales mode's amount, both parsed in onCreateView. For example, a
     * total fee "1000" and a sales amount "100" give 900. It is sent as a long with both requests.
     */
    private long payMoney;
    /**
     * Only the first entry is ever used; it is copied into salesMode in onCreate.
     */
    private ArrayList<SalesModeBean> salesModes;
    private SalesModeBean salesMode;
    private BaseActivity activity;
    /**
     * Set just before the pay request so that PaymentCallback can report the elapsed milliseconds.
     */
    private long requestStartTime = 0L;
    private String pageName;
    private Button getSmsButton;
    private TextView noSmsProtocolView;
    private String smsCode;
    private SmsCountDownTimer countDownTimer;
    /**
     * Registered with smsObserverCallback in onCreateView and unregistered in onDestroy.
     */
    private SmsObserver smsObserver = new SmsObserver();
    /**
     * Fills the code input with a received code. Setting the text fires the watcher in
     * onCreateView, which enables the next button when the code is six characters long.
     */
    private SmsObserver.SmsListener smsObserverCallback = new SmsObserver.SmsListener() {

        @Override
        public void onSmsReceive(String verificationCode) {
            // The input exists only after onCreateView, so a code that arrives before then is
            // dropped.
            if (smsCodeInput != null) {
                smsCodeInput.setText(verificationCode);
            }
        }
    };
    private PaymentResponse paymentResponse;
    private View rootView;
    /**
     * Index of the chosen entry in the pay mode list. It is also passed back to the home screen
     * when the user picks another payment.
     */
    int checkedIndex;
    /**
     * Starts as the order's id. Any non-empty order id from smsResponse, paymentResponse or the
     * pay reply replaces it.
     */
    private String payOrderId;
    /** 无手机号时的提示 */
    protected TextView noPhoneTipView;
    /** 有手机号时的提示 */
    protected TextView phoneTipView;
    /** 手机号码标签 */
    protected TextView phoneLabelView;
    /** 验证码输入框 */
    EditText smsCodeInput;
    Button nextButton;
    private CashierResponseInfoBean cashierResponseInfo;
    private PayChannelInfoBean payChannel;
    /**
     * Cleared on the first onResume, so the safe keyboard opens by itself only once.
     */
    protected boolean keyboardPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "sdk2.0-充值-短信提交支付";
        // Arguments must be present with these keys; "chasierBean" is the key as stored by the
        // caller.
        checkedIndex = getArguments().getInt("checkedModel");
        paymentResponse = getArguments().getParcelable("paySms");
        cashierResponseInfo = getArguments().getParcelable("chasierBean");
        payOrderId = cashierResponseInfo.getOrderInfo().getPayOrderId();
        salesModes = cashierResponseInfo.getSalesModeStamp();
        // Leaves salesMode null when the list is null or empty, and then no discount or
        // "salseMode" entry is sent.
        if (null != salesModes && salesModes.size() > 0) {
            salesMode = salesModes.get(0);
        }
        // checkedIndex must be a valid index into the pay mode list, or this call throws.
        payChannel = cashierResponseInfo.getPayModeStamp().get(checkedIndex);
        // The cast requires the host activity to be a BaseActivity.
        activity = (BaseActivity) getActivity();

        requestHelper = new CashierRequest<>();
        payCallback = new PaymentCallback();
        smsCallback = new SmsCodeSendCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recharge_fragment_eppsmscheck_layout, container, false);
        setTitle(getString(R.string.paysdk_title_phone_sms));
        interceptClick(rootView);
        View view = rootView;
        noPhoneTipView = view.findViewById(R.id.sms_no_phone_tip);
        phoneTipView = view.findViewById(R.id.sms_phone_tip);
        phoneLabelView = view.findViewById(R.id.sms_phone_lab);
        // hidePhone stays null without SMS info, so refreshPhoneTip shows the no-phone tip.
        if (null != paymentResponse.getSmsInfo()) {
            hidePhone = paymentResponse.getSmsInfo().getHidePhone();
        }
        refreshPhoneTip();

        // True only when SMS info exists and reports a send. In that case the countdown starts at
        // the end of this method without a new request.
        smsSent = null != paymentResponse.getSmsInfo() && paymentResponse.getSmsInfo().isSendSmsStatus();
        smsCodeInput = view.findViewById(R.id.epp_sms_code);
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), smsCodeInput, 3);
        safeKeyboard.markLongPressed();
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Enables next only when the trimmed text has exactly six characters: "12345" keeps it
            // disabled, and "123456" enables it. nextButton is looked up below; the watcher reads
            // it only when the text changes.
            @Override
            public void afterTextChanged(Editable editable) {
                if (smsCodeInput.getText().toString().trim().length() == 6) {
                    nextButton.setEnabled(true);
                } else {

                    nextButton.setEnabled(false);
                }
            }
        });
        TextFieldHelper.bindDigitLimit(smsCodeInput);
        getSmsButton = view.findViewById(R.id.epp_getsms_code);
        nextButton = view.findViewById(R.id.next);
        // Stays disabled until the watcher sees six characters.
        nextButton.setEnabled(false);
        noSmsProtocolView = view.findViewById(R.id.paysdk2_no_sms_protoy);
        getSmsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsProtocolView.setOnClickListener(this);
        // The countdown is bound to the get-code button.
        countDownTimer = new SmsCountDownTimer(getSmsButton);
        // If parsing fails, the error is logged and payMoney keeps its prior value (0 on a fresh
        // instance).
        try {
            payMoney = Long.parseLong(cashierResponseInfo.getOrderInfo().getTotalFee());
        } catch (Exception e) {
            LogHelper.error("money parse error");
        }
        // The discount is subtracted only if it parses; otherwise payMoney stays at the total fee.
        if (salesMode != null) {
            try {
                long salsMoney = Long.parseLong(salesMode.getSalesAmount());
                payMoney = payMoney - salsMoney;
            } catch (Exception e) {
                LogHelper.error("money parse error");
            }
        }
        // A code was already sent with the payment response, so the countdown starts at once.
        if (smsSent) {
            countDownTimer.start();
        }
        smsObserver.register(smsObserverCallback);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView and stops a countdown that is still
        // running.
        smsObserver.unregister();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 刷新手机号码提示
     */
    final void refreshPhoneTip() {

        // A null or empty number shows only the no-phone tip; otherwise the tip and the label with
        // the masked number are shown. This is called from onCreateView and after a successful
        // send that returns a phone.
        if (TextUtils.isEmpty(hidePhone)) {
            noPhoneTipView.setVisibility(View.VISIBLE);
            phoneTipView.setVisibility(View.GONE);
            phoneLabelView.setVisibility(View.GONE);
        } else {
            noPhoneTipView.setVisibility(View.GONE);
            phoneTipView.setVisibility(View.VISIBLE);
            phoneLabelView.setVisibility(View.VISIBLE);
            phoneLabelView.setText(hidePhone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {
            // This loading dialog is dismissed in SmsCodeSendCallback.
            LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));
            Bundle params = new Bundle();
            params.putString("orderType", cashierResponseInfo.getOrderInfo().getOrderType());
            params.putString("providerCode", payChannel.getProviderCode());
            params.putString("payTypeCode", payChannel.getPayTypeCode());
            params.putString("payChannelCode", payChannel.getPayChannelCode());
            params.putString("rcsCode", payChannel.getRcsCode());
            String quickPaySence = "";
            String smsType;

            // A reply from an earlier successful send takes priority. On the first send,
            // quickPayScene stays "" and smsType comes from paymentResponse.
            if (smsResponse != null) {
                if (!TextUtils.isEmpty(smsResponse.getPayOrderId())) {
                    payOrderId = smsResponse.getPayOrderId();
                }
                quickPaySence = smsResponse.getQuickPayScene();
                smsType = smsResponse.getSmsType();
            } else {
                if (!TextUtils.isEmpty(paymentResponse.getPayOrderId())) {
                    payOrderId = paymentResponse.getPayOrderId();
                }
                smsType = paymentResponse.getSmsType();
            }
            params.putString("smsType", smsType);
            params.putString("quickPayScene", quickPaySence);
            params.putString("payOrderId", payOrderId);
            params.putLong("payMoney", payMoney);
            if (payChannel.getQpayStamp() != null) {
                params.putString("quickAuthId", payChannel.getQpayStamp().getQuikAuthId());
                params.putString("bankName", payChannel.getQpayStamp().getBankName());
            }
            if (salesMode != null) {
                params.putParcelable("salseMode", salesMode);
            }
            // The reply is parsed as SmsResponseInfo and delivered to smsCallback.
            requestHelper.sendRequest(params, 1002, smsCallback, SmsResponseInfo.class);
        } else if (id == R.id.next) {
            // The trimmed text is kept in smsCode, which is then sent as the code.
            smsCode = smsCodeInput.getText().toString().trim();
            SdkUtil.hideSoftInput(activity);
            // The two checks run in order, and the first one that fails picks the toast message;
            // the request is sent only when both pass.
            if (!InputValidator.isNumericPassword(smsCode)) {
                ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
            } else if (!InputValidator.isAlphanumericCode(smsCode)) {
                ToastUtil.showMessage(ResourceUtil.getString(R.string.paysdk2_sms_error_tip));
            } else {
                // This loading dialog is dismissed in PaymentCallback.
                LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_paying_str));
                Bundle parameter = new Bundle();
                parameter.putString("orderType", cashierResponseInfo.getOrderInfo().getOrderType());
                // Installment and rate are always sent empty.
                parameter.putString("installment", "");
                parameter.putString("rate", "");
                // The signature fields always come from the original paymentResponse, even after a
                // resend.
                parameter.putString("uuidStr", paymentResponse.getUuidStr());
                parameter.putString("signature", paymentResponse.getSignature());
                parameter.putString("signTime", paymentResponse.getSignTime());
                parameter.putString("rcsCode", payChannel.getRcsCode());
                if (payChannel.getQpayStamp() != null) {
                    parameter.putString("quickAuthId", payChannel.getQpayStamp().getQuikAuthId());
                    parameter.putString("bankName", payChannel.getQpayStamp().getBankName());
                }
                parameter.putString("providerCode", payChannel.getProviderCode());
                parameter.putString("payTypeCode", payChannel.getPayTypeCode());
                parameter.putString("payChannelCode", payChannel.getPayChannelCode());
                String smsType;
                String smsSessionId;
                String paySerialNum;

                // After a successful resend, the session id and serial number come from that
                // reply. Otherwise they come from paymentResponse's SMS info and are null when it
                // is absent.
                if (smsResponse != null) {
                    smsType = smsResponse.getSmsType();
                    smsSessionId = smsResponse.getSmsInfo().getSmsSessionId();
                    paySerialNum = smsResponse.getSmsInfo().getPaySerialNum();
                    if (!TextUtils.isEmpty(smsResponse.getPayOrderId())) {
                        payOrderId = smsResponse.getPayOrderId();
                    }
                } else {
                    smsType = paymentResponse.getSmsType();
                    smsSessionId = null == paymentResponse.getSmsInfo() ? null : paymentResponse.getSmsInfo().getSmsSessionId();
                    paySerialNum = null == paymentResponse.getSmsInfo() ? null : paymentResponse.getSmsInfo().getPaySerialNum();
                    if (!TextUtils.isEmpty(paymentResponse.getPayOrderId())) {
                        payOrderId = paymentResponse.getPayOrderId();
                    }
                }
                parameter.putString("payOrderId", payOrderId);
                parameter.putString("smsType", smsType);
                parameter.putString("smsSessionId", smsSessionId);
                parameter.putString("paySerialNum", paySerialNum);
                parameter.putString("smsCode", smsCode);
                parameter.putLong("payMoney", payMoney);
                if (salesMode != null) {
                    parameter.putParcelable("salseMode", salesMode);
                }
                // Taken right before sending so that the cost reported in PaymentCallback covers
                // only this request.
                requestStartTime = System.currentTimeMillis();
                StatisticsReporter.reportStatus(pageName);
                // The reply is parsed as SmsAndPayResponse and delivered to payCallback.
                requestHelper.sendRequest(parameter, 1003, payCallback, SmsAndPayResponse.class);

            }
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            // Shows the remindUrl page in a popup anchored at the bottom of rootView.
            SdkPopWindow sdkPopWindow = new SdkPopWindow(activity, ViewGroup.LayoutParams.WRAP_CONTENT);
            sdkPopWindow.showWebPage(UrlConfig.getInstance().remindUrl, ResourceUtil.getString(R.string.paysdk_no_sms_tip));
            sdkPopWindow.showAtBottom(rootView);
        }
    }

    /**
     * Handles the send-code reply: on 0000 it starts the countdown, updates the phone tip and
     * stores the reply for later requests.
     */
    private final class SmsCodeSendCallback implements UpdateCallback {

        @Override
        public final void onUpdate(Object data) {
            CashierBean cashierData = (CashierBean) data;
            // The dialog is dismissed before the validity check, so it closes even when the
            // fragment is gone.
            LoadingDialog2.getInstance().dismiss();
            // Returns without touching views when the activity or fragment is no longer usable.
            if (ActivityUtil2.isActivityInvalid(getActivity(), SdkSMSFragment.this)) {
                return;
            }

            // A null reply gives a generic send-failure toast, and smsResponse is left unchanged.
            if (null == cashierData) {
                ToastUtil.showMessage(R.string.paysdk_pay_sms_error_str);
                return;
            }
            SmsResponseInfo responses = (SmsResponseInfo) cashierData.getResponseData();
            if ("0000".equals(cashierData.getResponseCode())) {
                ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                countDownTimer.start();
                // hidePhone is replaced only when the reply carries a number; otherwise the
                // current tip stays.
                if (null != responses.getSmsInfo().getHidePhone()) {
                    hidePhone = responses.getSmsInfo().getHidePhone();
                    refreshPhoneTip();
                }
                smsResponse = responses;
            } else {
                // Any other code shows the server message. The earlier smsResponse, if any, is
                // kept.
                ToastUtil.showMessage(cashierData.getResponseMsg());
            }
        }
    }

    /**
     * Handles the pay reply: it reports a transport error or the cost, then finishes the pay flow
     * or shows a toast or dialog chosen by the response code.
     */
    private final class PaymentCallback implements UpdateCallback {
        @Override
        public final void onUpdate(Object data) {
            CashierBean cashierData = (CashierBean) data;
            LoadingDialog2.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), SdkSMSFragment.this)) {
                return;
            }
            // A null reply returns quietly after the loading dialog has closed, leaving the page
            // open.
            if (null == cashierData)
                return;
            // On a transport error, only a statistics report is made, using the validateSms.do
            // address; the user sees no message.
            if (null != cashierData.getError()) {
                VolleyError error = cashierData.getError();
                String url = UrlConfig.getInstance().sdkServiceUrl + "recharge/validateSms.do";
                StatisticsReporter.reportError(pageName, url, error.getClass().getSimpleName(), " $ " + error.getMessage());
            } else {
                // Milliseconds since the pay request set requestStartTime.
                long requestCost = System.currentTimeMillis() - requestStartTime;
                StatisticsReporter.reportCost(pageName, requestCost);
                SmsAndPayResponse responseData = (SmsAndPayResponse) cashierData.getResponseData();
                // On 0000, a non-empty order id is stored in SNRechargePay before the flow
                // finishes with SUCCESS.
                if ("0000".equals(cashierData.getResponseCode())) {
                    if (!TextUtils.isEmpty(responseData.getPayOrderId())) {
                        if (!TextUtils.isEmpty(responseData.getPayOrderId())) {
                            payOrderId = responseData.getPayOrderId();
                            SNRechargePay.getInstance().setPayOrderId(payOrderId);
                        }
                    }
                    PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);
                } else {
                    String code = cashierData.getResponseCode();
                    String msg = cashierData.getResponseMsg();

                    // A help link takes precedence over every code-specific branch below.
                    if (!TextUtils.isEmpty(cashierData.getErrorHelpLink())) {
                        CommonUtils.showHelpDialog(getActivity(), msg, cashierData.getErrorHelpLink());
                    } else if ("0218".equals(code) || "0219".equals(code)) {
                        ToastUtil.showMessage(msg);
                    } else if ("0206".equals(code)) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, msg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else if ("0220".equals(code)) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, msg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle);
                    } else if ("0234".equals(code)) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, msg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else if ("0235".equals(code) || "0236".equals(code)) {
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, msg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayNavigator.finishPay(SNRechargePay.SDKResult.ERROR);
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle).setCancelable(false);
                    } else {
                        // Any other code offers two buttons: cancel ends with FAILURE, and the
                        // right button reopens the home screen with checkedIndex and finishes this
                        // activity.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
                        CustomDialog.setContent(bundle, msg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayNavigator.finishPay(SNRechargePay.SDKResult.FAILURE);
                            }
                        });
                        CustomDialog.setRightBtnListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayNavigator.startHomeActivity(getActivity(), checkedIndex);
                                getActivity().finish();
                            }
                        });
                        CustomDialog.show(getFragmentManager(), bundle);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // keyboardPending is cleared before showing, so later resumes do not open the keyboard
        // again.
        if (safeKeyboard != null && keyboardPending) {
            keyboardPending = false;
            safeKeyboard.showKeyboard();
        }
    }

    @Override
    public void onPause() {
        // The keyboard popup is closed when the fragment pauses, and it is not reopened on a later
        // resume.
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
        super.onPause();
    }
}
