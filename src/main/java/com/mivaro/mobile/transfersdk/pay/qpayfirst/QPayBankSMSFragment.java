/*
 * Runs the SMS-code step of a first-time quick-pay card signing and submits the signing payment.
 * onCreateView reads the cashier data, card check and first SMS info from the fragment arguments,
 * starts the resend countdown and registers three callbacks on a QuickPayApi. The resend button
 * calls sendSms, and SendSmsCallback restarts the countdown and swaps in the new SMS info. The
 * next button either goes straight to submitSmsCode, which calls signQuickPay, or, when the SMS
 * info asks for two messages, first calls validateSms; SecondSmsCallback then opens a second SMS
 * screen whose confirmation calls submitSmsCode. The arguments Bundle is written to in place and
 * reused as the request parameters, so keys set by one call are still there for the next.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.activation.EppActivateActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.CustomDialog;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.transfersdk.pay.common.util.ButtonCountDown;
import com.mivaro.mobile.transfersdk.pay.common.util.CertUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.util.SmsCodeValidator;
import com.mivaro.mobile.transfersdk.pay.common.dialog.sms.SmsObserverManager;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay.QuickPayApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks on the resend button, the next button and the no-SMS help link through onClick.
 */
public class QPayBankSMSFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed as the page name to the pause statistics in onPause.
     */
    public static final String TAG = QPayBankSMSFragment.class.getSimpleName();
    private View rootView;
    private BaseActivity activity;
    private CashierResponseInfoBean cashierBean;
    private OrderInfoBean orderInfo;
    private AccountInfoBean accountInfo;
    private CardBinCheck cardBinCheck;
    /**
     * The fragment's own argument Bundle, kept as a field. payOrderId, smsCode, smsType, payMode,
     * smsSessionId, paySerialNum and maskPhone are written into it, and it is passed whole to
     * sendSms and signQuickPay.
     */
    private Bundle arguments;
    private Button nextButton;
    private Button getSmsButton;
    private EditText codeInput;
    private TextView noSmsProtocol;

    protected TextView noPhoneTip;
    protected TextView phoneTip;
    protected TextView phoneLabel;
    /**
     * Starts as the cashierSms argument. It is replaced after a successful resend and again when
     * the second SMS screen confirms, and it supplies payOrderId, quickAuthId and the SMS session
     * data for every request.
     */
    CashierSendSms sendSmsInfo;
    private ButtonCountDown countDownTimer;

    private SafeKeyboardPopWindow safeKeyboard;

    /**
     * Also used as the tag that onDestroy passes to cancelRequests, so the requests it starts can
     * be dropped together.
     */
    private QuickPayApi payPresenter;

    private SendSmsCallback sendSmsCallback;
    private SignCallback signCallback;
    private SecondSmsCallback secondSmsCallback;
    /**
     * Read once in onCreateView and passed on to the second SMS screen; later resends update only
     * the Bundle copy.
     */
    String maskPhone;
    /**
     * Registered in onCreateView and after each successful resend, and unregistered in onDestroy.
     */
    private SmsObserverManager smsTimerHelper = new SmsObserverManager();
    /**
     * Set just before signQuickPay; SignCallback subtracts it from the response time to get the
     * reported cost.
     */
    private long requestStartTime = 0L;

    /**
     * Passed to smsTimerHelper.register and declares no method bodies of its own.
     */
    private SmsObserverManager.SmsListener smsTimerListener = new SmsObserverManager.SmsListener() {
    };

    /**
     * Set in onCreate and used as the key for the status, error and cost reports around the
     * signing request.
     */
    private String statisticsTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed tag string; it is not read from the arguments.
        statisticsTag = "sdk2.0-\u8f6c\u8d26-\u7b7e\u7ea6\u63d0\u4ea4\u652f\u4ed8";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the view, reads the required arguments and wires the request callbacks before
        // the user can click.
        rootView = inflater.inflate(R.layout.transfer_fragment_eppsmscheck_layout, container, false);
        interceptClicks(rootView);
        setTitleText(ResUtil
                .getString(R.string.paysdk_head_title_fillin_phone_sms));
        // Preconditions: the arguments must hold cashierBean with at least one account entry, plus
        // cardBinCheck and cashierSms. A missing cashierBean fails at getOrderInfo, and an empty
        // account list fails at get(0).
        activity = (BaseActivity) getActivity();
        arguments = getArguments();
        cashierBean = arguments.getParcelable("cashierBean");
        orderInfo = cashierBean.getOrderInfo();
        accountInfo = cashierBean.getEppAccountUserInfoList().get(0);
        cardBinCheck = arguments.getParcelable("cardBinCheck");
        sendSmsInfo = arguments.getParcelable("cashierSms");
        noPhoneTip = rootView.findViewById(R.id.sms_no_phone_tip);
        phoneTip = rootView.findViewById(R.id.sms_phone_tip);
        phoneLabel = rootView.findViewById(R.id.sms_phone_lab);
        // Defaults to an empty string, so a missing key takes the no-phone branch below.
        maskPhone = AmountFormatter.getBundleString(arguments, "maskPhone", "");
        // With no masked phone, only the generic tip shows; otherwise the phone tip and label show
        // the masked number.
        if ((TextUtils.isEmpty(maskPhone))) {
            noPhoneTip.setVisibility(View.VISIBLE);
            phoneTip.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.GONE);
        } else {
            noPhoneTip.setVisibility(View.GONE);
            phoneTip.setVisibility(View.VISIBLE);
            phoneLabel.setVisibility(View.VISIBLE);
            phoneLabel.setText(maskPhone);
        }
        codeInput = rootView.findViewById(R.id.epp_sms_code);
        // The keyboard is tied to the code field and is popped up automatically on the first
        // onResume only.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), codeInput, 3);
        safeKeyboard.markLongPressed();
        getSmsButton = rootView.findViewById(R.id.epp_getsms_code);
        getSmsButton.setOnClickListener(this);
        nextButton = rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        // Stays disabled until codeWatcher sees exactly six characters.
        nextButton.setEnabled(false);
        codeInput.addTextChangedListener(codeWatcher);
        TextFieldHelper.bindDigitLimit(codeInput);
        noSmsProtocol = rootView.findViewById(R.id.paysdk2_no_sms_protoy);
        noSmsProtocol.setOnClickListener(this);

        // The countdown on the resend button starts at once, as it does again after each
        // successful resend.
        countDownTimer = new ButtonCountDown(getSmsButton);
        countDownTimer.start();
        smsTimerHelper.register(smsTimerListener);
        // All three callbacks are set on the presenter before the view is returned, so every
        // request started by a click has a handler.
        payPresenter = new QuickPayApi();
        sendSmsCallback = new SendSmsCallback();
        payPresenter.setSmsCallback(sendSmsCallback);
        signCallback = new SignCallback();
        payPresenter.setCompleteInfoCallback(signCallback);
        secondSmsCallback = new SecondSmsCallback();
        payPresenter.setValidateSmsCallback(secondSmsCallback);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click first closes the safe keyboard, so it does not cover the dialogs or popups
        // that follow.
        hideKeyboard();
        if (id == R.id.epp_getsms_code) {//重发短信
            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // Uses the SMS info's order id unless it is empty or the literal text "null", in which
            // case the order's id is used. For example, "null" falls back to
            // orderInfo.getPayOrderId().
            if (!TextUtils.isEmpty(sendSmsInfo.getPayOrderId()) && !"null".equals(sendSmsInfo.getPayOrderId())) {
                arguments.putString("payOrderId", sendSmsInfo.getPayOrderId());
            } else {
                arguments.putString("payOrderId", orderInfo.getPayOrderId());
            }
            // Sends the whole arguments Bundle, including any keys written by earlier submits.
            payPresenter.sendSms(arguments);
        } else if (id == R.id.next) {
            // When msgCount is "2", the typed code is first checked by validateSms with the auth
            // id and SMS session, and SecondSmsCallback continues the flow. Any other value, null
            // included, submits the signing payment directly.
            if ("2".equals(sendSmsInfo.getMsgCount())) {//需要验证短信
                String code = codeInput.getText().toString().trim();
                TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                Bundle args = new Bundle();
                args.putString("quickAuthId", sendSmsInfo.getQuickAuthId());
                args.putString("phoneCode", code);
                args.putString("smsSessionId", sendSmsInfo.getSmsInfo().getSmsSessionId());
                payPresenter.validateSms(args);
            } else {
                submitSmsCode(codeInput.getText().toString().trim());
            }
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            // Opens the remind page in a wrap-content popup anchored to the root view.
            SdkPopWindow helpPopRemainMsg = new SdkPopWindow(activity, LinearLayout.LayoutParams.WRAP_CONTENT);
            helpPopRemainMsg.showPage(UrlConfig.getInstance().remindUrl, ResUtil
                    .getString(R.string.paysdk_no_sms_tip));
            helpPopRemainMsg.showAt(rootView);
        }
    }

    /**
     * Validates the code, then fills the arguments Bundle with the payment modes and SMS session
     * data and starts the signing request. It is called both from the next button and from the
     * second SMS screen's confirmation.
     */
    final void submitSmsCode(String smsCode) {
        // An optional extra pattern from the arguments; its empty default is still passed to
        // matchesRegex.
        String smsRegular = AmountFormatter.getBundleString(arguments, "phoneValidateCodeRule", "");
        // The two checks run in order, and each failure shows its own toast and returns before the
        // progress dialog is shown, so no dialog is left open.
        if (!SmsCodeValidator.isValidPassword(smsCode)) {
            ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
            return;
        }
        if (!AmountFormatter.matchesRegex(smsCode, smsRegular)) {
            ToastUtil.showMessage(R.string.paysdk2_sms_error_tip);
            return;
        }
        CertUtil.hideKeyboard(activity);
        TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
        // Same order-id choice as in onClick: a valid id from the SMS info wins, otherwise the
        // order's id.
        if (!TextUtils.isEmpty(sendSmsInfo.getPayOrderId()) && !"null".equals(sendSmsInfo.getPayOrderId())) {
            arguments.putString("payOrderId", sendSmsInfo.getPayOrderId());
        } else {
            arguments.putString("payOrderId", orderInfo.getPayOrderId());
        }

        arguments.putString("smsCode", smsCode);

        // Taken from the current SMS info, which may have been replaced by a resend or by the
        // second SMS screen.
        arguments.putString("smsType", sendSmsInfo.getSmsType());

        // Only the first sales-mode entry is used. When present it becomes its own pay mode,
        // carrying the sale amount as its payMoney.
        ArrayList<SalesModeBean> listSale = cashierBean.getChannelSalesModeOutCardStamp();
        ArrayList<PayModeBean> payMode = new ArrayList<>();
        SalesModeBean salesModeBean = null;
        if (null != listSale && listSale.size() > 0) {
            salesModeBean = listSale.get(0);
            PayModeBean salesModePayMode = new PayModeBean();
            salesModePayMode.setActivityName(salesModeBean.getActivityName());
            salesModePayMode.setPayChannelCode(salesModeBean.getPayChannelCode());
            salesModePayMode.setPayTypeCode(salesModeBean.getPayTypeCode());
            salesModePayMode.setProviderCode(salesModeBean.getProviderCode());
            salesModePayMode.setPayMoney(salesModeBean.getOrderSaleAmount());
            salesModePayMode.setRcsCode(salesModeBean.getRcsCode());
            salesModePayMode.setActivityCode(salesModeBean.getActivityCode());
            payMode.add(salesModePayMode);
        }
        // The card entry takes its channel, type, provider and risk codes from the card check, and
        // its auth id and scene from the SMS info.
        PayModeBean bankSign = new PayModeBean();
        bankSign.setPayChannelCode(cardBinCheck.getPayChannelCode());
        bankSign.setPayTypeCode(cardBinCheck.getPayTypeCode());
        bankSign.setProviderCode(cardBinCheck.getProviderCode());
        bankSign.setRcsCode(cardBinCheck.getRcsCode());
        bankSign.setQuickAuthId(sendSmsInfo.getQuickAuthId());
        bankSign.setQuickPayScene(sendSmsInfo.getQuickPayScene());
        if (salesModeBean != null) {
            // The card pays the total minus the sale amount. For example, totalFee "10000" and
            // sale "500" give "9500". Both must be integer strings, or Integer.valueOf throws
            // NumberFormatException.
            int payMoney = Integer.valueOf(orderInfo.getTotalFee()) - Integer.valueOf(salesModeBean.getOrderSaleAmount());
            bankSign.setPayMoney("" + payMoney);
        } else {
            // Without a sale entry, the card pays the whole total, parsed and turned back into a
            // string.
            bankSign.setPayMoney("" + Integer.valueOf(orderInfo.getTotalFee()));
        }
        // The list order is the sale entry first, if any, then the card entry last.
        payMode.add(bankSign);
        arguments.putParcelableArrayList("payMode", payMode);
        arguments.putString("smsSessionId", sendSmsInfo.getSmsInfo().getSmsSessionId());
        arguments.putString("paySerialNum", sendSmsInfo.getSmsInfo().getPaySerialNum());
        // The timestamp and status report are taken right before the request so the reported cost
        // covers only the network round trip.
        requestStartTime = System.currentTimeMillis();
        StatisticsReporter.reportStatus(statisticsTag);
        payPresenter.signQuickPay(arguments);
    }

    /**
     * Handles the resend result. On success it restarts the countdown and replaces the SMS info so
     * later submits use the new session.
     */
    private final class SendSmsCallback implements ResponseCallback {

        @Override
        public final void onResponse(Object result) {
            ResultBean resultBean = (ResultBean) result;
            // Dismissed before the validity check, so the loading dialog is closed even when the
            // fragment is already gone.
            TransferProgressDialog.getInstance().dismiss();
            if(ActivityUtil2.isActivityInvalid(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }

            if ("0000".equals(resultBean.getResponseCode())) {
                countDownTimer.start();
                smsTimerHelper.register(smsTimerListener);
                // From here on, submitSmsCode reads the new smsSessionId and paySerialNum from
                // this object.
                sendSmsInfo = (CashierSendSms) resultBean.getExtra();
                String hidePhoneCode = sendSmsInfo
                        .getSmsInfo().getHidePhone();

                if (TextUtils.isEmpty(hidePhoneCode)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, hidePhoneCode));
                }
                // The stored order id is only overwritten by a valid one; otherwise the previous
                // value stays in the Bundle.
                if (!TextUtils.isEmpty(sendSmsInfo.getPayOrderId()) && !"null".equals(sendSmsInfo.getPayOrderId())) {
                    arguments.putString("payOrderId", sendSmsInfo.getPayOrderId());
                }

                if (!TextUtils.isEmpty(hidePhoneCode)) {
                    arguments.putString("maskPhone", hidePhoneCode);
                }
            } else {
                // On failure, the countdown is not restarted and a toast appears only when the
                // server sent a message.
                if (resultBean.getResponseMsg() != null) {
                    ToastUtil.showMessage(resultBean.getResponseMsg());
                }
            }
        }
    }

    /**
     * Handles the signing result. It reports a network error, or reports the cost and then
     * dispatches success, opens activation or shows a dialog chosen by response code.
     */
    final class SignCallback implements ResponseCallback {

        @Override
        public final void onResponse(Object result) {
            ResultBean resultBean = (ResultBean) result;
            TransferProgressDialog.getInstance().dismiss();
            if(ActivityUtil2.isActivityInvalid(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            // On a network error, the only action is an error report naming the signing endpoint;
            // no dialog or result is dispatched.
            if (resultBean.getError() != null) {
                VolleyError e = resultBean.getError();
                String api = UrlConfig.getInstance().sdkServiceUrl + "pays/signQuickTransPays.do";
                StatisticsReporter.reportError(statisticsTag, api, e.getClass().getSimpleName(), " $ " + e.getMessage());
            } else {
                // The cost is reported only for responses that arrived without a network error,
                // whatever their response code.
                long time = System.currentTimeMillis() - requestStartTime;
                StatisticsReporter.reportCost(statisticsTag, time);
                if ("0000".equals(resultBean.getResponseCode())) {
                    SNTransferPay.getInstance().setFirstQuickPayment(true);
                    // The extra is read as a map. payOrderId and completeUserInfoSwitch are both
                    // optional, and the switch stays empty when its key is absent.
                    HashMap<String, Object> resultInfo = (HashMap<String, Object>) resultBean.getExtra();
                    String payOrderId = (String) resultInfo.get("payOrderId");
                    String activateAccountSwitch = "";
                    if(resultInfo.containsKey("completeUserInfoSwitch")){
                        activateAccountSwitch = (String) resultInfo.get("completeUserInfoSwitch");
                    }
                    // A returned order id is stored both in the SDK singleton and in the Bundle,
                    // so the activation screen below receives it.
                    if (payOrderId != null) {
                        SNTransferPay.getInstance().setPayOrderId(payOrderId);
                        arguments.putString("payOrderId", payOrderId);
                    }
                    //未激活且开关打开时,进入激活页面
                    if (accountInfo.isIsActivate() || TextUtils.isEmpty(activateAccountSwitch) || !"1".equals(activateAccountSwitch)) {
                        // Reached when the account is already active, or when the switch is
                        // anything other than "1". An inactive account with switch "1" goes to
                        // activation instead.
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
                    } else {
                        //跳转激活
                        Intent intent = new Intent(getActivity(), EppActivateActivity.class);
                        // Most values come from the arguments Bundle as passed in; getString gives
                        // null for keys that were never set.
                        Bundle bundle = new Bundle();
                        bundle.putString("quickAuthId", sendSmsInfo.getQuickAuthId());
                        bundle.putString("payOrderId", arguments.getString("payOrderId"));
                        bundle.putString("totalFee", arguments.getString("totalFee"));
                        bundle.putString("mobileNo", arguments.getString("mobileNo"));
                        bundle.putString("userName", accountInfo.getUserName());
                        bundle.putString("userAccount", accountInfo.getAccountNo());
                        bundle.putString("aliasType", accountInfo.getAliasType());
                        bundle.putBoolean("isBindPhone", accountInfo.isIsBindPhone());
                        // getArguments() is the same Bundle object held in the arguments field.
                        bundle.putBoolean("isNeedBankPhone", getArguments().getBoolean("isNeedBankPhone"));
                        if(resultInfo.containsKey("salesDesc")) {
                            bundle.putString("salesDesc", (String) resultInfo.get("salesDesc"));
                        }
                        intent.putExtras(bundle);
                        // Only starts the activation screen; this fragment and its activity stay
                        // in place.
                        getActivity().startActivity(intent);
                    }
                } else {
                    String errorCode = resultBean.getResponseCode();
                    String errorMsg = resultBean.getResponseMsg();
                    // A help link takes precedence over every code-specific branch below.
                    if (!TextUtils.isEmpty(resultBean.getHelpLink())){
                        CommonUtils.showHelpDialog(getActivity(), errorMsg, resultBean.getHelpLink());
                        return;
                    }
                    // These codes only show a toast and keep the user on this screen to try again.
                    if ("0218".equals(errorCode)||"0219".equals(errorCode)||"8001".equals(errorCode)) {
                        ToastUtil.showMessage(errorMsg);
                    } else if ("0206".equals(errorCode)) {
                        // For "0206", the dialog cannot be cancelled, and confirming dispatches
                        // ABORT.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
                            }
                        });
                        CustomDialog.showDialog(getFragmentManager(), bundle).setCancelable(false);
                    } else if ("0220".equals(errorCode)) {
                        // For "0220", confirming only closes the dialog and the user stays on this
                        // screen.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        CustomDialog.showDialog(getFragmentManager(), bundle);
                    } else if ("6216".equals(errorCode)) {
                        // For "6216", confirming dispatches ABORT, but the dialog can be cancelled
                        // without any result being dispatched.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
                            }
                        });
                        CustomDialog.showDialog(getFragmentManager(), bundle);
                    } else if ("0234".equals(errorCode)) {
                        // For "0234", the dialog cannot be cancelled, and confirming dispatches
                        // SUCCESS.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
                            }
                        });
                        CustomDialog.showDialog(getFragmentManager(), bundle).setCancelable(false);
                    } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
                        // For "0235" or "0236", the dialog cannot be cancelled, and confirming
                        // dispatches ERROR.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftButtonText(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ERROR);
                            }
                        });
                        CustomDialog.showDialog(getFragmentManager(), bundle).setCancelable(false);
                    } else {
                        // Any other code offers two choices: cancel dispatches FAILURE, and the
                        // right button restarts the transfer entry and finishes the current
                        // activity.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftButtonText(bundle, R.string.paysdk_cancel);
                        CustomDialog.setRightButtonText(bundle, R.string.paysdk_select_other_payment);
                        CustomDialog.setContent(bundle, errorMsg);
                        CustomDialog.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
                            }
                        });

                        CustomDialog.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                PayResultDispatcher.startTransferEntry(getActivity(), 1001);
                                getActivity().finish();
                            }
                        });
                        CustomDialog.showDialog(getFragmentManager(), bundle);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // This fragment set its own title in onCreateView, so the sign-card fragment, when still
        // present, is asked to set its title again as this view goes away.
        if (getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName()) != null){
            ((QPaySignCardFragment) getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName())).initTitle();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Handles validateSms for the two-message case. On success it opens the second SMS screen,
     * which later calls submitSmsCode with its own code and SMS info.
     */
    final class SecondSmsCallback implements ResponseCallback {

        @Override
        public final void onResponse(Object result) {
            ResultBean resultBean = (ResultBean) result;
            TransferProgressDialog.getInstance().dismiss();
            if(ActivityUtil2.isActivityInvalid(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            // A network error only closes the loading dialog; no message is shown.
            if (resultBean.getError() != null) {
                return;
            }
            if ("0000".equals(resultBean.getResponseCode())) {
                QPayBankSecondSMSFragment fragment = new QPayBankSecondSMSFragment();
                Bundle args = new Bundle();
                args.putString("maskPhone", maskPhone);
                // The order id falls back from the SMS info, to the order, to the SDK singleton.
                // Unlike the other checks, the text "null" is not filtered out here.
                if (!TextUtils.isEmpty(sendSmsInfo.getPayOrderId())) {
                    args.putString("payOrderId", sendSmsInfo.getPayOrderId());
                } else if(!TextUtils.isEmpty(orderInfo.getPayOrderId())) {
                    args.putString("payOrderId", orderInfo.getPayOrderId());
                }else{
                    args.putString("payOrderId", SNTransferPay.getInstance().getPayOrderId());
                }
                // The second screen gets a fixed SMS type and scene, and its single card entry
                // pays the full totalFee string with no sales-mode entry.
                args.putString("smsType", "SVS");
                args.putString("orderType", arguments.getString("orderType"));
                PayModeBean bankSign = new PayModeBean();
                bankSign.setPayChannelCode(cardBinCheck.getPayChannelCode());
                bankSign.setPayTypeCode(cardBinCheck.getPayTypeCode());
                bankSign.setProviderCode(cardBinCheck.getProviderCode());
                bankSign.setRcsCode(cardBinCheck.getRcsCode());
                bankSign.setQuickAuthId(sendSmsInfo.getQuickAuthId());
                bankSign.setQuickPayScene("QuickSignPay");
                bankSign.setPayMoney(arguments.getString("totalFee"));
                ArrayList<PayModeBean> payMode = new ArrayList<>();
                payMode.add(bankSign);
                args.putParcelableArrayList("payMode", payMode);
                // The card and holder fields are copied from this fragment's arguments for the
                // second screen to use.
                args.putString("bankName", arguments.getString("bankName"));
                args.putString("certNo", arguments.getString("certNo"));
                args.putString("cardType", arguments.getString("cardType")); //卡类型 信用卡 储蓄卡
                args.putString("cvv", arguments.getString("cvv")); //安全码
                args.putString("expYear", arguments.getString("expYear"));//有效期
                args.putString("expMonth", arguments.getString("expMonth"));
                args.putString("mobileNo", arguments.getString("mobileNo"));
                args.putString("cardHolderName",  arguments.getString("cardHolderName"));
                args.putString("cardNo", arguments.getString("cardNo"));
                fragment.setArguments(args);
                // On confirm, this fragment takes the second screen's SMS info and runs the normal
                // submit, so the signing request carries the second session's id and serial
                // number.
                fragment.setListener(new QPayBankSecondSMSFragment.SmsConfirmListener() {
                    @Override
                    public void onConfirm(CashierSendSms sendSmsInfo, String smsCode) {
                        QPayBankSMSFragment.this.sendSmsInfo = sendSmsInfo;
                        submitSmsCode(smsCode);
                    }
                });
                ((BaseActivity) getActivity()).addFullScreenFragment(fragment, "QPayBankSecondSMSFragment");
            } else {
                // A help link wins over a plain toast; with neither a link nor a message, nothing
                // is shown.
                String errorMsg = resultBean.getResponseMsg();
                if (!TextUtils.isEmpty(resultBean.getHelpLink())){
                    CommonUtils.showHelpDialog(getActivity(), errorMsg, resultBean.getHelpLink());
                } else if (errorMsg != null) {
                    ToastUtil.showMessage(errorMsg);
                }
            }
        }
    }

    /**
     * Enables next only when the trimmed code is exactly six characters. For example, "12345" or
     * "1234567" leave it disabled, and "123456" enables it.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (codeInput.getText().toString().trim().length() == 6) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * Cancels pending requests tagged with the presenter so their callbacks do not run after
     * destruction, then unregisters the listener and stops the countdown.
     */
    @Override
    public void onDestroy() {
        if (payPresenter != null) {
            RequestManager.getInstance().cancelRequests(payPresenter);
        }
        smsTimerHelper.unregister();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The safe keyboard is opened automatically only on the first resume; later resumes leave
        // it closed.
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_input_sms));
        if (safeKeyboard != null
                && firstResume) {
            firstResume = false;
            safeKeyboard.showKeyboard();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the keyboard popup before the page pauses, so it does not remain attached while
        // the page is hidden.
        hideKeyboard();
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_input_sms), TAG);
        super.onPause();
    }

    /**
     * The null check covers calls made before onCreateView has created the keyboard.
     */
    private void hideKeyboard() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    /**
     * Cleared on the first onResume that opens the keyboard.
     */
    protected boolean firstResume = true;
}
