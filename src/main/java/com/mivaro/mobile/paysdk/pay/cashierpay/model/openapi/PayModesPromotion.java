package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;

/**
 * The open API's promotion of a pay mode: the cashier's Promotion under the name that PayModeStamp gives it.
 */
public class PayModesPromotion extends Promotion {
}
