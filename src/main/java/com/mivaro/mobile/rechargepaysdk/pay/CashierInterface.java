package com.mivaro.mobile.rechargepaysdk.pay;

import java.util.Map;

/**
 * The host app's receiver of a recharge's outcome: SNRechargePay.cashierUpdate calls it once when
 * the session ends, with the result and the result map (payOrderId, isFirstQuickPayment, ...).
 */
public interface CashierInterface {

    void onCashierUpdate(SNRechargePay.SDKResult sdkResult, Map<String, Object> map);
}
