package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

/**
 * The answer to a certificate check.
 */
public class ScapCheckResponse {
}
