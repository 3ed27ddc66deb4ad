/*
 * Closes out a payment flow: dispatchResult shows a toast for success or for an expired session,
 * clears monitor records, calls finishAll on ActivityStackManager, stores the result, drops the
 * cached message and AES key, and finally calls cashierUpdate. startTransferEntry opens
 * NewTransferEnteryActivity carrying the chosen model.
 */
package com.mivaro.mobile.transfersdk.pay.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.monitor.MonitorRecorder;
import com.mivaro.mobile.transfersdk.pay.ActivityStackManager;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity.NewTransferEnteryActivity;

public final class PayResultDispatcher {
    public static void dispatchResult(SNTransferPay.SDKResult result) {
        if (SNTransferPay.SDKResult.SUCCESS.equals(result)) {
            ToastUtil.showMessage(R.string.paysdk_pay_success_str);
        }
        MonitorRecorder.getInstance().clear();
        ActivityStackManager.getInstance().finishAll();
        SNTransferPay.getInstance().setSdkResult(result);
        PayKernelApplication.setIffaPayCacheMsg(null);
        AesCipher.clearKey();
        if (result == SNTransferPay.SDKResult.NEEDLOGON) {
            ToastUtil.showMessage("系统检测当前操作已失效，请关闭页面重新发起支付");
        }
        // cashierUpdate runs last, after the result is stored and the cached message and key are
        // cleared.
        SNTransferPay.getInstance().cashierUpdate();
    }

    public static void startTransferEntry(FragmentActivity fragmentActivity, int checkedModel) {
        Intent intent = new Intent(fragmentActivity, NewTransferEnteryActivity.class);
        Bundle bundle = new Bundle();
        // The model travels in the "checkedModel" extra, the key the opened activity must read.
        bundle.putInt("checkedModel", checkedModel);
        intent.putExtras(bundle);
        fragmentActivity.startActivity(intent);
    }
}
