/*
 * Drives the SMS-verification step of a cashier payment. onCreate unpacks the prepared cashier
 * data, the payment response, the chosen channel index, the installment and simplePass, and it
 * picks the promotion to report. The get-code button sends request 1002 to mSmsObserver, and the
 * next button checks the typed code and sends request 1003 to PaymentObserver. On code 0000
 * PaymentObserver routes to the no-password dialog, the bind-user success screen or
 * executePaySuccess; on any other code it routes to a help dialog or CashierPayErrorHandler.
 * payOrderId is shared mutable state: it is refreshed from the latest SMS or payment response
 * before each request and after a successful payment.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.PayLeadChecker;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.EppBindPhoneFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.fingerprint.FingerPrintGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.mobile.paysdk.pay.password.MobilePayPwdActivity;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;

import java.util.ArrayList;

/**
 * 控制台短信支付输入短信界面
 *
 */
public class SdkSMSFragment extends SmsBaseFragment implements View.OnClickListener {
    public static final String TAG = SdkSMSFragment.class.getSimpleName();

    /**
     * Order id sent with each request. It starts from the prepared order info and is replaced by
     * any non-empty payOrderId from a later SMS, payment or resend response.
     */
    private String payOrderId;
    /**
     * 免密开关控制台需要保存字段，需要传递到短信支付请求用
     */
    private String simplePass;
    /**
     * Prepared cashier data from the "chasierBean" argument. It supplies the order type, the
     * channel list, the security settings and the single-click lead info.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Channel at index currentCheckedModel of getPayModeStamp(). Provider, pay type, channel code,
     * rcsCode and quick-auth fields in both requests are read from it.
     */
    private PayChannelInfoBean currentPayChannel;
    /**
     * Payment response from the "paySms" argument. It supplies smsType, session id, serial number
     * and order id until an inherited smsBean exists.
     */
    private PaymentResponse payMentResponse;
    /**
     * Index of the chosen channel. It is also handed to the error handler and to the no-password
     * channel switch.
     */
    private int currentCheckedModel;
    /**
     * Promotion chosen in onCreate. While it is null, setSalse adds no sales or coupon lists.
     */
    private Promotion currentPromotion;
    /**
     * Installment string from the arguments. setSalse calls equals on it, so it must be non-null
     * whenever isRxfMxqSale returns true.
     */
    private String mInstallments;
    /**
     * Callback for request 1003. It is created once in onCreate and reused for every submit.
     */
    private UpdateCallback<CashierResponse> mPaymentObserver;
    private SdkNetDataHelperBuilder mPrepareNetDataHelperBuilder;

    /**
     * Label attached to every status, cost and error report sent from this fragment.
     */
    private String moduleName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null and carry the "paySms" and "chasierBean" parcelables,
        // because both are dereferenced below without checks.
        super.onCreate(savedInstanceState);
        moduleName = "sdk2.0-支付-短信提交支付";
        mInstallments = getArguments().getString("installment");
        currentCheckedModel = getArguments().getInt("checkedModel");
        payMentResponse = getArguments().getParcelable("paySms");
        simplePass = getArguments().getString("simplePass");
        cashierPrepaResponseInfoBean = getArguments().getParcelable("chasierBean");
        // True only when the payment response carries SMS info whose send status is true; with no
        // SMS info it is false.
        isFirstSendSuccess = payMentResponse.getSmsInfo() != null && payMentResponse.getSmsInfo().isSendSmsStatus();
        payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();
        payMoney = getArguments().getLong("payMoney");
        // currentCheckedModel must be a valid index into the channel list, or get throws.
        currentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(currentCheckedModel);
        // The plain channel promotion is taken first. For installment pay types, the check below
        // replaces it only when a non-null Rxf promotion exists.
        if (currentPayChannel.getPromotion() != null) {
            currentPromotion = currentPayChannel.getPromotion();
        }
        /** 分期支付方式,如果分期优惠信息不为空，则取分期优惠信息 **/
        if (FunctionUtils.isInstallmentPayType(currentPayChannel.getPayTypeCode())) {
            if (currentPayChannel.getRxfPromotion() != null) {
                currentPromotion = currentPayChannel.getRxfPromotion();
            }
        }

        mBaseActivity = (BaseActivity) getActivity();
        // The helper and both observers are built once here, so repeated taps reuse the same
        // instances.
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new PaymentObserver();
        mSmsObserver = new SmsObserver();
    }

    @Override
    protected void initData() {
        super.initData();
        // Sets up the phone tip before the three click listeners are attached to this fragment.
        smsTipInit();
        mBtnGetSmsCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
    }

    private void smsTipInit() {
        // hidePhone is replaced only by a non-empty masked phone from the response; otherwise the
        // inherited value stays. The tip is shown in both cases.
        if (payMentResponse.getSmsInfo() != null && !TextUtils.isEmpty(payMentResponse.getSmsInfo().getHidePhone())) {
            hidePhone = payMentResponse.getSmsInfo().getHidePhone();
        }
        showPhoneTip();
    }

    /*
     * 短信验证并支付完成后回调接口
     */
    private class PaymentObserver implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse result) {
            // The progress view is dismissed first, so it is cleared even when the fragment is
            // gone or result is null, both of which return with no further action.
            ProgressView.getInstance().dismissProgress();

            if (ActivityUtil.isFragmentDestory(getActivity(), SdkSMSFragment.this) || null == result) {
                return;
            }
            // On a network failure only the error class name and message are reported against the
            // validateSmsAndPays endpoint; no dialog or toast is shown here.
            if (null != result.getVolleyError()) {
                // 统计网络请求失败信息
                VolleyError mVolleyError = result.getVolleyError();
                String api = UrlConfig.getInstance().sdkServiceUrl + "pays/validateSmsAndPays.do";
                String error = mVolleyError.getClass().getSimpleName();
                StatisticsReporter.reportError(moduleName, api, error, " $ " + mVolleyError.getMessage());
            } else {
                // 统计网络请求时间信息
                long endTime = System.currentTimeMillis();
                // Cost runs from the startTime set just before request 1003. For example, a send
                // at 1000 ms and an answer at 1850 ms give 850.
                long costTime = endTime - startTime;
                StatisticsReporter.reportCost(moduleName, costTime);
                String monitortime = "";
                // monitortime stays empty unless login is enabled; then it is the time since the
                // SDK's recorded payment start.
                if(ConfigCashier.getInstance().isLoginEnabled()){
                    monitortime = String.valueOf(System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime());
                }
                // The cast relies on request 1003 having been parsed as SmsAndPayResponse, and the
                // object is only read in the 0000 branch.
                final SmsAndPayResponse smsAndPayResponse = (SmsAndPayResponse) result.getAttachment();
                if ("0000".equals(result.getResponseCode())) {
                    if (!TextUtils.isEmpty(smsAndPayResponse.getPayOrderId())) {// 更新payOrderId
                        payOrderId = smsAndPayResponse.getPayOrderId();
                        SNPay.getInstance().setPayOrderId(payOrderId);
                    }
                    // The "T" monitor is sent before branching, so it also goes out when the flow
                    // switches to the no-password dialog.
                    SDKUtils.startSdkMonitor("T", monitortime);
                    // 控制台免密开关-切换去免密流程
                    if (smsAndPayResponse.isSwitchPayModeNoPwd()) {
                        // The return skips both the bind-user lead and every lead in
                        // executePaySuccess.
                        toNoPwdBranch(smsAndPayResponse.getSwitchPayModePrompt());
                        return;
                    }
                    // A bind-user lead takes precedence over all leads checked in
                    // executePaySuccess. That screen receives payMoney and the bind SMS switch.
                    if (PayLeadChecker.getInstance().isBindUserLead(smsAndPayResponse.getLeadInfo())) {
                        Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("payMoney", payMoney);
                        bundle.putBoolean("bindSmsSwitch",smsAndPayResponse.isBindSmsSwitch());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        executePaySuccess(smsAndPayResponse);
                    }
                } else {
                    // An "F" monitor is sent for every response code other than 0000.
                    SDKUtils.startSdkMonitor("F",monitortime);
                    // 错误结果
                    String responseCode = result.getResponseCode();
                    String responseMsg = result.getResponseMsg();
                    // A non-empty help link short-circuits the error handler, so only the help
                    // dialog appears.
                    if (!TextUtils.isEmpty(result.getHelpLink())) {
                        CommonUtils.showHelpDialog(getActivity(), responseMsg, result.getHelpLink());
                        return;
                    }
                    CashierPayErrorHandler errorHandler = new CashierPayErrorHandler(SdkSMSFragment.this,
                            mBaseActivity);
                    // The handler gets the current channel index along with the code and message.
                    errorHandler.setCurrentCheckModel(currentCheckedModel);
                    errorHandler.handleSmsError(responseCode, responseMsg);
                }
            }
        }

    }

    /**
     * Stays 0 until the first submit and is reset right before each request 1003.
     */
    private long startTime = 0;

    @Override
    public void onClick(View v) {
        // Dispatches on the ids of the three views given this listener in initData.
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {
                hideNewPaySafeKeyboardPopWindow();
                // 获取短信验证码
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));

                Bundle bundle = new Bundle();
                bundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
                bundle.putString("providerCode", currentPayChannel.getProviderCode());
                bundle.putString("payTypeCode", currentPayChannel.getPayTypeCode());
                bundle.putString("payChannelCode", currentPayChannel.getPayChannelCode());
                bundle.putString("rcsCode", currentPayChannel.getRcsCode());

                String smsType = "";
                String quickPayScene = "";
                // Once a resend has produced smsBean, its order id, scene and type win. Before
                // that the payment response supplies order id and type, and quickPayScene is sent
                // empty.
                if (smsBean != null) {
                    if (!TextUtils.isEmpty(smsBean.getPayOrderId())) { // 再次获取短信时，更新payOrderId
                        payOrderId = smsBean.getPayOrderId();
                    }
                    quickPayScene = smsBean.getQuickPayScene();
                    smsType = smsBean.getSmsType();

                } else {
                    if (!TextUtils.isEmpty(payMentResponse.getPayOrderId())) { // 再次获取短信时，更新payOrderId
                        payOrderId = payMentResponse.getPayOrderId();
                    }
                    smsType = payMentResponse.getSmsType();
                }
                bundle.putString("smsType", smsType);
                bundle.putString("quickPayScene", quickPayScene);
                bundle.putString("payOrderId", payOrderId);
                bundle.putLong("payMoney", payMoney);
                // Quick-auth id and bank name are added only when the channel has a QpayStamp; the
                // submit path follows the same rule.
                if (currentPayChannel.getQpayStamp() != null) {
                    bundle.putString("quickAuthId", currentPayChannel.getQpayStamp().getQuikAuthId());
                    bundle.putString("bankName", currentPayChannel.getQpayStamp().getBankName());
                }
                setSalse(bundle);

                // Request 1002 is parsed as SmsResponseInfo and delivered to the inherited
                // mSmsObserver.
                mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1002, mSmsObserver,
                        SmsResponseInfo.class);

        } else if (id == R.id.next) {
                hideNewPaySafeKeyboardPopWindow();
                // 完成,提交短信支付
                mCode = mEditTextSmsCode.getText().toString().trim();
                FunctionUtils.hideSoftInputFromWindow(mBaseActivity);
                // Two checks run in order, each with its own toast: digits only first, then the
                // verify-code rule. For example, "12a4" fails the first check, and a digit string
                // rejected by isVerifyCode fails the second.
                if (!EpaInputRuleUtil.isDigits(mCode)) {
                    ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
                    return;
                }
                if (!EpaInputRuleUtil.isVerifyCode(mCode)) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                    return;
                }
                // The paying progress view is shown only after both checks pass.
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));

                Bundle bundle = new Bundle();
                bundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
                bundle.putString("installment", mInstallments);
                bundle.putString("uuidStr", payMentResponse.getUuidStr());
                bundle.putString("signature", payMentResponse.getSignature());
                bundle.putString("signTime", payMentResponse.getSignTime());
                bundle.putString("rcsCode", currentPayChannel.getRcsCode());
                // simplePass is forwarded unchanged from the arguments for the backend's
                // no-password switch.
                bundle.putString("simplePass", simplePass);
                if (currentPayChannel.getQpayStamp() != null) {
                    bundle.putString("quickAuthId", currentPayChannel.getQpayStamp().getQuikAuthId());
                    bundle.putString("bankName", currentPayChannel.getQpayStamp().getBankName());
                }
                // payChannelIdx is added only when non-empty, unlike the other channel fields.
                if (!TextUtils.isEmpty(currentPayChannel.getPayChannelIdx())) {
                    bundle.putString("payChannelIdx", currentPayChannel.getPayChannelIdx());
                }
                bundle.putString("providerCode", currentPayChannel.getProviderCode());
                bundle.putString("payTypeCode", currentPayChannel.getPayTypeCode());
                bundle.putString("payChannelCode", currentPayChannel.getPayChannelCode());

                String smsType = "";
                String smsSessionId = "";
                String paySerialNum = "";
                // The smsBean branch reads its SMS info without a check, so that info must be
                // non-null there. The fallback leaves session id and serial number empty when the
                // payment response has no SMS info.
                if (smsBean != null) {
                    smsType = smsBean.getSmsType();
                    smsSessionId = smsBean.getSmsInfo().getSmsSessionId();
                    paySerialNum = smsBean.getSmsInfo().getPaySerialNum();

                    if (!TextUtils.isEmpty(smsBean.getPayOrderId())) { // 再次获取短信时，更新payOrderId
                        payOrderId = smsBean.getPayOrderId();
                    }
                } else {
                    smsType = payMentResponse.getSmsType();
                    if (payMentResponse.getSmsInfo() != null) {
                        smsSessionId = payMentResponse.getSmsInfo().getSmsSessionId();
                        paySerialNum = payMentResponse.getSmsInfo().getPaySerialNum();
                    }

                    if (!TextUtils.isEmpty(payMentResponse.getPayOrderId())) { // 再次获取短信时，更新payOrderId
                        payOrderId = payMentResponse.getPayOrderId();
                    }
                }
                bundle.putString("payOrderId", payOrderId);
                bundle.putString("smsType", smsType);
                bundle.putString("smsSessionId", smsSessionId);
                bundle.putString("paySerialNum", paySerialNum);
                bundle.putString("smsCode", mCode);
                bundle.putLong("payMoney", payMoney);
                // needCert is always sent. isNeedCert, sn, signData and signValue are added only
                // when an installed certificate serial is found.
                bundle.putBoolean("needCert", cashierPrepaResponseInfoBean.getSecurity().isNeedCert());

                if(cashierPrepaResponseInfoBean.getSecurity().isNeedCert()) {
                    String sn[] = cashierPrepaResponseInfoBean.getSecurity().getCerSeirlNumberList();
                    // Looks up which of the listed certificate serial numbers is installed on the
                    // device; a non-empty result means one was found.
                    String installedSn = FunctionUtils.findInstalledSn(getActivity(), sn);
                    if (!installedSn.equals("")) {
                        bundle.putBoolean("isNeedCert", true);
                        bundle.putString("sn", installedSn);
                        String signData = "test";
                        bundle.putString("signData", signData);
                        // The hash is signed as SHA-1 with PKCS#1 format through CertificateUtil,
                        // using the installed serial number.
                        String signValue = CertificateUtil.signHashData(getActivity(), "CERT_PASSWORD_PLACEHOLDER",
                                signData, installedSn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1,
                                CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
                        bundle.putString("signValue", signValue);
                    }
                }
                // Promotion data is added last, the same way as for request 1002.
                setSalse(bundle);

                // Taken immediately before sending, so the reported cost covers the full round
                // trip of request 1003.
                startTime = System.currentTimeMillis();
                StatisticsReporter.reportStatus(moduleName);

                mPrepareNetDataHelperBuilder.sendNetRequest(bundle, 1003, mPaymentObserver,
                        SmsAndPayResponse.class);

                // The click statistic is reported after the request is dispatched, not after its
                // result.
                StatisticsReporter.reportClick("clickno",ResUtil.getString(R.string.paysdk2_statistics_main_sms_code));

        } else if (id == R.id.paysdk2_no_sms_protoy) {
                hideNewPaySafeKeyboardPopWindow();
                // No-SMS help: a full-width, wrap-height pop loads remindUrl with the tip text and
                // is anchored at rootView.
                SdkPopWindow noSmsPayRmdPop = new SdkPopWindow(mBaseActivity, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                noSmsPayRmdPop.initCustomPop(UrlConfig.getInstance().remindUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
                noSmsPayRmdPop.showPopWindow(rootView);
        }
    }


    /**
     * Adds up to three promotion lists to a request bundle. It works from currentPromotion, and
     * the third list also depends on mInstallments and a stored preference.
     */
    private void setSalse(Bundle bundle) {
        // 营销信息
        if (currentPromotion != null) {
            // Sales entries are built from the V2 sales info together with the chosen installment.
            bundle.putParcelableArrayList("salesModeStamp",
                    FunctionUtils.getAllSalesBean(currentPromotion.getEppSalesInfoV2(), mInstallments));
        }
        // 优惠券
        if (currentPromotion != null && currentPromotion.getEppCouponsInfo() != null
                && currentPromotion.getEppCouponsInfo().getCouponsInfo() != null) {
            // Selected coupons are added only when the coupon info list itself is non-null.
            bundle.putParcelableArrayList("selectedCoupons",
                    currentPromotion.getEppCouponsInfo().getCouponsInfo());
        }
        // 分期支付时，只上报选中期数的满减券信息
        boolean sdkSwitch = SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true);
        if (sdkSwitch) {
            if (isRxfMxqSale()) {
                ArrayList<CoupondsSalse> filteCoupondsSalses = new ArrayList<>();
                // Keeps only coupons whose period equals the chosen installment. For example,
                // installment "6" with coupons for "3", "6" and "12" keeps only the "6" coupon.
                for (CoupondsSalse coupondsSalses : currentPromotion.getCouponInfos()) {
                    if (mInstallments.equals(coupondsSalses.getInstallmentPeriods())) {
                        filteCoupondsSalses.add(coupondsSalses);
                    }
                }
                bundle.putParcelableArrayList("coupondsSalses",
                        filteCoupondsSalses);
            }
        }
    }

    /**
     * 是否是分期满减券的营销
     */
    private boolean isRxfMxqSale() {
        // True only for an installment pay type whose promotion has a non-empty coupon list; an
        // empty list gives false, so no filtered list is added.
        return FunctionUtils.isInstallmentPayType(currentPayChannel.getPayTypeCode()) && currentPromotion != null
                && currentPromotion.getCouponInfos() != null && currentPromotion.getCouponInfos().size() > 0;
    }

    @Override
    public void onDestroyView() {
        // When the bind-phone fragment is still in the manager, its title is restored after this
        // view goes away.
        super.onDestroyView();
        // 绑手机页面仍在时，重新指回其headTitle
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        }
    }

    /**
     * 控制台免密开关-切换去免密流程的提示框
     */
    private void toNoPwdBranch(String tipMessage) {
        // An empty or null prompt from the server falls back to the pay-failed tip string.
        String switchPayModePrompt = "";
        if (TextUtils.isEmpty(tipMessage)) {
            switchPayModePrompt = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
        } else {
            switchPayModePrompt = tipMessage;
        }
        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        // Cancel closes the dialog and exits the SDK with ABORT.
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setContent(bundle, switchPayModePrompt);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
        // Choosing another payment moves to the no-password channel for the current index, then
        // finishes the host activity.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.toNoPwdNewChannel(mBaseActivity, currentCheckedModel);
                mBaseActivity.finish();
            }
        });

        // The dialog is shown through this fragment's manager and uses the bundle filled above.
        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Checks leads in a fixed order: single-click, jot pay, fingerprint, simple password. The
     * first match opens its screen; when none matches, the SDK exits with SUCCESS.
     */
    public void executePaySuccess(SmsAndPayResponse smsAndPayResponse) {
        final String jotPayTip = smsAndPayResponse.getJotPayTip();
        final String jotPayAgreement = smsAndPayResponse.getJotPayAgreement();
        if (PayLeadChecker.getInstance().isSingleClickPayLead(smsAndPayResponse.getLeadInfo())) {
            Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
            // The single-click guide gets its lead info from the prepared cashier data, not from
            // the payment response.
            intent.putExtra("singleClickPayLeadInfo", cashierPrepaResponseInfoBean.getSingleClickPayBackLeadInfo());
            startActivity(intent);
        } else {
            if (PayLeadChecker.getInstance().isJotPayLead(smsAndPayResponse.getLeadInfo())) {
                Intent intent = new Intent(getActivity(), FlashingPayActivity.class);
                // A null tip is passed as an empty string; the agreement is passed as received.
                intent.putExtra("tipMsg", TextUtils.isEmpty(jotPayTip) ? "" : jotPayTip);
                intent.putExtra("jotPayAgreement", jotPayAgreement);
                startActivity(intent);
            } else {
                if (PayLeadChecker.getInstance().isFingerPrintLead(smsAndPayResponse.getLeadInfo())) {
                    Intent intent = new Intent(getActivity(), FingerPrintGuideActivity.class);
                    startActivity(intent);
                } else {
                    if (PayLeadChecker.getInstance().isSimplePwdLead(smsAndPayResponse.getLeadInfo())) {
                        Intent intent = new Intent(getActivity(), MobilePayPwdActivity.class);
                        Bundle bundle = new Bundle();
                        // The password screen receives the order id, the uuid and the final pay
                        // amount (as totalFee), all from the payment response.
                        bundle.putString("payOrderId", smsAndPayResponse.getPayOrderId());
                        bundle.putString("uuid", smsAndPayResponse.getUuid());
                        bundle.putString("totalFee", smsAndPayResponse.getFinalPayAmount());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                }
            }
        }
    }
}
