package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;

/**
 * The open API's quick-pay stamp of a pay mode: the cashier's QpayStamp under the name that PayModeStamp gives it.
 */
public class PayModeQpayStamp extends PayChannelInfoBean.QpayStamp {
}
