/*
 * Decides which first screen the recharge cashier shows, based on the cashier bean passed in the
 * launching intent. onCreate appends an add-card entry to the channel list and sorts the list. It
 * then does one of three things: hands off to QPayFirstActivity, opens RechargePayFragment on a
 * chosen channel, or opens RechargeChannelFragment so the user can pick one. Every screen it opens
 * gets the bean under "cashierBean", and the fragments get the chosen index under "checkedModel".
 * enablePhonePwd and onResume work as a pair: the first sets a refresh mark and updates the
 * security flags, and the second consumes the mark on the next resume.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mivaro.mobile.rechargepaysdk.pay.PayActivityManager;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.common.RequestCodes;
import com.mivaro.mobile.rechargepaysdk.pay.base.CashierBaseAcitivty;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargeChannelFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargePayFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 充值支付首页
 */
public class RechargeHomeActivity extends CashierBaseAcitivty {

    /**
     * Read once in onCreate; enablePhonePwd and onNewIntent change its flags in place afterwards.
     */
    private CashierResponseInfoBean cashierInfo;
    private Bundle extras;
    /**
     * Holds the channels after the add-card entry is appended and the list is sorted; each index
     * onCreate passes as "checkedModel" is a position in this sorted list.
     */
    private ArrayList<PayChannelInfoBean> payChannels;
    // 返回本页面时需刷新支付页
    private boolean pendingSecurityRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        cashierInfo = extras.getParcelable("cashierBean");
        if (null == cashierInfo) {
            // Without a cashier bean nothing can be shown, so the whole pay flow ends with FAILURE
            // and the else branch is skipped.
            PayNavigator.finishPay(SNRechargePay.SDKResult.FAILURE);
        } else {
            payChannels = cashierInfo.getPayModeStamp();
            // A missing list is replaced with an empty one and stored back in the bean, so the
            // add-card entry below always has a list to join.
            if (payChannels == null) {
                payChannels = new ArrayList<PayChannelInfoBean>();
                cashierInfo.setPayModeStamp(payChannels);
            }

            // The add-card entry is always usable and carries pay type code "2007", which the loop
            // below and the adapter use to tell it apart from real channels; the cashier notice,
            // when present, is copied onto it.
            PayChannelInfoBean addNewBean = new PayChannelInfoBean();
            addNewBean.setIsUsable(true);
            addNewBean.setName("+添加新卡");
            if (!TextUtils.isEmpty(cashierInfo.getNotice())) {
                addNewBean.setBankNotice(cashierInfo.getNotice());
            }
            addNewBean.setPayTypeCode("2007");
            payChannels.add(addNewBean);
            Collections.sort(payChannels);
            // 只有添加新卡一项时进入快捷支付首次页面
            if (payChannels == null || payChannels.size() == 1) {
                startQPayFirst();
            } else {
                // Only the first entry of the account list is read, cast to AccountInfoBean, so
                // that list must hold at least one entry here.
                boolean isActive = ((AccountInfoBean) cashierInfo.getEppAccountUserInfoList().get(0)).isIsActivate();//判断活期户头
                if (isActive) {// 激活
                    // Choice order: first a channel flagged as checked, then the first usable
                    // channel that is not the add-card entry, and only if neither exists the
                    // channel picker. Example: sorted list [card unusable, balance usable,
                    // add-card] with none checked gives index 1.
                    for (int i = 0; i < payChannels.size(); i++) {
                        if (payChannels.get(i).isIsChecked()) {
                            LogHelper.info("默认支付方式支付加载");
                            showPayFragment(i);
                            return;
                        }
                    }
                    for (int j = 0; j < payChannels.size(); j++) {
                        PayChannelInfoBean payChannelInfoBean = payChannels.get(j);
                        if (payChannelInfoBean.isIsUsable() && !"2007".equals(payChannelInfoBean.getPayTypeCode())) {
                            LogHelper.info("支付加载");
                            showPayFragment(j);
                            return;
                        }
                    }
                    // No real channel can pay, so the picker opens with RequestCodes.requestCode
                    // as its checked index and the keyboard hidden.
                    Bundle bundle = new Bundle();
                    bundle.putInt("checkedModel", RequestCodes.requestCode);
                    bundle.putParcelable("cashierBean", cashierInfo);
                    bundle.putBoolean("isKeyboardShow", false);
                    RechargeChannelFragment channelFragment = new RechargeChannelFragment();
                    channelFragment.setArguments(bundle);
                    replaceFragmentWithAnimation(channelFragment, RechargeChannelFragment.class.getSimpleName(), R.anim.sheet_recharge_sdk_down_up);

                } else {    // 新活期，没有激活
                    startQPayFirst();
                }

            }
        }
    }

    /**
     * 展示支付页面
     *
     * @param selectPayChannel
     */
    private void showPayFragment(int selectPayChannel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierInfo);
        bundle.putInt("checkedModel", selectPayChannel);
        RechargePayFragment payFragment = new RechargePayFragment();
        payFragment.setArguments(bundle);
        replaceFragmentWithAnimation(payFragment, RechargePayFragment.class.getSimpleName(), R.anim.sheet_recharge_sdk_down_up);
    }

    /**
     * 启动QPay首次页面
     */
    private void startQPayFirst() {
        // Hands the bean to QPayFirstActivity and finishes, so this activity is not left on the
        // stack beneath it.
        Intent intent = new Intent(RechargeHomeActivity.this, QPayFirstActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager();
        // The topmost fragment is the last entry in PayActivityManager's list and must be a
        // RechargeBaseFragment; if it handles back itself, nothing else happens.
        List<Fragment> fragments = PayActivityManager.getInstance().fragments;
        boolean callBaseBackPress = true;
        if (fragments != null) {
            if (fragments != null && fragments.size() > 0) {
                callBaseBackPress = !((RechargeBaseFragment) fragments.get(fragments.size() - 1)).handlesBackPress();
            }
        }
        // super.onBackPressed is never called, so with no fragments or an unhandled back the pay
        // flow ends with ABORT rather than a plain finish.
        if (callBaseBackPress) {
            PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // At most one back-stack entry is popped before a fresh picker is added; the checked index
        // comes from the new intent, and Bundle.getInt gives 0 when the key is absent.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        Bundle bundle = new Bundle();
        cashierInfo.setFingerprint(false);
        bundle.putInt("checkedModel", intent.getExtras().getInt("checkedModel"));
        bundle.putParcelable("cashierBean", cashierInfo);
        bundle.putBoolean("isKeyboardShow", false);
        RechargeChannelFragment channelFragment = new RechargeChannelFragment();
        channelFragment.setArguments(bundle);
        addFragment(channelFragment, RechargeChannelFragment.class.getSimpleName());
    }

    /**
     * 返回时刷新支付页
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so one enablePhonePwd call causes exactly one refresh; the top
        // entry is popped, then the pay fragment found by tag, if any, redraws through
        // showPayFragment(true).
        if (pendingSecurityRefresh) {
            pendingSecurityRefresh = false;
            getSupportFragmentManager().popBackStack();
            Fragment ff = getSupportFragmentManager().findFragmentByTag(RechargePayFragment.class.getSimpleName());
            if (ff instanceof RechargePayFragment) {
                ((RechargePayFragment) getSupportFragmentManager().findFragmentByTag(RechargePayFragment.class.getSimpleName())).showPayFragment(true);
            }
        }
    }

    /**
     * 开通手机密码并标记返回时刷新
     */
    public final void enablePhonePwd() {
        pendingSecurityRefresh = true;
        // The old isOpenPhonePwd value must be copied into isFirstSimplePwd before that flag is
        // set to true; with the two lines swapped, true would always be stored.
        cashierInfo.getSecurity().setIsFirstSimplePwd(cashierInfo.getSecurity().isIsOpenPhonePwd());
        cashierInfo.getSecurity().setIsOpenPhonePwd(true);
    }
}
