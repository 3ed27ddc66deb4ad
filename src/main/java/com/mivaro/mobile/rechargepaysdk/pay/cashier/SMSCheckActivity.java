/*
 * Shows the SMS verification step by hosting SdkSMSFragment, whose arguments are the launching
 * intent's extras unchanged. The toolbar back click and the system back key both open the same
 * confirm dialog instead of leaving; "yes" ends the pay flow with ABORT, while "no" only dismisses
 * the dialog.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.SdkSMSFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;

public class SMSCheckActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkSMSFragment smsFragment = new SdkSMSFragment();
		smsFragment.setArguments(getIntent().getExtras());
		replaceFragment((Fragment) smsFragment);
		
		setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showExitDialog();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never closes this screen without the dialog.
		showExitDialog();
	}

	/**
	 * Button texts go into the bundle by key and again through CustomDialog's setters, and the
	 * listeners are set on CustomDialog before show so they apply to this dialog.
	 */
	private void showExitDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("content",
				ResourceUtil.getString(R.string.paysdk_pay_not_complete));
		bundle.putString("leftTxt",
				ResourceUtil.getString(R.string.paysdk_no));
		bundle.putString("rightTxt",
				ResourceUtil.getString(R.string.paysdk_yes));
		CustomDialog.setLeftBtnTxt(bundle, ResourceUtil.getString(R.string.paysdk_no));
		CustomDialog.setRightBtnTxt(bundle, ResourceUtil.getString(R.string.paysdk_yes));
		CustomDialog.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
			}
		});
		CustomDialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.dismissDialog();
				PayNavigator
						.finishPay(SNRechargePay.SDKResult.ABORT);
			}
		});
		CustomDialog.show(getSupportFragmentManager(), bundle);
	}
}
