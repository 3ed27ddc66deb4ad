/*
 * Groups the result of a payment-mode query: the order info, the list of PayModeStamp entries, a
 * query business number and the single-click pay conditions. Each field is set and read through
 * plain accessors with no checks, so any of them may be null, and the list is kept by reference
 * rather than copied.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import java.util.ArrayList;

/**
 * 支付方式、订单内容模型
 */
public class PayModesResponseBean {
    private PayModesOrderInfo orderInfo;
    /**
     * Entries keep the order in which the caller supplied them; nothing here sorts them or drops
     * unusable or hidden stamps.
     */
    private ArrayList<PayModeStamp> payModeStamp;

    private String queryBizNo;

	private PayModeSingleClickPayInfo singleClickPayInfo;

    
    public void setOrderInfo(PayModesOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
    
    public PayModesOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setPayModeStamp(ArrayList<PayModeStamp> payModeStamp) {
        this.payModeStamp = payModeStamp;
    }
    
    public ArrayList<PayModeStamp> getPayModeStamp() {
        return payModeStamp;
    }

	public String getQueryBizNo() {
		return queryBizNo;
	}

	public void setQueryBizNo(String queryBizNo) {
		this.queryBizNo = queryBizNo;
	}

	public PayModeSingleClickPayInfo getSingleClickPayInfo() {
		return singleClickPayInfo;
	}

	public void setSingleClickPayInfo(PayModeSingleClickPayInfo singleClickPayInfo) {
		this.singleClickPayInfo = singleClickPayInfo;
	}
}
