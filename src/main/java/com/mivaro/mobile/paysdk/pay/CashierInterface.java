package com.mivaro.mobile.paysdk.pay;

import java.util.Map;

/**
 * The host app's receiver of a payment's outcome: SNPay.cashierUpdate calls it once when the
 * session ends, with the result and the result map (payOrderId, payErrorCode, payErrorMsg, ...).
 */
public interface CashierInterface {

	void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map);
}
