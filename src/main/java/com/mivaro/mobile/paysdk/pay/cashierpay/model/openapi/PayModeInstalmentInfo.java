package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;

/**
 * The open API's instalment option of a pay mode: the cashier's InstallmentItem under the name that PayModeStamp gives it.
 */
public class PayModeInstalmentInfo extends InstallmentItem {
}
