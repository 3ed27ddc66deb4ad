/*
 * Shows the default recharge checkout sheet: the order amount, the chosen payment channel, an
 * optional agreement link, and a pay button that decides how the user confirms. The cashier bean
 * and channel index come from the arguments or the saved state, and initData copies the security
 * flags and picks the channel from them. A tap on pay either submits at once (face or small-amount
 * password-free), opens a fingerprint dialog, or pushes a password page built by showPayFragment.
 * While a request runs, disableClicks locks the sheet; the overridden hooks onRequestStart and
 * onPaymentResult unlock it, and onPaymentResult hands results to PayResultHandler.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.fingerprint.FingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.request.CashierRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayResultHandler;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferLoadingLayout;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;

/**
 * 充值收银台 - 默认支付界面
 */
public class RechargePayFragment extends RechargeHandlerBaseFragment implements View.OnClickListener {
    private View rootView;
    private SheetTransferLoadingLayout loadingLayout;
    private LinearLayout changeChannelLayout;
    private TextView moneyView;
    private TextView channelNameView;
    private SheetTransferTitleBar titleBar;
    /** 免密协议展示*/
    private TextView protocolView;

    /**
     * Format strings loaded in onCreate: rmbFormat wraps the displayed amount, payTipFormat the
     * channel label and tailFormat the card tail.
     */
    private String rmbFormat;
    private String payTipFormat;
    private String tailFormat;
    /**
     * Cashier response kept for the page's lifetime; it is saved in onSaveInstanceState and passed
     * on to the channel picker and the password pages.
     */
    CashierResponseInfoBean cashierBean;
    PayChannelInfoBean payChannel;
    private RechargeBaseFragment payFragment;
    /**
     * Must be a valid index into cashierBean.getPayModeStamp(), because initData reads the channel
     * at that position.
     */
    private int checkedModelIndex;//当前支付渠道的idx
    /** 小额免密支付开关*/
    private boolean openJotPay;
    /** 是否开通简易密码*/
    private boolean phonePwdOpen;
    /** 小额免密支付限额*/
    private String jotAmount;
    /** 人脸识别免密支付*/
    private boolean faceFreePwd;

    /**
     * Order total parsed from getTotalFee in onCreateView and forwarded unchanged to submitPayment
     * and to the password page.
     */
    long payMoney;
    /**
     * False while a payment is being submitted; handlesBackPress returns the inverse.
     */
    private boolean clickEnabled = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rmbFormat = ResourceUtil.getString(R.string.paysdk_money_rmb);
        payTipFormat = ResourceUtil.getString(R.string.transfer_paysdk2_str_pay_tip_new);
        tailFormat = ResourceUtil.getString(R.string.transfer_paysdk2_str_format_tail_new);
        // A recreated fragment reads the index and bean back from the keys written by
        // onSaveInstanceState; only a fresh instance also sets the inherited checkedModel and
        // host.
        if (savedInstanceState != null) {
            checkedModelIndex = savedInstanceState.getInt("checkedModel");
            cashierBean = savedInstanceState.getParcelable("cashierBean");
            initData();
        } else {
            checkedModelIndex = getArguments().getInt("checkedModel");
            cashierBean = getArguments().getParcelable("cashierBean");
            checkedModel = checkedModelIndex;
            host = this;
            initData();
        }
    }


    /**
     * Creates the inherited request sender and callback used by submitPayment, takes a snapshot of
     * the security flags and picks the channel; it expects a bean with security info and an index
     * inside the pay mode list.
     */
    private void initData() {
        requestSender = new CashierRequest<>();
        callback = new PaymentCallback();

        openJotPay = cashierBean.getSecurity().isOpenJotPay();
        phonePwdOpen = cashierBean.getSecurity().isIsOpenPhonePwd();
        jotAmount = cashierBean.getSecurity().getJotAmount();
        faceFreePwd = cashierBean.getSecurity().isFaceFreePwd();

        payChannel = cashierBean.getPayModeStamp().get(checkedModelIndex);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_recharge_pay, null);
        interceptClick(rootView);
        loadingLayout = rootView.findViewById(R.id.sheet_pay_transfer_bottomview);
        changeChannelLayout = rootView.findViewById(R.id.sheet_pay_transfer_changeChannel_ll);
        moneyView = rootView.findViewById(R.id.sheet_transfer_pay_money_tv);
        channelNameView = rootView.findViewById(R.id.sheet_transfer_pay_changeChannel_name_tv);
        titleBar = rootView.findViewById(R.id.sheet_pay_transfer_title);
        protocolView = rootView.findViewById(R.id.sheet_pay_transfer_protoltv);

        //没有帮助中心链接不展现
        if (!TextUtils.isEmpty(cashierBean.getHelpLink())) {
            titleBar.setRightBackground(R.drawable.rechargepaysdk_helpcenter);
        }
        // For a quick-pay card the label is bank name plus card type plus a tail taken after the
        // last '*' of the masked number, so "****6789" gives "6789"; with no '*' lastIndexOf
        // returns -1 and the whole number is used.
        if (payChannel.getQpayStamp() != null) {
            StringBuilder strBuilder = new StringBuilder();
            String numEnd = payChannel.getQpayStamp().getEndNum();
            strBuilder.append(payChannel.getQpayStamp().getBankName() + payChannel.getQpayStamp().getTypecn())
                    .append(String.format(tailFormat, numEnd.substring(numEnd.lastIndexOf("*") + 1)));
            channelNameView.setText(String.format(payTipFormat, strBuilder.toString()));
        } else {
            channelNameView.setText(String.format(payTipFormat, payChannel.getName()));
        }

        // A missing or non-numeric total is only logged and leaves payMoney at its previous value,
        // which is 0 on a fresh instance.
        try {
            payMoney = Long.parseLong(cashierBean.getOrderInfo().getTotalFee());
        } catch (Exception e) {
            LogHelper.error("money parse error");
        }
        String money = StringUtil2.fenToYuan("" + payMoney);
        moneyView.setText(String.format(rmbFormat, money));

        // The agreement link is shown only when the channel carries a protocol URL, and only then
        // is the bottom layout switched to status 3.
        if (!TextUtils.isEmpty(payChannel.getProtocolUrl())) {
            protocolView.setVisibility(View.VISIBLE);
            loadingLayout.setSdkLoadingStatus(3);
        } else {
            protocolView.setVisibility(View.GONE);
        }
        loadingLayout.setOnClickListener(this);
        changeChannelLayout.setOnClickListener(this);
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.OnTitleBarClickListener() {
            @Override
            public final void onTitleBarClick(int btnPosition) {
                // 0：返回，1：帮助中心
                switch (btnPosition) {
                    case 0:
                        // Back ends the whole payment flow with an ABORT result rather than only
                        // closing this sheet.
                        PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                        break;
                    case 1:
                        ActivityUtil2.openUrl(getActivity(), cashierBean.getHelpLink());
                        break;
                    default:
                        break;
                }
            }
        });
        protocolView.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Pay button: chooses between immediate password-free submission, fingerprint verification
        // and the password page.
        if(id == R.id.sheet_pay_transfer_bottomview){
            // A blank limit leaves minamount at 0, so small-amount password-free paying then
            // applies only when payMoney is 0 or less.
            long minamount = 0;
            if(!SdkUtil.isBlank(jotAmount)){
                minamount = Long.parseLong(jotAmount);
            }
            // Example: limit "20000" with openJotPay set sends an order of 15000 straight to
            // submission, while 25000 falls through to fingerprint or password; faceFreePwd
            // ignores the limit.
            if(faceFreePwd || (openJotPay && payMoney <=minamount)){
                // Without a network only a toast is shown, and the page stays clickable.
                if(!SdkUtil.isNetworkAvailable()){
                    ToastUtil.showMessage(ResourceUtil.getString(R.string.paysdk_net_noconnection));
                }else{
                    loadingLayout.setSdkLoadingStatus(1);
                    disableClicks();
                    // Face password-free wins when both cases apply and sends credential type "3";
                    // the small-amount case sends empty values.
                    if (faceFreePwd) {
                        setPayCredentials("", "3");
                    } else if (openJotPay && payMoney <= minamount) {
                        setPayCredentials("", "");
                    }
                    submitPayment(cashierBean, payChannel, payMoney);
                }

            } else{
                if(cashierBean.isFingerprint()) {
                    // The fingerprint dialog is offered only when the device supports it, the user
                    // status for the token is 2 and the server supplied an IFAA response.
                    if (FingerprintAuth.isFingerprintAvailable()
                            && FingerprintAuth.getUserStatus(cashierBean.getFingerPrintToken()) == 2
                            && !TextUtils.isEmpty(cashierBean.getIfaaServerResponse())) {
                        //指纹交互
                        FingerprintPayUtil.getInstance().showVerifyDialog(getActivity(), cashierBean.getIfaaServerResponse(),
                                new FingerprintPayUtil.PayVerifyCallback() {
                                    @Override
                                    public final void success(String authResult) {
                                        // An empty auth result falls back to the password page; a
                                        // non-empty one is kept in ifaaMessage, which later also
                                        // reaches the result dialog, and is then submitted.
                                        if (TextUtils.isEmpty(authResult)) {
                                            showPayFragment(false);
                                        } else {
                                            disableClicks();
                                            LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_paying_str));
                                            ifaaMessage = authResult;
                                            submitPayment(cashierBean, payChannel, payMoney);
                                        }
                                    }

                                    @Override
                                    public final void gotoPwd() {
                                        showPayFragment(false);
                                    }

                                    // Cancelling leaves the sheet as it was, so the user can tap
                                    // pay again.
                                    @Override
                                    public final void cancel(int code) {
                                    }
                                });
                        // Returning here keeps the password page from opening behind the
                        // fingerprint dialog.
                        return;
                    }
                    // 指纹不可用或状态不匹配时清除指纹缓存
                    FingerprintAuth.closeFingerprintPay(cashierBean.getFingerPrintToken());
                }
                showPayFragment(false);
            }
        }else if (id == R.id.sheet_pay_transfer_changeChannel_ll){
            // The channel picker gets the current index and the same bean, and is told not to show
            // the keyboard.
            Bundle bundle = new Bundle();
            bundle.putInt("checkedModel", checkedModelIndex);
            bundle.putParcelable("cashierBean", cashierBean);
            bundle.putBoolean("isKeyboardShow", false);
            RechargeChannelFragment channelFragment = new RechargeChannelFragment();
            channelFragment.setArguments(bundle);
            activity.addFragmentWithAnimation(channelFragment, RechargeChannelFragment.class.getSimpleName());
        }else if (id == com.mivaro.mobile.rechargepaysdk.pay.R.id.sheet_pay_transfer_protoltv) {
            SdkPopWindow proWindow;
            // The agreement opens as a full-width popup web page anchored at the bottom of this
            // sheet.
            proWindow = new SdkPopWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT);
            proWindow.showWebPage(payChannel.getProtocolUrl(), ResourceUtil.getString(com.mivaro.mobile.rechargepaysdk.pay.R.string.paysdk2_borken_protcol_tip));
            proWindow.showAtBottom(rootView);
        }
    }


    /**
     * Pushes the password page. With refresh true the security flags are first read again from
     * cashierBean, so any change to the bean since initData decides which page opens; phonePwdOpen
     * picks the short-password page, otherwise the full-password page.
     */
    public final void showPayFragment(boolean refresh) {
        if (refresh) {
            openJotPay = cashierBean.getSecurity().isOpenJotPay();
            phonePwdOpen = cashierBean.getSecurity().isIsOpenPhonePwd();
            jotAmount = cashierBean.getSecurity().getJotAmount();
            faceFreePwd = cashierBean.getSecurity().isFaceFreePwd();
        }

        if (phonePwdOpen) {
            payFragment = new RechargeSimpleFragment();
        } else {
            payFragment = new RechargeDenseFragment();
        }
        Bundle bundle = new Bundle();
        // The bean goes under "cashierPrepaResponseInfoBean", the key RechargeSimpleFragment
        // reads, not the "cashierBean" key this fragment uses; payMoney is passed so the next page
        // reuses the parsed amount.
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierBean);
        bundle.putInt("checkedModel", checkedModelIndex);
        bundle.putLong("payMoney", payMoney);
        payFragment.setArguments(bundle);
        activity.addFragmentWithAnimation(payFragment, payFragment.getClass().getSimpleName());
    }
    /**
     * 不可点击
     */
    final void disableClicks() {
        // Locks the whole sheet, the pay button, the channel switch and the title bar while a
        // request is in flight; enableClicks undoes exactly these steps.
        rootView.setClickable(false);
        loadingLayout.setClickable(false);
        changeChannelLayout.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        clickEnabled = false;
    }

    /**
     * 可点击
     */
    private void enableClicks() {
        rootView.setClickable(true);
        loadingLayout.setClickable(true);
        changeChannelLayout.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        clickEnabled = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys that the restore branch of onCreate reads.
        outState.putInt("checkedModel", checkedModelIndex);
        outState.putParcelable("cashierBean", cashierBean);
    }

    @Override
    protected final void onPaymentResult(String action, String reason) {
        super.onPaymentResult(action, reason);
        // Dismisses the dialog opened by the fingerprint path and unlocks the sheet; the result
        // dialog appears only for a non-empty action.
        LoadingDialog2.getInstance().dismiss();
        enableClicks();
        if(!action.equals("")){
            PayResultHandler payResultHandler = new PayResultHandler(activity, this, checkedModelIndex, cashierBean);
            payResultHandler.showPayResultDialog(action, reason, ifaaMessage);
        }
    }
    @Override
    protected final void onRequestStart(){
        super.onRequestStart();
        // Once the request has started, the loading layout gets status 2 and clicks are unlocked
        // again.
        loadingLayout.setSdkLoadingStatus(2);
        enableClicks();
    }

    @Override
    public final boolean handlesBackPress() {
        // True exactly while clicks are disabled, so this fragment claims back presses during a
        // payment.
        return !clickEnabled;
    }

    @Override
    public void onResume() {
        // The same page name is reported on resume and on pause, so the two statistics calls pair
        // up.
        StatisticUtil.onPageResume(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_home));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPagePause(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_home), "RechargePayFragment");
        super.onPause();
    }
}
