package com.mivaro.mobile.transfersdk.pay;

import java.util.Map;

/**
 * The host app's receiver of a transfer's outcome: SNTransferPay.cashierUpdate calls it once when
 * the session ends, with the result and the result map (payOrderId, bindingCellPhone, ...).
 */
public interface CashierInterface {

    void onCashierUpdate(SNTransferPay.SDKResult sdkResult, Map<String, Object> map);
}
