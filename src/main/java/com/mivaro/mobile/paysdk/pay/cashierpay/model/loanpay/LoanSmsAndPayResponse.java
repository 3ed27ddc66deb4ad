package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

/**
 * The answer to a loan payment's SMS check and pay.
 */
public class LoanSmsAndPayResponse {
}
