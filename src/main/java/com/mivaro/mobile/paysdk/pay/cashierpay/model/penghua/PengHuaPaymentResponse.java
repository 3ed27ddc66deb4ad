package com.mivaro.mobile.paysdk.pay.cashierpay.model.penghua;

/**
 * The answer to a partner-cashier payment.
 */
public class PengHuaPaymentResponse {
}
