/*
 * Submits a cashier payment request and routes the server's answer to the next screen. The request
 * is built from the chosen pay channel, the order info and either the password fields or an IFAA
 * fingerprint message. Callers first run prepareParam and setPwdParam (or set ifaaMessage), then
 * one of the send methods. Those methods read the net helper builders and observer fields, which
 * this class reads but never assigns. The observer inner classes turn a "0000" answer into a
 * certificate-install toast, an SMS check screen or NewPaySuccessFragment, and pass any other code
 * to the onErrorResponse hook. A small state scheme keeps a view-state Bundle inside the fragment
 * arguments so it outlives the view.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.PayLeadChecker;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.FrontSmsCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.LoanSmsActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.SMSCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.ScapInstallActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.penghua.PengHuaPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.SdkToastDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.fingerprint.FingerPrintGuideActivity;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;

import java.util.ArrayList;

/**
 * Base fragment for pay submission; subclasses override onErrorResponse, onSaveState and
 * onRestoreState and trigger the send methods.
 */
public class NewPayHandlerFragment extends NewPayBaseFragment {

    /**
     * Cashier bean for the aggregated or front cashier. prepareParam, sendFrontCashierPayRequest
     * or sendPenghuaPayRequest sets it, and PaymentObserver reads it to choose the SMS screen and
     * the fallback payOrderId.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Loan cashier bean set by the one-argument prepareParam. createScapBundle reads it only when
     * cashierPrepaResponseInfoBean is null.
     */
    private CashierLoanResponseInfoBean cashierLoanResponseInfoBean;
    /**
     * Set by setPwdParam. pwdTag goes to the server as "simplePass" in sendPayRequest and in the
     * SMS and certificate bundles.
     */
    protected String pwd, pwdTag;
    /**
     * Becomes true only when setPwdParam receives tag "2"; nothing in this class sets it back to
     * false.
     */
    private boolean isPayPwd = false;
    /**
     * When non-empty, sendPayRequest, sendLoanPayRequest and sendFrontCashierPayRequest send it in
     * place of payPwd and simplePass.
     */
    protected String ifaaMessage;
    /**
     * Rebuilt by fillBundle just before it becomes the arguments of NewPaySuccessFragment.
     */
    private Bundle pwdBundle;
    /**
     * Channel at index checkModule of the cashier bean's pay mode list. prepareParam sets it, and
     * sendPayRequest and isRxfMxqSale dereference it, so prepareParam must run first.
     */
    PayChannelInfoBean mCurrentPayChannel;
    /**
     * Promotion whose sales and coupon data go into the request; prepareParam picks it.
     */
    private Promotion currentPromotion;
    /**
     * Index of the selected channel. It is also sent on as "checkedModel" and handed to
     * toNoPwdNewChannel.
     */
    private int checkModule;
    private String mInstallments;
    private String[] merchantOrderNos;//商户订单号
    /**
     * Amount of the last built request, parsed from the channel or order amount strings. It is
     * passed to LoginPaySuccessActivity and the SMS check screen.
     */
    private long payMoney;
    /**
     * Each builder sends one request type with its own code: 1001 for sendPayRequest and the front
     * cashier path, 1031 for penghua, 1023 for loan.
     */
    protected SdkNetDataHelperBuilder<PaymentResponse> mPrepareNetDataHelperBuilder;
    protected SdkNetDataHelperBuilder<PengHuaPaymentResponse> penghuaPayNetDataHelperBuilder;
    protected SdkNetDataHelperBuilder<PaymentResponse> frontPayNetDataHelperBuilder;
    protected UpdateCallback<CashierResponse> mPaymentObserver;
    protected SdkNetDataHelperBuilder<LoanPaymentResponse> loanPayNetDataHelperBuilder;
    protected UpdateCallback<CashierResponse> willPaymentObserver,loanPaymentObserver;
    /** A pay request is out and neither its answer nor its error has come. */
    protected boolean paying;

    /**
     * Label under which StatisticsReporter files status, cost and errors. onCreate sets the
     * regular label, and sendPenghuaPayRequest swaps in a penghua label that nothing here
     * restores.
     */
    private String moduleName;
    protected NewPayBaseFragment currentFragment;
    /**
     * Set when a regular, front or penghua request is sent; the observers subtract it from the
     * current time to report the request cost.
     */
    private long startTime = 0l;

    /**
     * An arguments Bundle must exist so saveStateToArguments has somewhere to store the view
     * state; setArguments is allowed here because the fragment is not attached yet.
     */
    public NewPayHandlerFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics label for the regular submit path.
        moduleName = "sdk2.0-支付-提交支付";
        currentFragment = this;
    }

    /*初始化pwd页面*/
    public void initPwdCommonView(View viewGroup) {
        if (viewGroup != null) {
            TextView tvIffaTip = (TextView) viewGroup.findViewById(R.id.sheet_pay_iffa_tip);
            if (tvIffaTip != null && !TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                tvIffaTip.setText("本次校验指纹与开通时录入指纹不一致，指纹支付暂时锁定，支付成功后重新启用");
            } else if (tvIffaTip != null) {
                tvIffaTip.setText("");//隐藏
            }
        }
    }

    /**
     * Handles the answer to a regular or front cashier submit. The order of checks is: null
     * answer, network error, then success code "0000", where a no-password switch, certificate
     * install, bind-user lead, SMS check and plain success are tried in that order; any other code
     * goes to onErrorResponse.
     */
    public class PaymentObserver implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            // The destroyed-fragment check only applies on the sheet path; with a direct pay
            // activity the answer is always processed.
            if (directBaseActivity == null && ActivityUtil.isFragmentDestory(baseSheetActivity, NewPayHandlerFragment.this)) {
                return;
            }
            // 关闭等待框
            ProgressView.getInstance().dismissProgress();
            if (response == null) {
                // A null answer is shown as the generic server error, with an empty code.
                onErrorResponse("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            // On a Volley failure the user sees the generic error, and the exception class name
            // and message are reported against the submitPays URL; no cost is reported.
            if (response.getVolleyError() != null) {
                onErrorResponse("", ResUtil.getString(R.string.paysdk2_server_wrong));
                VolleyError volleyError = response.getVolleyError();
                StatisticsReporter.reportError(moduleName, UrlConfig.getInstance().sdkServiceUrl + "pays/submitPays.do", volleyError.getClass().getSimpleName(), " $ " + volleyError.getMessage());
                return;
            }
            long time = System.currentTimeMillis() - startTime;
            StatisticsReporter.reportCost(moduleName, time);
            // The attachment is used in both branches below, including the failure branch, which
            // reads its payOrderId.
            final PaymentResponse attachment = (PaymentResponse) response.getAttachment();
            String timestamp = "";
            // With login disabled the monitor gets an empty timestamp; otherwise it gets the
            // milliseconds since SNPay recorded the payment start.
            if (ConfigCashier.getInstance().isLoginEnabled()) {
                timestamp = String.valueOf(System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime());
            }
            if ("0000".equals(response.getResponseCode())) {
                // The server can ask to fall back to no-password mode, which opens a dialog
                // instead of any success screen.
                if (attachment.isSwitchPayModeNoPwd()) {
                    toNoPwdBranch(attachment.getSwitchPayModePrompt());
                } else {
                    // payOrderId must be stored in SNPay before the toast ends, because
                    // createScapBundle reads it from there; after the 4-second toast
                    // ScapInstallActivity receives the rebuilt request plus the cashier bean.
                    if (attachment.isNeedCert()) {
                        String payOrderId = attachment.getPayOrderId();
                        SNPay.getInstance().setPayOrderId(payOrderId);
                        SdkToastDialog.show(getFragmentManager(), attachment.getCertInstallMsg(), 4000, new SdkToastDialog.TimeEndListener() {
                            @Override
                            public void timeEnd() {//4秒后执行的动作
                                FragmentActivity activity = getActivity();
                                Intent intent = new Intent(activity, ScapInstallActivity.class);
                                Bundle bundle = createScapBundle(attachment.getUuidStr(), attachment.getSignature(), attachment.getSignTime());
                                bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        });
                        return;
                    }

                    PayLeadChecker.getInstance();
                    // The bind-user lead wins over SMS and success. It opens
                    // LoginPaySuccessActivity with payMoney and finishes the host activity.
                    if (PayLeadChecker.isBindUserLead(attachment.getLeadInfo())) {
                        Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("payMoney", payMoney);
                        bundle.putBoolean("bindSmsSwitch", attachment.isBindSmsSwitch());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    } else if (attachment.isNeedSms()) {
                        //是否需要短信校验。判断是前置收银台还是聚合收银台
                        Intent intent;
                        // The two SMS screens read different extras: the aggregated one uses the
                        // key "chasierBean" with model, amount and password flags, the front one
                        // uses "cashierBean" with the SMS attachment only.
                        if (TextUtils.isEmpty(cashierPrepaResponseInfoBean.getPayModeKey())) {//聚合
                            intent = new Intent(getActivity(), SMSCheckActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("chasierBean", cashierPrepaResponseInfoBean);
                            bundle.putInt("checkedModel", checkModule);
                            bundle.putParcelable("paySms", attachment);
                            bundle.putLong("payMoney", payMoney);
                            bundle.putBoolean("isPayPwd", isPayPwd);
                            bundle.putString("installment", mInstallments);
                            bundle.putString("simplePass",pwdTag);
                            intent.putExtras(bundle);
                        } else {//前置
                            intent = new Intent(getActivity(),FrontSmsCheckActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("cashierBean",cashierPrepaResponseInfoBean);
                            bundle.putParcelable("paySms",attachment);
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                        return;
                    } else {
                        // The order's own payOrderId is used unless the answer carries one; a
                        // returned id also replaces the one held by SNPay.
                        String payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();
                        if (!TextUtils.isEmpty(attachment.getPayOrderId())) {
                            payOrderId = attachment.getPayOrderId();
                            SNPay.getInstance().setPayOrderId(attachment.getPayOrderId());
                        }
                        // "T" marks a successful submit for the monitor; the failure branch sends
                        // "F".
                        SDKUtils.startSdkMonitor("T", timestamp);

                        // On the direct pay path executeDirectPayLead may open a guide screen; if
                        // it opens none, the SDK exits with SUCCESS.
                        if (directBaseActivity != null) {//直接支付界面不跳转新收银台，直接结束流程
                            if (!executeDirectPayLead(attachment)) {
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                            return;
                        }
                        NewPaySuccessFragment successFragment = new NewPaySuccessFragment();
                        // fillBundle creates a fresh pwdBundle, so it must run before setArguments
                        // or the fragment would get the previous bundle.
                        fillBundle(payOrderId, attachment);
                        successFragment.setArguments(pwdBundle);
                        baseSheetActivity.addFragment(successFragment, NewPaySuccessFragment.class.getSimpleName(), true);
                    }
                }
            } else {
                // Keeping the server's payOrderId on the order info makes a later sendPayRequest
                // resubmit under that id.
                if (!TextUtils.isEmpty(attachment.getPayOrderId())) {
                    cashierPrepaResponseInfoBean.getOrderInfo().setPayOrderId(attachment.getPayOrderId());
                }
                SDKUtils.startSdkMonitor("F", timestamp);
                String responseCode = response.getResponseCode();
                String responseMsg = response.getResponseMsg();

                // With a help link, the help dialog shows the message and onErrorResponse gets
                // empty code and message, so a subclass can tell the dialog already informed the
                // user.
                if (!TextUtils.isEmpty(response.getHelpLink())) {
                    CommonUtils.showHelpDialog(getActivity(), responseMsg, response.getHelpLink());
                    onErrorResponse("", "");
                } else {
                    onErrorResponse(responseCode, responseMsg);
                }
            }
        }
    }

    /**
     * Handles the penghua submit answer: "0000" pushes NewPaySuccessFragment with no arguments,
     * and any other code goes to onErrorResponse.
     */
    public class PenghuaPaymentObserver implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            // Unlike PaymentObserver, there is no exception for a direct pay activity here.
            if (ActivityUtil.isFragmentDestory(baseSheetActivity, NewPayHandlerFragment.this)) {
                return;
            }
            // 关闭等待框
            ProgressView.getInstance().dismissProgress();
            if (response == null) {
                onErrorResponse("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            if (response.getVolleyError() != null) {
                onErrorResponse("", ResUtil.getString(R.string.paysdk2_server_wrong));
                VolleyError volleyError = response.getVolleyError();
                // Failures are reported against the penghua submit URL.
                StatisticsReporter.reportError(moduleName, UrlConfig.getInstance().sdkServiceUrl + "pengHua/phSubmitPays.do", volleyError.getClass().getSimpleName(), " $ " + volleyError.getMessage());
                return;
            }
            long time = System.currentTimeMillis() - startTime;
            StatisticsReporter.reportCost(moduleName, time);
            response.getAttachment();
            if ("0000".equals(response.getResponseCode())) {
                baseSheetActivity.addFragment(new NewPaySuccessFragment(), NewPaySuccessFragment.class.getSimpleName(), true);
            } else {
                String responseCode = response.getResponseCode();
                String responseMsg = response.getResponseMsg();
                onErrorResponse(responseCode, responseMsg);
            }
        }
    }

    /**
     * Handles the loan submit answer. There is no Volley error check or cost report, so the
     * attachment is cast straight from a non-null answer.
     */
    public class LoanPaymentObserver implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            if (ActivityUtil.isFragmentDestory(baseSheetActivity, NewPayHandlerFragment.this)) {
                return;
            }
            // 关闭等待框
            ProgressView.getInstance().dismissProgress();
            if (response == null) {
                onErrorResponse("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            final LoanPaymentResponse attachment = (LoanPaymentResponse) response.getAttachment();
            if ("0000".equals(response.getResponseCode())) {
                // Same certificate flow as PaymentObserver, but the loan bean travels under the
                // key "loanCashierBean".
                if (attachment.isNeedCert()) {
                    final String payOrderId = attachment.getPayOrderId();
                    SNPay.getInstance().setPayOrderId(payOrderId);
                    SdkToastDialog.show(getFragmentManager(), attachment.getCertInstallMsg(), 4000, new SdkToastDialog.TimeEndListener() {
                        @Override
                        public void timeEnd() {//4秒后执行的动作
                            FragmentActivity activity = getActivity();
                            Intent intent = new Intent(activity, ScapInstallActivity.class);
                            Bundle bundle = createScapBundle(attachment.getUuidStr(), attachment.getSignature(), attachment.getSignTime());
                            bundle.putParcelable("loanCashierBean", cashierLoanResponseInfoBean);

                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                } else if(attachment.isNeedSms()) {
                    // LoanSmsActivity gets the answer, the loan payModeKey and the loan bean.
                    Intent intent = new Intent(getActivity(), LoanSmsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("loanPaymentResponse", attachment);
                    bundle.putString("payModeKey",cashierLoanResponseInfoBean.getPayModeKey());
                    bundle.putParcelable("cashierBean",cashierLoanResponseInfoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // SNPay's payOrderId is replaced only when the answer carries a non-empty one.
                    if (!TextUtils.isEmpty(attachment.getPayOrderId())) {
                        SNPay.getInstance().setPayOrderId(attachment.getPayOrderId());
                    }
                    baseSheetActivity.addFragment(new NewPaySuccessFragment(), NewPaySuccessFragment.class.getSimpleName(), true);
                }
            } else {
                // Storing the id on the loan bean's order info makes the next sendLoanPayRequest
                // send it.
                if (!TextUtils.isEmpty(attachment.getPayOrderId())) {
                    cashierLoanResponseInfoBean.getOrderInfo().setPayOrderId(attachment.getPayOrderId());
                }
                String responseCode = response.getResponseCode();
                String responseMsg = response.getResponseMsg();
                onErrorResponse(responseCode, responseMsg);
            }
        }
    }

    /**
     * postion indexes the bean's pay mode list; the selected channel, its promotion, installments
     * and merchant order ids are kept for sendPayRequest and createScapBundle.
     */
    protected void prepareParam(CashierResponseInfoBean cashierPrepaResponseInfoBean, int postion, String installments, String[] merchantOrderIds) {
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
        this.merchantOrderNos = merchantOrderIds;
        this.checkModule = postion;
        this.mInstallments = installments;
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(this.checkModule);
        // The channel's promotion is taken when present.
        if (mCurrentPayChannel.getPromotion() != null) {
            currentPromotion = mCurrentPayChannel.getPromotion();
        }

        // For installment pay types a non-null Rxf promotion overrides the general one.
        if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel.getPayTypeCode())) {
            if (mCurrentPayChannel.getRxfPromotion() != null) {
                currentPromotion = mCurrentPayChannel.getRxfPromotion();
            }
        }
    }

    /**
     * Wraps a payment observer: the answer, or the error passed on in its place, ends the pending
     * request.
     */
    protected final UpdateCallback<CashierResponse> endingPaying(final UpdateCallback<CashierResponse> observer) {
        return new UpdateCallback<CashierResponse>() {
            @Override
            public void onUpdate(CashierResponse response) {
                // Cleared before the wrapped observer runs, so onErrorResponse, or a new submit
                // started from it, sees no request pending.
                paying = false;
                observer.onUpdate(response);
            }
        };
    }

    /**
     * Loan path setup; sendLoanPayRequest and LoanPaymentObserver read this bean.
     */
    protected void prepareParam(CashierLoanResponseInfoBean cashierLoanResponseInfoBean) {
        this.cashierLoanResponseInfoBean = cashierLoanResponseInfoBean;
    }

    protected void setPwdParam(String pwd, String pwdTag) {
        this.pwd = pwd;
        this.pwdTag = pwdTag;
        // Only tag "2" changes isPayPwd; any other tag leaves its earlier value.
        if ("2".equals(pwdTag)) {
            isPayPwd = true;
        }
    }

    /**
     * Error hook, empty here. The observers call it with the server code and message, or with an
     * empty code and the generic server-error text.
     */
    protected void onErrorResponse(String errCode, String errMsg) {
    }
    /**
     * Builds the regular submit from the order info and the channel chosen by prepareParam; the
     * answer goes to mPaymentObserver.
     */
    protected void sendPayRequest() {
        startTime = System.currentTimeMillis();
        StatisticsReporter.reportStatus(moduleName);
        Bundle reqBundle = new Bundle();
        reqBundle.putString("payOrderId", cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
        reqBundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
        reqBundle.putString("installment", mInstallments);

        // Either the password pair or the IFAA message is sent, never both.
        if (TextUtils.isEmpty(ifaaMessage)) {
            reqBundle.putString("payPwd", pwd);
            reqBundle.putString("simplePass", pwdTag);
        } else {
            reqBundle.putString("ifaaMessage", ifaaMessage);
        }
        reqBundle.putString("rcsCode", mCurrentPayChannel.getRcsCode());
        reqBundle.putString("providerCode", mCurrentPayChannel.getProviderCode());
        reqBundle.putString("payTypeCode", mCurrentPayChannel.getPayTypeCode());
        reqBundle.putString("payChannelCode", mCurrentPayChannel.getPayChannelCode());

        // payChannelIdx is added only when the channel has one.
        if (!TextUtils.isEmpty(mCurrentPayChannel.getPayChannelIdx())) {
            reqBundle.putString("payChannelIdx", mCurrentPayChannel.getPayChannelIdx());
        }
        // With final amount "0" this writes 0; the block below then writes again, using the Rxf
        // amount for installment channels and the parsed final amount otherwise.
        if (!FunctionUtils.isEmpty(mCurrentPayChannel.getFinalPayAmount()) && Long.parseLong(mCurrentPayChannel.getFinalPayAmount()) == 0) {
            reqBundle.putLong("payMoney", 0l);
            payMoney = 0l;
        }

        // For installment and quick-pay-installment channels, the amount comes from
        // getRxfPayMoney. Otherwise getFinalPayAmount is used, and it must be numeric or
        // Long.parseLong throws NumberFormatException.
        if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel.getPayTypeCode()) || mCurrentPayChannel.isSupportQuickPayInstallment()) {
            reqBundle.putLong("payMoney", Long.parseLong(mCurrentPayChannel.getRxfPayMoney()));
            payMoney = Long.parseLong(mCurrentPayChannel.getRxfPayMoney());
        } else {
            reqBundle.putLong("payMoney", Long.parseLong(mCurrentPayChannel.getFinalPayAmount()));
            payMoney = Long.parseLong(mCurrentPayChannel.getFinalPayAmount());
        }

        // Quick-pay channels add their authorization id and bank name.
        if (mCurrentPayChannel.getQpayStamp() != null) {
            reqBundle.putString("quickAuthId", mCurrentPayChannel.getQpayStamp().getQuikAuthId());
            reqBundle.putString("bankName", mCurrentPayChannel.getQpayStamp().getBankName());
        }

        if (currentPromotion != null) {
            // Sales entries come from the promotion's EppSalesInfoV2 for the chosen installments.
            reqBundle.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(currentPromotion.getEppSalesInfoV2(), mInstallments));
        }
        if (merchantOrderNos != null && merchantOrderNos.length > 0) {
            reqBundle.putStringArray("merchantOrderIds", merchantOrderNos);
        }
        if (currentPromotion != null && currentPromotion.getEppCouponsInfo() != null && currentPromotion.getEppCouponsInfo().getCouponsInfo() != null) {
            reqBundle.putParcelableArrayList("selectedCoupons", currentPromotion.getEppCouponsInfo().getCouponsInfo());
        }

        // With the "sdkSwitch" preference on (default true) and an installment coupon sale, only
        // coupons whose period equals mInstallments are sent. For example, with mInstallments "6",
        // coupons for "3" and "6" reduce to the "6" one; mInstallments must be non-null here.
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true) && isRxfMxqSale()) {
            ArrayList<CoupondsSalse> ck = new ArrayList<>();
            for (CoupondsSalse c : currentPromotion.getCouponInfos()) {
                if (mInstallments.equals(c.getInstallmentPeriods())) {
                    ck.add(c);
                }
            }
            reqBundle.putParcelableArrayList("coupondsSalses", ck);
        }

        // needCert is always sent. The serial, data and signature are added only when
        // findInstalledSn finds an installed certificate from the server's serial list; an empty
        // result means none matched.
        reqBundle.putBoolean("needCert", cashierPrepaResponseInfoBean.getSecurity().isNeedCert());
        if (cashierPrepaResponseInfoBean.getSecurity().isNeedCert()) {
            String[] sn = cashierPrepaResponseInfoBean.getSecurity().getCerSeirlNumberList();
            String installedSn = FunctionUtils.findInstalledSn(getActivity(), sn);
            if (!installedSn.equals("")) {
                reqBundle.putBoolean("isNeedCert", true);
                reqBundle.putString("sn", installedSn);
                //获取到的返回给后台做验证使用
                reqBundle.putString("signData", "test");
                // The signature is made with the installed certificate over the signData value,
                // using a SHA-1 hash in PKCS#1 format.
                reqBundle.putString("signValue", CertificateUtil.signHashData(getActivity(), "Snjrdc818", "test", installedSn,
                        CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
            }
        }
        // Request code 1001 goes through the regular builder.
        mPrepareNetDataHelperBuilder.sendNetRequest(reqBundle, 1001, mPaymentObserver, PaymentResponse.class);
    }

    /**
     * Builds the loan submit from cashierLoanResponseInfoBean. This path does not set startTime or
     * report status, and simplePass comes from the bean rather than pwdTag.
     */
    protected void sendLoanPayRequest() {
        Bundle reqBundle = new Bundle();
        // payOrderId and merchant ids are sent only when present on the loan order info.
        if (cashierLoanResponseInfoBean.getOrderInfo().getPayOrderId() != null) {
            reqBundle.putString("payOrderId", cashierLoanResponseInfoBean.getOrderInfo().getPayOrderId());
        }
        if (cashierLoanResponseInfoBean.getOrderInfo().getMerchantOrderIds() != null && cashierLoanResponseInfoBean.getOrderInfo().getMerchantOrderIds().length > 0) {
            reqBundle.putStringArray("merchantOrderIds", cashierLoanResponseInfoBean.getOrderInfo().getMerchantOrderIds());
        }
        reqBundle.putString("payModeKey", cashierLoanResponseInfoBean.getPayModeKey());

        if (TextUtils.isEmpty(ifaaMessage)) {
            reqBundle.putString("payPwd", pwd);
            reqBundle.putString("simplePass", cashierLoanResponseInfoBean.getSimplePass());
        } else {
            reqBundle.putString("ifaaMessage", ifaaMessage);
        }

        // Certificate signing follows the same rules as in sendPayRequest.
        reqBundle.putBoolean("needCert",cashierLoanResponseInfoBean.getSecurity().isNeedCert());
        if (cashierLoanResponseInfoBean.getSecurity().isNeedCert()) {
            String[] sn = cashierLoanResponseInfoBean.getSecurity().getCerSeirlNumberList();
            String installedSn = FunctionUtils.findInstalledSn(getActivity(), sn);
            if (!installedSn.equals("")) {
                reqBundle.putBoolean("isNeedCert",true);
                reqBundle.putString("sn",installedSn);
                reqBundle.putString("signData", "test");
                reqBundle.putString("signValue",CertificateUtil.signHashData(getActivity(), "Snjrdc818", "test",installedSn,
                        CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
            }
        }
        // Request code 1023 goes through the loan builder to loanPaymentObserver.
        loanPayNetDataHelperBuilder.sendNetRequest(reqBundle, 1023, loanPaymentObserver, LoanPaymentResponse.class);
    }

    /**
     * Front cashier submit. It stores the given bean so PaymentObserver and createScapBundle see
     * it, and needs no prepareParam call.
     */
    protected void sendFrontCashierPayRequest(CashierResponseInfoBean cashierPrepaResponseInfoBean) {
        startTime = System.currentTimeMillis();
        StatisticsReporter.reportStatus(moduleName);
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;

        Bundle reqBundle = new Bundle();
        reqBundle.putString("payOrderId", cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId());
        reqBundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
        reqBundle.putString("payModeKey", cashierPrepaResponseInfoBean.getPayModeKey());
        if (TextUtils.isEmpty(ifaaMessage)) {
            reqBundle.putString("payPwd", pwd);
            reqBundle.putString("simplePass", cashierPrepaResponseInfoBean.getSimplePass());
        } else {
            reqBundle.putString("ifaaMessage", ifaaMessage);
        }

        // payMoney goes into the request only for a zero final amount.
        if (!FunctionUtils.isEmpty(cashierPrepaResponseInfoBean.getOrderInfo().getFinalPayAmount()) && Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getFinalPayAmount()) == 0) {
            reqBundle.putLong("payMoney", 0l);
            payMoney = 0l;
        }
        // payMoney always ends as the parsed final amount, which must be numeric or Long.parseLong
        // throws.
        payMoney = Long.parseLong(cashierPrepaResponseInfoBean.getOrderInfo().getFinalPayAmount());

        reqBundle.putBoolean("needCert", cashierPrepaResponseInfoBean.getSecurity().isNeedCert());
        if (cashierPrepaResponseInfoBean.getSecurity().isNeedCert()) {
            String[] sn = cashierPrepaResponseInfoBean.getSecurity().getCerSeirlNumberList();
            String installedSn = FunctionUtils.findInstalledSn(getActivity(), sn);
            if (!installedSn.equals("")) {
                reqBundle.putBoolean("isNeedCert", true);
                reqBundle.putString("sn", installedSn);
                reqBundle.putString("signData", "test");
                reqBundle.putString("signValue", CertificateUtil.signHashData(getActivity(), "Snjrdc818", "test", installedSn,
                        CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
            }
        }
        // Same request code and observer as sendPayRequest, sent through the front builder.
        frontPayNetDataHelperBuilder.sendNetRequest(reqBundle, 1001, mPaymentObserver, PaymentResponse.class);
    }

    /**
     * Penghua submit keyed by the outside order number. It always sends the password fields,
     * whatever ifaaMessage holds.
     */
    protected void sendPenghuaPayRequest(CashierResponseInfoBean cashierPrepaResponseInfoBean) {
        startTime = System.currentTimeMillis();
        moduleName = "sdk2.0-鹏华支付-提交支付";
        StatisticsReporter.reportStatus(moduleName);
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;

        Bundle reqBundle = new Bundle();
        reqBundle.putString("outOrderNo", cashierPrepaResponseInfoBean.getOrderInfo().getOutOrderNo());
        reqBundle.putString("payPwd", pwd);
        reqBundle.putString("simplePass", cashierPrepaResponseInfoBean.getSimplePass());
        reqBundle.putString("payModeKey", cashierPrepaResponseInfoBean.getPayModeKey());

        // Request code 1031; the answer is passed to mPaymentObserver.
        penghuaPayNetDataHelperBuilder.sendNetRequest(reqBundle, 1031, mPaymentObserver, PengHuaPaymentResponse.class);
    }

    /**
     * Returns true when a guide screen was started. When SNPay.isDirectPay is set neither lead is
     * checked and false is returned; otherwise single-click pay is checked before fingerprint.
     */
    public boolean executeDirectPayLead(PaymentResponse p) {
        if (!SNPay.getInstance().isDirectPay) {
            PayLeadChecker.getInstance();
            if (PayLeadChecker.isSingleClickPayLead(p.getLeadInfo())) {
                Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
                intent.putExtra("singleClickPayLeadInfo", cashierPrepaResponseInfoBean.getSingleClickPayBackLeadInfo());
                startActivity(intent);
                return true;
            }
        }

        if (!SNPay.getInstance().isDirectPay) {
            PayLeadChecker.getInstance();
            if (PayLeadChecker.isFingerPrintLead(p.getLeadInfo())) {
                startActivity(new Intent(getActivity(), FingerPrintGuideActivity.class));
                return true;
            }
        }
        return false;
    }

    /**
     * Dialog for the server's switch to no-password mode, falling back to the generic pay-failed
     * text when the message is empty.
     */
    private void toNoPwdBranch(String message) {
        if (TextUtils.isEmpty(message)) {
            message = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
        }
        Bundle b = new Bundle();
        // The direct pay path offers only a back button. The sheet path offers cancel and a second
        // button that reopens channel choice at checkModule. Both exit buttons end the SDK with
        // ABORT.
        if (directBaseActivity != null) {
            CustomDialog.setLeftBtnTxt(b, R.string.paysdk_front_back);
            CustomDialog.setContent(b, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
        } else {
            CustomDialog.setLeftBtnTxt(b, R.string.paysdk_cancel);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });

            CustomDialog.setContent(b, message);
            CustomDialog.setRightBtnTxt(b, R.string.paysdk_select_other_payment);
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.toNoPwdNewChannel(baseSheetActivity, checkModule);
                }
            });
        }
        CustomDialog sd = CustomDialog.show(getFragmentManager(), b);
        // Not cancelable, so the user must pick one of the buttons.
        sd.setCancelable(false);
    }

    /**
     * Creates a new bundle each call: the payOrderId chosen by the observer, the answer's lead and
     * jot-pay fields, and the password flags.
     */
    private void fillBundle(String payOrderId, PaymentResponse p) {
        pwdBundle = new Bundle();
        pwdBundle.putString("payOrderId", payOrderId);
        pwdBundle.putString("uuid", p.getUuid());
        pwdBundle.putBoolean("isPayPwd", isPayPwd);
        pwdBundle.putBoolean("isFirstSimplePwd", cashierPrepaResponseInfoBean.getSecurity().isIsFirstSimplePwd());
        pwdBundle.putString("totalFee", p.getFinalPayAmount());

        pwdBundle.putBoolean("leadJotPay", p.isLeadJotPay());
        pwdBundle.putString("jotPayTip", p.getJotPayTip());
        pwdBundle.putString("jotPayAgreement", p.getJotPayAgreement());
        pwdBundle.putBoolean("leadFingerprint", p.isLeadFingerprint());
        pwdBundle.putParcelable("leadInfo", p.getLeadInfo());

        pwdBundle.putParcelable("singleClickPayLeadInfo", cashierPrepaResponseInfoBean.getSingleClickPayBackLeadInfo());
    }

    /**
     * True only for an installment pay type whose promotion has at least one coupon. It also
     * guards the coupon loops in sendPayRequest and createScapBundle against a null list.
     */
    public boolean isRxfMxqSale() {
        return FunctionUtils.isInstallmentPayType(mCurrentPayChannel.getPayTypeCode()) && currentPromotion != null && currentPromotion.getCouponInfos() != null && currentPromotion.getCouponInfos().size() > 0;
    }

    /**
     * Rebuilds the submit fields for ScapInstallActivity, which needs payOrderId already stored in
     * SNPay. It also updates payMoney as a side effect.
     */
    protected Bundle createScapBundle(String uuidStr, String signature, String signTime) {
        Bundle scapBundle = new Bundle();
        scapBundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        // The cashier bean wins: the loan payModeKey is added only when no cashier bean is set.
        if (cashierPrepaResponseInfoBean != null) {
            scapBundle.putString("orderType", cashierPrepaResponseInfoBean.getOrderInfo().getOrderType());
        } else {
            if (cashierLoanResponseInfoBean != null) {
                scapBundle.putString("payModeKey", cashierLoanResponseInfoBean.getPayModeKey());
            }
        }
        scapBundle.putString("installment", mInstallments);
        scapBundle.putString("payPwd", pwd);
        scapBundle.putString("simplePass", pwdTag);
        scapBundle.putInt("checkedModel", this.checkModule);
        scapBundle.putString("uuidStr", uuidStr);
        scapBundle.putString("signature", signature);
        scapBundle.putString("signTime", signTime);
        if (merchantOrderNos != null && merchantOrderNos.length > 0) {
            scapBundle.putStringArray("merchantOrderIds", merchantOrderNos);
        }
        // Channel fields, amount, promotion and coupons are added only when prepareParam has
        // selected a channel; the amount follows the same rules as sendPayRequest.
        if (mCurrentPayChannel != null) {
            scapBundle.putString("rcsCode", mCurrentPayChannel.getRcsCode());
            scapBundle.putString("providerCode", mCurrentPayChannel.getProviderCode());
            scapBundle.putString("payTypeCode", mCurrentPayChannel.getPayTypeCode());
            scapBundle.putString("payChannelCode", mCurrentPayChannel.getPayChannelCode());

            if (!FunctionUtils.isEmpty(mCurrentPayChannel.getFinalPayAmount()) && Long.parseLong(mCurrentPayChannel.getFinalPayAmount()) == 0) {
                scapBundle.putLong("payMoney", 0l);
                payMoney = 0l;
            }

            if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel.getPayTypeCode()) || mCurrentPayChannel.isSupportQuickPayInstallment()) {
                scapBundle.putLong("payMoney", Long.parseLong(mCurrentPayChannel.getRxfPayMoney()));
                payMoney = Long.parseLong(mCurrentPayChannel.getRxfPayMoney());
            } else {
                scapBundle.putLong("payMoney", Long.parseLong(mCurrentPayChannel.getFinalPayAmount()));
                payMoney = Long.parseLong(mCurrentPayChannel.getFinalPayAmount());
            }

            if (mCurrentPayChannel.getQpayStamp() != null) {
                scapBundle.putString("quickAuthId", mCurrentPayChannel.getQpayStamp().getQuikAuthId());
                scapBundle.putString("bankName", mCurrentPayChannel.getQpayStamp().getBankName());
            }

            if (currentPromotion != null) {
                scapBundle.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(currentPromotion.getEppSalesInfoV2(), mInstallments));
            }

            if (currentPromotion != null && currentPromotion.getEppCouponsInfo() != null && currentPromotion.getEppCouponsInfo().getCouponsInfo() != null) {
                scapBundle.putParcelableArrayList("selectedCoupons", currentPromotion.getEppCouponsInfo().getCouponsInfo());
            }

            // Same period filter as in sendPayRequest.
            if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true) && isRxfMxqSale()) {
                ArrayList<CoupondsSalse> ck = new ArrayList<>();
                for (CoupondsSalse c : currentPromotion.getCouponInfos()) {
                    if (mInstallments.equals(c.getInstallmentPeriods())) {
                        ck.add(c);
                    }
                }
                scapBundle.putParcelableArrayList("coupondsSalses", ck);
            }
        }
        return scapBundle;
    }

    //flag为true时锁定输入框内容，false时解除锁定
    public void lockUnlock(EditText editText,boolean flag){
        if(flag) {
            InputFilter[] filters = {
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            // While locked, an insertion (non-empty source) is replaced by "" and
                            // a deletion (empty source) returns the deleted range, so the text
                            // never changes. For example, deleting "34" from "1234" puts "34"
                            // back.
                            return source.length() <= 0 ? dest.subSequence(dstart, dend) : "";
                        }
                    }
            };
            editText.setFilters(filters);
        }else{
            InputFilter[] filters = {
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            // Returning null accepts every edit as typed.
                            return null;
                        }
                    }
            };
            editText.setFilters(filters);
        }
    }

    ///////////////////////////////////////表单保存//////////////////////////////////////////////
    /*当父view被销毁时，保存子View的状态，当销毁且不会重建时，保存子view状态无效*/
    protected Bundle savedState;
    protected boolean isInitShowKeyBoard = true;

    /**
     * Restores the saved view state once the activity exists; it does nothing when the arguments
     * hold none.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreStateFromArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved on both callbacks because a fragment on the back stack loses its view in
        // onDestroyView without onSaveInstanceState.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the state in the arguments, which the fragment keeps when its view is rebuilt.
        saveStateToArguments();
    }

    /**
     * A new snapshot is taken only while the view exists. After the view is gone the last
     * savedState is written again, so a later onSaveInstanceState does not wipe it.
     */
    public void saveStateToArguments() {
        if (getView() != null) {
            savedState = saveState();
        }
        if (savedState != null) {
            Bundle b = getArguments();
            if (b != null) {
                // This fixed key must match the one read in restoreStateFromArguments.
                b.putBundle("internalSavedViewState8954201239547", savedState);
            }
        }

    }

    /**
     * Returns true only when the arguments held a saved state and onRestoreState was called with
     * it.
     */
    public boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        if (b != null) {
            savedState = b.getBundle("internalSavedViewState8954201239547");
            if (savedState != null) {
                restoreState();
                return true;
            }
        }
        return false;
    }

    public void restoreState() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    /**
     * Hook for subclasses to read back what onSaveState wrote; empty here.
     */
    public void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * Gives subclasses a fresh Bundle through onSaveState.
     */
    private Bundle saveState() {
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    /**
     * Hook for subclasses to write view state; empty here, so an empty Bundle is stored.
     */
    protected void onSaveState(Bundle outState) {
    }
}
