/*
 * Entry screen of the transfer cashier. It takes the cashier data passed under "cashierBean" and
 * decides whether to show a pay fragment, show a channel-list fragment or hand over to
 * QPayFirstActivity, and it reports failure or abort through PayResultDispatcher. onCreate appends
 * an extra channel, sorts the list and picks a starting index, and each fragment receives the
 * cashier object plus that index as "checkedModel". enablePhonePwd sets a flag that the next
 * onResume consumes to pop the back stack and refresh the pay fragment. onNewIntent reuses the
 * stored cashier object, so it depends on onCreate having set it.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.ActivityStackManager;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.BaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferBaseFragment;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferChannelFragment;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferPayFragment;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewTransferEnteryActivity extends BaseSheetActivity{
	private CashierResponseInfoBean mCashierResponse;
	private Bundle extras;
	private ArrayList<PayChannelInfoBean> payChannels;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		// Without cashier data there is nothing to show, so a FAILURE result is dispatched and
		// setup stops.
		mCashierResponse = extras.getParcelable("cashierBean");
		if (mCashierResponse == null) {
			PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.FAILURE);
			return;
		}
		payChannels = mCashierResponse.getPayModeStamp();
		// A missing or empty channel list sends the user straight to QPayFirstActivity instead of
		// choosing a channel.
		if(payChannels == null || payChannels.size() == 0) {
			startQPayFirst();
			return;
		}
		// Runs only when at least one channel exists, and after it every index below refers to a
		// position in the sorted list.
		addYLQ();
		// Only the first account in the list decides this branch, and an account that is not
		// activated falls through to QPayFirstActivity.
		AccountInfoBean account = (AccountInfoBean) mCashierResponse.getEppAccountUserInfoList().get(0);
		if(account.isIsActivate()) {
			// A channel flagged as checked wins over any usable one; for example, if index 3 is
			// checked and index 0 is usable, the pay fragment opens at 3.
			for(int i = 0 ; i < payChannels.size() ; i ++) {
				if(payChannels.get(i).isIsChecked()) {
					EpaLog.infoLog("默认支付方式支付加载");
					showPayFragment(i);
					return;
				}
			}
			for(int i = 0 ; i < payChannels.size() ; i ++) {
				PayChannelInfoBean channel = payChannels.get(i);
				if(channel.isIsUsable()) {
					// Skips the entry that addYLQ appended with pay type code "2007", so that
					// entry is never chosen as the default.
					if("2007".equals(channel.getPayTypeCode())) {
						continue;
					}
					EpaLog.infoLog("支付加载");
					showPayFragment(i);
					return;
				}
			}
			// No checked channel and no usable channel other than the appended one was found, so
			// the channel list opens instead.
			showFragment();
			return;
		}
		startQPayFirst();

	}
	private void showPayFragment(int checkedModel) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("cashierBean", mCashierResponse);
		bundle.putInt("checkedModel", checkedModel);
		NewTransferPayFragment payFragment = new NewTransferPayFragment();
		payFragment.setArguments(bundle);
		replaceFragmentWithAnim(payFragment,NewTransferPayFragment.class.getSimpleName(), R.anim.sheet_transfer_sdk_down_up);
	}

	private void startQPayFirst() {
		Intent intent = new Intent(NewTransferEnteryActivity.this, QPayFirstActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("cashierBean", mCashierResponse);
		intent.putExtras(bundle);
		NewTransferEnteryActivity.this.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		getSupportFragmentManager();
		ActivityStackManager.getInstance();
		List<Fragment> fragments = ActivityStackManager.fragments;
		boolean isEmpty = fragments == null || fragments == null || fragments.size() <= 0;
		// Back is honoured only when no tracked fragment exists or the top one reports it is not
		// busy; otherwise the press does nothing.
		if(isEmpty || !((NewTransferBaseFragment)fragments.get(fragments.size()-1)).isBusy()) {
			PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
		}
	}
	private boolean isJoinUnionpayPhonePassword;
	@Override
	protected void onResume() {
		super.onResume();
		if(isJoinUnionpayPhonePassword) {
			// The flag is cleared before acting, so the refresh runs only once per enablePhonePwd
			// call.
			isJoinUnionpayPhonePassword = false;
			getSupportFragmentManager().popBackStack();
			// The tag matches the one showPayFragment used when it placed the pay fragment.
			if(getSupportFragmentManager().findFragmentByTag(NewTransferPayFragment.class.getSimpleName()) instanceof NewTransferPayFragment) {
				NewTransferPayFragment payFragment = (NewTransferPayFragment)getSupportFragmentManager().findFragmentByTag(NewTransferPayFragment.class.getSimpleName());
				payFragment.showPayFragment(true);
			}
		}
	}

	public final void enablePhonePwd() {
		isJoinUnionpayPhonePassword = true;
		mCashierResponse.getSecurity().setIsOpenPhonePwd(true);
	}
	private void addYLQ() {
		PayChannelInfoBean payChannelInfoBean_zyzh = new PayChannelInfoBean();
		payChannelInfoBean_zyzh.setIsUsable(true);
		payChannelInfoBean_zyzh.setName("+使用新的银行卡支付");
		payChannelInfoBean_zyzh.setPayTypeCode("2007");
		payChannels.add(payChannelInfoBean_zyzh);
		Collections.sort(payChannels);
	}
	private void showFragment() {
		Bundle bundle = new Bundle();
		bundle.putInt("checkedModel",1001);
		bundle.putParcelable("cashierBean", mCashierResponse);
		bundle.putBoolean("isKeyboardShow",false);  //-----------true 什么情况下改变?----------
		NewTransferChannelFragment channelFragment = new NewTransferChannelFragment();
		channelFragment.setArguments(bundle);
		replaceFragmentWithAnim(channelFragment, NewTransferChannelFragment.class.getSimpleName(), R.anim.sheet_transfer_sdk_down_up);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentManager fm = getSupportFragmentManager();
		// Drops the top back-stack entry, if there is one, before the new channel fragment is
		// added.
		if (fm.getBackStackEntryCount() > 0)
			fm.popBackStack();
		Bundle mBundle = new Bundle();
		mCashierResponse.setFingerprint(false);
		mBundle.putInt("checkedModel",intent.getExtras().getInt("checkedModel"));
		mBundle.putParcelable("cashierBean", mCashierResponse);
		mBundle.putBoolean("isKeyboardShow",false);
		NewTransferChannelFragment cashierFragment = new NewTransferChannelFragment();
		cashierFragment.setArguments(mBundle);
		addFragmentNoAnim(cashierFragment, NewTransferChannelFragment.class.getSimpleName());
	}

}
