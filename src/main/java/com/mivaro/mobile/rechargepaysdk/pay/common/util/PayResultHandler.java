/*
 * Turns a pay response code into the matching dialog or screen change for the cashier. A handler
 * is built per payment with the activity, fragment, selected model and response info. It holds the
 * activity and fragment through soft references and captures the fragment manager once.
 * showPayResultDialog picks a branch by exact code match. Each dialog button dismisses, retries
 * through the callback from setCallback, opens password setup through openSetPayPassword, returns
 * home, or calls PayNavigator.finishPay with a result that depends on the code.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.CashierBaseAcitivty;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargePayFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;

import java.lang.ref.SoftReference;

public final class PayResultHandler {

	/**
	 * Soft references let the screens be reclaimed while a dialog is pending, so every use must
	 * handle get() returning null.
	 */
	private SoftReference<CashierBaseAcitivty> activityRef;

	private SoftReference<RechargeBaseFragment> fragmentRef;

	private int checkedModel;

	private CashierResponseInfoBean responseInfo;

	/**
	 * Taken from the fragment at construction, so the fragment must be non-null then; every later
	 * dialog uses this same manager.
	 */
	private FragmentManager fragmentManager;
	
	/**
	 * Optional; when unset, the retry button only dismisses the dialog.
	 */
	private PayResultCallback callback;

	public PayResultHandler(CashierBaseAcitivty activity, RechargeBaseFragment fragment, int checkedModel,
                            CashierResponseInfoBean info) {

		this.activityRef = new SoftReference<CashierBaseAcitivty>(activity);
		this.fragmentRef = new SoftReference<RechargeBaseFragment>(fragment);
		this.checkedModel = checkedModel;
		this.responseInfo = info;
		this.fragmentManager = fragment.getFragmentManager();
	}

	// Shows the dialog that belongs to the pay response code.
	public final void showPayResultDialog(String responseCode, String responseMsg, String cacheMsg) {

		// If either screen has been reclaimed, no dialog is shown and the session is not finished.
		if (activityRef.get() == null || fragmentRef.get() == null) {
			return;
		}

		// These two codes give a cancelable two-button dialog: retry hands control back through
		// onRetry, and the other button starts password setup.
		if ("0214".equals(responseCode) || "0216".equals(responseCode)) {
			Bundle args = new Bundle();
			CustomDialog.setLeftBtnTxt(args, R.string.paysdk_retry);
			CustomDialog.setRightBtnTxt(args, R.string.paysdk_forget_pwd);
			CustomDialog.setContent(args, responseMsg);
			CustomDialog.setLeftBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.dismissDialog();
					if (callback!=null) {
						callback.onRetry();
					}
				}
			});
			CustomDialog.setRightBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.dismissDialog();
					openSetPayPassword();
				}
			});
			CustomDialog.show(fragmentManager, args);
		} 
		else if ("0215".equals(responseCode) || "0217".equals(responseCode)) {
			// Unlike the branch above, this dialog cannot be cancelled by back press, and its
			// cancel button ends the session as FAILURE.
			Bundle args = new Bundle();
			CustomDialog.setLeftBtnTxt(args, R.string.paysdk_cancel);
			CustomDialog.setRightBtnTxt(args, R.string.paysdk_locked_pwd);
			CustomDialog.setContent(args, responseMsg);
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
					openSetPayPassword();
				}
			});
			CustomDialog.show(fragmentManager, args).setCancelable(false);
		} 
		else if ("0235".equals(responseCode)
				|| "0236".equals(responseCode)) {
			// Single-button, non-cancelable dialog; confirming ends the session as ERROR.
			Bundle args = new Bundle();
			CustomDialog.setLeftBtnTxt(args, R.string.paysdk_confrim);
			CustomDialog.setContent(args, responseMsg);
			CustomDialog.setLeftBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.dismissDialog();
					PayNavigator.finishPay(SNRechargePay.SDKResult.ERROR);
				}
			});
			CustomDialog.show(fragmentManager, args).setCancelable(false);
		} 
		else if ("0220".equals(responseCode)) {
			// The only dialog here whose button just closes it, leaving the payment screen open;
			// it also stays cancelable.
			Bundle args = new Bundle();
			CustomDialog.setLeftBtnTxt(args, R.string.paysdk_confrim);
			CustomDialog.setContent(args, responseMsg);
			CustomDialog.setLeftBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog.dismissDialog();
				}
			});
			CustomDialog.show(fragmentManager, args);
		}

		else if ("0206".equals(responseCode)) {
			// Confirming ends the session as ABORT.
			Bundle args = new Bundle();
			CustomDialog.setLeftBtnTxt(args, R.string.paysdk_confrim);
			CustomDialog.setContent(args, responseMsg);
			CustomDialog.setLeftBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.dismissDialog();
					PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
				}
			});
			CustomDialog.show(fragmentManager, args).setCancelable(false);
		} 
		else if ("0234".equals(responseCode)) {

			// Confirming ends the session as SUCCESS, so finishPay also shows the success toast.
			Bundle args = new Bundle();
			CustomDialog.setLeftBtnTxt(args, R.string.paysdk_confrim);
			CustomDialog.setContent(args, responseMsg);
			CustomDialog.setLeftBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.dismissDialog();
					PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);
				}
			});
			CustomDialog.show(fragmentManager, args).setCancelable(false);
		}  
		else if ("1630".equals(responseCode)) {

			// No dialog for this code: the cache message is stored first, then the pay fragment is
			// shown again. If the fragment is not a RechargePayFragment, nothing happens beyond
			// storing the message.
			PayKernelApplication.setIffaPayCacheMsg(cacheMsg);
			if (fragmentRef.get() instanceof RechargePayFragment) {
				((RechargePayFragment) (fragmentRef.get())).showPayFragment(false);
			}
		} else if ("1629".equals(responseCode)) {

			// Cancel ends the session as FAILURE. The right button returns to the pay fragment,
			// but leaves the dialog open if the fragment is not a RechargePayFragment.
			Bundle args = new Bundle();
			CustomDialog.setLeftBtnTxt(args, R.string.paysdk_cancel);
			CustomDialog.setRightBtnTxt(args,R.string.rechargesdk_fingerprint_topwd_text);
			CustomDialog.setContent(args, responseMsg);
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
					if (fragmentRef.get() instanceof RechargePayFragment) {
						CustomDialog.dismissDialog();
						((RechargePayFragment) (fragmentRef.get()))
								.showPayFragment(false);
					}
				}
			});
			CustomDialog.show(fragmentManager, args).setCancelable(false);
		}else {
			// Fallback text: with an empty message and code "9999", the content becomes the
			// failure tip followed by "(9999)"; with both empty it is the tip alone.
			if (TextUtils.isEmpty(responseMsg)) {
				if (!TextUtils.isEmpty(responseCode)) {
					responseMsg = ResourceUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + responseCode + ")";
				} else {
					responseMsg = ResourceUtil.getString(R.string.paysdk2_pay_failed_tip);
				}
			}

			if (TextUtils.isEmpty(responseCode) && TextUtils.isEmpty(responseMsg)) {
				responseMsg = ResourceUtil.getString(R.string.paysdk2_pay_failed_tip);
			}
			Bundle args = new Bundle();
			CustomDialog.setLeftBtnTxt(args, R.string.paysdk_cancel);
			CustomDialog.setRightBtnTxt(args, R.string.paysdk_select_other_payment);
			CustomDialog.setContent(args, responseMsg);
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
					// Returns home with the model given at construction; the activity must be a
					// FragmentActivity for this cast.
					PayNavigator.startHomeActivity((FragmentActivity) activityRef.get(), checkedModel);
				}
			});
			CustomDialog.show(fragmentManager, args);
		}
	}

	public final void openSetPayPassword() {
		// Starts password setup from the login state. On SUCCESS the activity is cast to
		// RechargeHomeActivity and enablePhonePwd is called, so this path needs that activity
		// type; other results are ignored.
		new PayPwdRetriever().setPayPasswordByLogin((Activity) activityRef.get(), SNRechargePay.getInstance().isEpa(),
				new PayPasswordSetter.PayPwdCallback() {
					@Override
					public void callBack(PayPwdManager.SetPayPwdResult result, String resultObj) {
						switch (result) {
						case SUCCESS:
							((RechargeHomeActivity) activityRef.get()).enablePhonePwd();
							break;
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * Receives the retry press from the first dialog branch; the handler itself does nothing else
	 * on retry.
	 */
	public static interface PayResultCallback {
		
		void onRetry();
	}

	public final void setCallback(PayResultCallback callback) {
		
		this.callback = callback;
	}
}
