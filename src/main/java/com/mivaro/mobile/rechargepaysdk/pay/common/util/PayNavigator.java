/*
 * Ends a payment session and opens the recharge home screen. finishPay runs a fixed teardown. It
 * shows the success toast, clears monitor records, finishes tracked activities, stores the result
 * on the SDK singleton, and clears the cached message and AES key. cashierUpdate runs last, after
 * the result is set. startHomeActivity passes the chosen model to RechargeHomeActivity as an int
 * extra.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.monitor.MonitorRecorder;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.rechargepaysdk.pay.PayActivityManager;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;

public final class PayNavigator {

	public static void finishPay(SNRechargePay.SDKResult result) {

		if (SNRechargePay.SDKResult.SUCCESS.equals(result)) {
			ToastUtil.showMessage(R.string.paysdk_pay_success_str);
		}
		MonitorRecorder.getInstance().clear();
		PayActivityManager.getInstance().finishAll();
		SNRechargePay.getInstance().setSdkResult(result);
		PayKernelApplication.setIffaPayCacheMsg(null);

		AesCipher.clearKey();
		// NEEDLOGON gets a second, fixed toast after the teardown; other non-success results show
		// no toast here.
		if(result == SNRechargePay.SDKResult.NEEDLOGON){
			ToastUtil.showMessage("系统检测当前操作已失效，请关闭页面重新发起支付");
		}
		SNRechargePay.getInstance().cashierUpdate();

	}

	public static void startHomeActivity(FragmentActivity context, int checkedModel) {

		// The model travels under the extra key "checkedModel"; the given activity launches the
		// intent.
		Intent intent = new Intent(context, RechargeHomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("checkedModel", checkedModel);
			intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
