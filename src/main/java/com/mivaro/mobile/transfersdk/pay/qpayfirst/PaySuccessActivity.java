/*
 * Success screen that shows PaySuccessFragment with the intent extras. Leaving by the back key or
 * the back button runs onPaySuccess, which asks QuickPayApi to cancel the contract for
 * "payOrderId" when the extras hold one, then dispatches a SUCCESS result. Requests still pending
 * for the model are cancelled in onDestroy.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay.QuickPayApi;

/**
 * 支付成功页面.
 *
 */
public class PaySuccessActivity extends BaseActivity {
	/** PaySuccess model. */
	private QuickPayApi model;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onPaySuccess reads this bundle, so the intent must carry extras or leaving the screen
		// throws.
		bundle = getIntent().getExtras();
		model = new QuickPayApi();

		setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPaySuccess();
			}
		});
		
		// 创建fragment
		PaySuccessFragment paySuccessFragment = new PaySuccessFragment();

		// 把请求到的数据，传入fragment中
		paySuccessFragment.setArguments(bundle);

		// 添加fragment到页面
		replaceFragment(paySuccessFragment);
	}
	
	@Override
	protected void onDestroy() {

		if (null != model) {
			RequestManager.getInstance().cancelRequests(model);
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the back key only runs onPaySuccess.
		onPaySuccess();
	}
	
	private void onPaySuccess() {
		
		// The cancel request is sent only when the extras hold "payOrderId"; the SUCCESS result is
		// dispatched either way.
		if (bundle.containsKey("payOrderId")) {
			String payOrderId = bundle.getString("payOrderId");
			model.cancelContract(payOrderId);
		}
		
		PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
	}
}
