/*
 * Turns the show-cashier bean into the first page of the cashier sheet. onCreate restores or reads
 * the bean, appends the add-card entry, then lets initPayFragment choose between the pay page, the
 * channel list and QPayFirstActivity. The bean is saved in onSaveInstanceState, and the entry is
 * appended only when there is no saved state, so a restored bean never gets a second one.
 * findPwdSuccess and onResume work as a pair: the first switches the password mode and sets a
 * flag, and the second pops the top page and asks the pay page to open its next one.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newActivity;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayChannelFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.BackHandlerHelper;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;

/**
 * Cashier sheet. It takes the show-cashier bean from the "cashierBean" extra, appends the
 * "new bank card" entry ("2007") to the channels and opens the pay page on the first usable
 * channel; with no usable channel it opens the channel list, with no channel at all the add-card
 * page. Back exits the SDK with ABORT unless a fragment takes it.
 */
public class NewPayEnteryActivity extends PayBaseSheetActivity {
    /**
     * Set by findPwdSuccess and consumed once by onResume.
     */
    private boolean needUpdateUi;//onResume 时重新加载页面

    private CashierResponseInfoBean cashierPrepaResponseInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The class loader is set before reading so that the bean's own class can be found
            // when the restored bundle is unparceled.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            cashierPrepaResponseInfoBean = savedInstanceState.getParcelable("cashierBean");
        } else {
            cashierPrepaResponseInfoBean = getIntent().getParcelableExtra("cashierBean");
        }
        // Without a bean nothing can be shown, so the SDK exits with ERROR and no fragment is
        // created.
        if (cashierPrepaResponseInfoBean == null) {
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }
        if (savedInstanceState == null) {
            addNewCardChannel();
        }
        initPayFragment();
    }

    private void initPayFragment() {
        ArrayList<PayChannelInfoBean> payChannels = cashierPrepaResponseInfoBean.getPayModeStamp();
        // The size check counts the appended "2007" entry. Example: the server sends 0 channels,
        // so the list holds 1 entry and the add-card flow starts instead.
        if (payChannels == null || payChannels.size() <= 1) {
            startQPayFirst();
            return;
        }
        int checkedModel = -1;
        // Picks the first usable channel that is not "2007". For example, [bank A unusable, bank B
        // usable, 2007] gives checkedModel 1.
        for (int i = 0; i < payChannels.size(); i++) {
            PayChannelInfoBean channel = payChannels.get(i);
            if (channel.isIsUsable() && !"2007".equals(channel.getPayTypeCode())) {
                checkedModel = i;
                break;
            }
        }
        // Only the add-card entry is usable here, so the list is opened with no item checked.
        if (checkedModel < 0) {
            showChannelFragment(NewStrs.SDKDEFAULTMODULE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putBoolean("isFirst", true);
        NewPayFragment newPayFragment = new NewPayFragment();
        newPayFragment.setArguments(bundle);
        replaceFragmentWithAnim(newPayFragment, NewPayFragment.class.getSimpleName(), false, R.anim.sheet_pay_sdk_down_up);
    }

    private void showChannelFragment(int checkedModel) {
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        NewPayChannelFragment channelFragment = new NewPayChannelFragment();
        channelFragment.setArguments(bundle);
        replaceFragmentWithAnim(channelFragment, NewPayChannelFragment.class.getSimpleName(), false, R.anim.sheet_pay_sdk_down_up);
    }

    /**
     * The channel list ends with the entry that opens the add-card page.
     */
    private void addNewCardChannel() {
        // A null list is replaced first, so after this step the list is never null.
        if (cashierPrepaResponseInfoBean.getPayModeStamp() == null) {
            cashierPrepaResponseInfoBean.setPayModeStamp(new ArrayList<PayChannelInfoBean>());
        }
        PayChannelInfoBean newCard = new PayChannelInfoBean();
        newCard.setIsUsable(true);
        newCard.setName(ResUtil.getString(R.string.paysdk_head_title_add_new_card));
        newCard.setPayTypeCode("2007");
        cashierPrepaResponseInfoBean.getPayModeStamp().add(newCard);
    }

    private void startQPayFirst() {
        Intent intent = new Intent(this, QPayFirstActivity.class);
        intent.putExtra("cashierBean", cashierPrepaResponseInfoBean);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // If a fragment takes the back press, the sheet stays open. Otherwise the whole SDK ends
        // with ABORT.
        if (!BackHandlerHelper.handleBackPress(this)) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    /**
     * Called after password recovery: on the next onResume the password page opens again, now as
     * the simple password page.
     */
    public void findPwdSuccess() {
        needUpdateUi = true;
        // Security may be null. In that case only the reload flag is set.
        if (cashierPrepaResponseInfoBean.getSecurity() != null) {
            cashierPrepaResponseInfoBean.getSecurity().setIsOpenPhonePwd(true); // 找回密码成功后按简单密码处理
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needUpdateUi) {
            // The flag is cleared first so later resumes do not reopen the page again.
            needUpdateUi = false;
            // Pops the top back-stack entry at once, so the pay page can then be looked up by the
            // tag that initPayFragment gave it. If no fragment has that tag, nothing is opened.
            getSupportFragmentManager().popBackStackImmediate();
            NewPayFragment payFragment = (NewPayFragment) getSupportFragmentManager()
                    .findFragmentByTag(NewPayFragment.class.getSimpleName());
            if (payFragment != null) {
                payFragment.showNextFragment(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra, so onCreate reads either source with one
        // key.
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
    }
}
