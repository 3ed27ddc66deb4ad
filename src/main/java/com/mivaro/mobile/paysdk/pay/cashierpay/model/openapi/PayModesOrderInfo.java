package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;

/**
 * The open API's order: the cashier's OrderInfoBean under the name that PayModesResponseBean gives it.
 */
public class PayModesOrderInfo extends OrderInfoBean {
}
