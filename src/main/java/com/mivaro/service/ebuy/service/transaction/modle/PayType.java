package com.mivaro.service.ebuy.service.transaction.modle;

/**
 * Payment channel for an order. COD_SCAN and COD_SCAN_SHIP carry the same description, so only the
 * constant name tells them apart.
 */
public enum PayType {
	/**
	 * 支付宝client支付(SDK集成使用)
	 */
	ALIPAY,

	/**
	 * 支付宝支付带订单信息(SDK集成后，支付宝提供的转接功能)
	 */
	ALIPAY_WITH_ORDERINFO,

	/**
	 * 易付通H5支付, SDK 中使用的webview
	 */
	EPAY_WAP,

	/**
	 * 易付通支付, 已经支付完成，不需要重新开始支付
	 */
	EPAY_WAP_HAS_PAY,

	/**
	 * 易付通支付(SDK集成)
	 */
	EPAY_SDK,

	/**
	 * 去绑卡支付(SDK集成使用)
	 */
	EPP_SUB_CREDIT,

	/**
	 * 密码支付(SDK集成使用)
	 */
	EPP_SUB,

	/**
	 * 去添加找卡支付(SDK集成使用)
	 */
	EPP_ADD_CARD,

	/**
	 * 银联支付
	 */
	UNIONPAY,

	/**
	 * 到店自提支付
	 *
	 */
	STORE_PAY,

	/**
	 * 货到付款
	 */
	COD,
	/**
	 * 货到付款 - 现金
	 */
	COD_CASH,
	/**
	 * 货到付款 - POS刷卡
	 */
	COD_POS,

	/**
	 * 货到付款上楼 - 现金和POS刷卡
	 */
	COD_SCAN,

	/**
	 * 货到付款上楼 - 现金和POS刷卡
	 */
	COD_SCAN_SHIP,

	/**
	 * 全款兑提，需要预支付
	 */
	COUPON_HAS_PAY,

	/**
	 * 预支付，不需要UI的支付
	 */
	PREPARE_PAY,

	/**
	 * 其他支付方式
	 */
	OTHER_PAY,
	
	/**
	 * 电子券支付(shopping接调)
	 */
	TELE
}
