/*
 * Payment sheet that shows the amount and the chosen channel and lets the user pay, change the
 * channel or open the channel protocol. onCreate takes the selected channel index and the cashier
 * data from saved state or arguments and derives the password flags and payChannel. A pay tap
 * submits at once when no password is needed, otherwise it tries the fingerprint dialog and falls
 * back to the simple or dense password fragment. Replies come through the base callback into
 * onPaySuccess and onPayFailed, which unlock the sheet. lockInteraction and unlockInteraction
 * toggle the interactive flag that isBusy reports.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.fingerprint.FingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.PayRequest;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDialogHelper;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferLoadingLayout;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;

/**
 * Description:支付页面
 */
@SuppressWarnings("rawtypes")
public class NewTransferPayFragment extends NewTransferHandlerBaseFragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout changeChannelLayout;
    private TextView channelNameText;
    private TextView moneyText;
    private String moneyFormat;
    private String payTipFormat;
    private String tailFormat;
    private boolean needPayPwd;
    private boolean needPhonePwd;
    /**
     * Passed to submitPayment as the cashier bean and forwarded to the channel and password
     * fragments.
     */
    CashierResponseInfoBean cashierInfo;
    /**
     * Index into getPayModeStamp() that picks payChannel; onSaveInstanceState saves it so a
     * rebuilt fragment picks the same channel.
     */
    private int selectedModelIndex;
    /**
     * Cleared by lockInteraction while a payment is in flight; isBusy returns its negation.
     */
    private boolean interactive = true;
    private SheetTransferTitleBar titleBar;
    private TextView protocolText;
    private SheetTransferLoadingLayout loadingLayout;
    private NewTransferBaseFragment currentFragment;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        moneyFormat = ResUtil.getString(R.string.paysdk_money_rmb);
        payTipFormat = ResUtil.getString(R.string.transfer_paysdk2_str_pay_tip_new);
        tailFormat = ResUtil.getString(R.string.transfer_paysdk2_str_format_tail_new);
        // With these values buildSignBundle sends an empty password flagged "2".
        pwdEncrypted = false;
        payPassword = "";
        // Only the fresh path below sets checkedModel and hostFragment, so after a restore they
        // keep whatever values they already hold.
        if (state != null) {
            selectedModelIndex = state.getInt("checkedModel");
            cashierInfo = state.getParcelable("cashierBean");
            initPayData();
        } else {
            selectedModelIndex = getArguments().getInt("checkedModel");
            cashierInfo = getArguments().getParcelable("cashierBean");
            checkedModel = selectedModelIndex;
            hostFragment = this;
            initPayData();
        }
    }

    /**
     * Creates a new request and callback on each call, and takes payChannel from the list at
     * selectedModelIndex.
     */
    private void initPayData() {
        paymentRequest = new PayRequest<>();
        responseListener = new PayResponseCallback();
        needPayPwd = cashierInfo.getSecurity().isIsReqPaymentPwd();
        needPhonePwd = cashierInfo.getSecurity().isIsOpenPhonePwd();
        payChannel = cashierInfo.getPayModeStamp().get(selectedModelIndex);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_transfer_pay, null);
        interceptClicks(rootView);
        loadingLayout = rootView.findViewById(R.id.sheet_pay_transfer_bottomview);
        changeChannelLayout = rootView.findViewById(R.id.sheet_pay_transfer_changeChannel_ll);
        moneyText = rootView.findViewById(R.id.sheet_transfer_pay_money_tv);
        channelNameText = rootView.findViewById(R.id.sheet_transfer_pay_changeChannel_name_tv);
        titleBar = rootView.findViewById(R.id.sheet_pay_transfer_title);
        protocolText = rootView.findViewById(R.id.sheet_pay_transfer_protoltv);

        // The help icon is shown only when a help link exists, matching the title bar's help
        // position.
        if (!TextUtils.isEmpty(cashierInfo.getHelpLink())) {
            titleBar.setRightBackground(R.drawable.transfer_helpcenter);
        }

        if (payChannel.getQpayStamp() != null) {
            StringBuilder channelTip = new StringBuilder();
            String endNumber = payChannel.getQpayStamp().getEndNum();
            channelTip.append(payChannel.getQpayStamp().getBankName() + payChannel.getQpayStamp().getTypecn()).
                    append(String.format(tailFormat, endNumber.substring(endNumber.lastIndexOf("*") + 1)));
            channelNameText.setText(String.format(payTipFormat, channelTip.toString()));
        } else {
            channelNameText.setText(String.format(payTipFormat, payChannel.getName()));
        }

        try {
            // On a parse failure the error is only logged and payMoney keeps its earlier value,
            // which is 0 on a new fragment.
            payMoney = Long.parseLong(cashierInfo.getOrderInfo().getTotalFee());
        } catch (Exception e) {
            EpaLog.errorLog("money parse error");
        }
        // The parsed integer total is formatted by AmountFormatter.fenToYuan before display.
        String amount = AmountFormatter.fenToYuan(payMoney + "");
        moneyText.setText(String.format(moneyFormat, amount));
        //是否展示协议格式
        if (!TextUtils.isEmpty(payChannel.getProtocolUrl())) {
            protocolText.setVisibility(View.VISIBLE);
            loadingLayout.setSdkLoadingStatus(3);
        } else {
            protocolText.setVisibility(View.GONE);
        }
        loadingLayout.setOnClickListener(this);
        changeChannelLayout.setOnClickListener(this);
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.OnTitleBarClickListener() {
            @Override
            public void onTitleBarClick(int position) {
                switch (position) {
                    // Position 0 ends the flow with an ABORT result, and position 1 opens the help
                    // link.
                    case 0://返回按键逻辑
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
                        break;
                    case 1://help
                        ActivityUtil2.openHelpPage(getActivity(), cashierInfo.getHelpLink());
                        break;
                }
            }
        });
        protocolText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.sheet_pay_transfer_bottomview) {
            // With no password required the sheet locks and submits at once with an empty
            // password.
            if (!needPayPwd) {
                loadingLayout.setSdkLoadingStatus(1);
                lockInteraction();
                submitPayment(cashierInfo, false, "", payChannel, payMoney);
            } else {
                if (cashierInfo.isFingerprint()) {
                    // The fingerprint route needs all three: fingerprint available, user status 2
                    // for the token, and a non-empty server response for the dialog.
                    if (FingerprintAuth.isFingerprintAvailable() && FingerprintAuth.getUserStatus(cashierInfo.getFingerPrintToken()) == 2
                            && !TextUtils.isEmpty(cashierInfo.getIfaaServerResponse())) {
                        FingerprintPayUtil.getInstance().showVerifyDialog(getActivity(),
                                cashierInfo.getIfaaServerResponse(),
                                new FingerprintPayUtil.PayVerifyCallback() {
                                    @Override
                                    public void success(String data) {
                                        if (!TextUtils.isEmpty(data)) {
                                            lockInteraction();
                                            TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                                            // Setting ifaaMessage makes submitPayment send it
                                            // instead of the password fields.
                                            ifaaMessage = data;
                                            submitPayment(cashierInfo, false, "", payChannel, payMoney);
                                        } else {
                                            showPayFragment(false);
                                        }
                                    }

                                    @Override
                                    public void gotoPwd() {
                                        showPayFragment(false);
                                    }

                                    // Cancel does nothing, so the sheet stays unlocked and the
                                    // user can tap pay again.
                                    @Override
                                    public void cancel(int id) {
                                    }
                                });
                        // Returning keeps the password page from opening while the fingerprint
                        // dialog is up.
                        return;
                    } else {
                        // Fingerprint is enabled but unusable, so it is closed for this token and
                        // the flow falls through to the password page.
                        FingerprintAuth.closeFingerprintPay(cashierInfo.getFingerPrintToken());
                    }
                }
                showPayFragment(false);
            }
        } else if (viewId == R.id.sheet_pay_transfer_changeChannel_ll) {
            // The channel picker gets the current index and the cashier data; it starts with the
            // keyboard hidden.
            Bundle extra = new Bundle();
            extra.putInt("checkedModel", selectedModelIndex);
            extra.putParcelable("cashierBean", cashierInfo);
            extra.putBoolean("isKeyboardShow", false);
            NewTransferChannelFragment changeChannelFragment = new NewTransferChannelFragment();
            changeChannelFragment.setArguments(extra);
            activity.addFragment(changeChannelFragment, changeChannelFragment.getClass().getSimpleName());
        } else if (viewId == R.id.sheet_pay_transfer_protoltv) {
            // Opens the channel's protocol URL in a full-width popup anchored to the sheet.
            SdkPopWindow protocolWindow = new SdkPopWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT);
            protocolWindow.showPage(payChannel.getProtocolUrl(),
                    ResUtil.getString(R.string.paysdk2_borken_protcol_tip));
            protocolWindow.showAt(rootView);
        }
    }

    public final void showPayFragment(boolean updateMessage) {
        // Only true re-reads the password flags from cashierInfo; every call in this file passes
        // false.
        if (updateMessage) {
            needPayPwd = cashierInfo.getSecurity().isIsReqPaymentPwd();
            needPhonePwd = cashierInfo.getSecurity().isIsOpenPhonePwd();
        }
        // The phone-password flag picks the simple fragment; otherwise the dense fragment is used.
        if (needPhonePwd) {
            currentFragment = new NewTransferSimpleFragment();
        } else {
            currentFragment = new NewTransferDenseFragment();
        }
        Bundle bundle = new Bundle();
        // The key differs from "cashierBean", so the password fragments must read
        // "cashierPrepaResponseInfoBean".
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierInfo);
        bundle.putInt("checkedModel", selectedModelIndex);
        bundle.putLong("payMoney", payMoney);
        currentFragment.setArguments(bundle);
        activity.addFragment(currentFragment, currentFragment.getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves exactly the two values the restore path of onCreate reads back.
        outState.putInt("checkedModel", selectedModelIndex);
        outState.putParcelable("cashierBean", cashierInfo);
    }


    /**
     * Blocks the pay, change-channel and title-bar taps so a second submission can't start while
     * one is pending.
     */
    final void lockInteraction() {
        rootView.setClickable(false);
        loadingLayout.setClickable(false);
        changeChannelLayout.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        interactive = false;
    }

    private void unlockInteraction() {
        rootView.setClickable(true);
        loadingLayout.setClickable(true);
        changeChannelLayout.setClickable(true);
        titleBar.setTitleBarClickStatus(true);
        interactive = true;
    }

    @Override
    protected final void onPayFailed(String errorCode, String errorMsg) {
        super.onPayFailed(errorCode, errorMsg);
        unlockInteraction();
        // An empty code, from a missing bean, a network error or a help-link reply, skips the
        // result dialog.
        if (!errorCode.equals("")) {//如果返回="",说明错误码不触发提示框(展示统一的帮助中心)
            PayResultDialogHelper helper = new PayResultDialogHelper(activity, this, selectedModelIndex, cashierInfo);
            helper.showResultDialog(errorCode, errorMsg, ifaaMessage);
        }
    }

    @Override
    protected final void onPaySuccess() {
        super.onPaySuccess();
        // Status 2 is set before unlocking, so the button shows its new state as soon as it
        // becomes clickable.
        loadingLayout.setSdkLoadingStatus(2);
        unlockInteraction();
    }

    @Override
    public final boolean isBusy() {
        return !interactive;
    }

    @Override
    public void onResume() {
        // Page statistics use the same page-name resource on resume and pause, so both events
        // count for one page.
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_home));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPagePause(getActivity(),
                ResUtil.getString(R.string.transdk_static_pay_home), "NewTransferPayFragment");
        super.onPause();
    }
}
