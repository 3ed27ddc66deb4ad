/*
 * Holds one payment method offered at checkout: its name, channel, type and provider codes, the
 * card or account number, limits and balance as text, selection and usability flags, and optional
 * instalment, quick-pay and promotion details. Every member is a plain field with a getter and
 * setter, so the class does no validation or arithmetic, and amounts and limits stay strings
 * exactly as supplied. Boolean flags start as false and object fields as null until their setters
 * run. A list of these objects sits in PayModesResponseBean next to the order info.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import java.util.ArrayList;

/**
 * 支付方式类
 */
public class PayModeStamp {
	/**
	 * Kept as text so its format and precision pass through unchanged; nothing here parses it or
	 * compares it with dayLimit, singleLimit or monthSumLimit.
	 */
	private String balance;//拓宽账户、信用卡或銷家預售卡可用额度
    private String autoRepayStatus;//信用卡是否开启自动还款0：未开启 1：已开启注意为空时按未开启处理
    /**
     * Defaults to false, so a method is not preselected unless setIsChecked(true) is called; the
     * accessor pair keeps the field's prefix as isIsChecked and setIsChecked.
     */
    private boolean isChecked;//是否默认选中
    private String  dayLimit;//当日限额
    private String  singleLimit;//单笔限额
    private String  tips;//提示，如当日额度 1500，单笔限额 1000
    private String  accountStatus;//拓宽账户状态 1:正常 0：未开户 2：冻结 注意为空时按未开户处理
    private String  name;//名称
    /**
     * Defaults to false until set, so a stamp built without it reads as unusable through
     * isIsUsable.
     */
    private boolean isUsable;//是否可用
    /**
     * Nested quick-pay details; null until setQpayStamp is called, so readers must check for null
     * before use.
     */
    private PayModeQpayStamp qpayStamp;
    private String installments;//请传入分数
    /**
     * Stored and returned as the same list reference, so changes a caller makes to the list after
     * setInstalmentInfos or getInstalmentInfos show up in this object.
     */
    private ArrayList<PayModeInstalmentInfo> instalmentInfos;
    private String installmentsName;//分期付支持描述：比如信用卡支持的分期付方式为：24期，12期，6期支持，那么需要拼成：分期付（24、12、6期）
    private String finalPayAmount;//支持分期付的支付方式的实际支付金额=订单支付金额＋免息券费率×期数＋分期费；如果不支持，就为空。=币种/精度＋当前币种符号
    private String monthSumLimit;//月累计额度
    private String payChannelCode;//支付方式，如：信用卡
    private String payTypeCode;//支付渠道，如：CITIC
    private PayModesPromotion promotion;//关联该支付方式的促销活动编码,同一个促销活动对不同的支付方式的优惠文案可能不同
    private String providerCode;//支付提供渠道，如：上海银联
    private String rcsCode;//银行卡号或第三方支付账号
    private String consumeAmount;//支持分期付的支付方式的消费金额=币种/精度＋当前币种符号
    /**
     * Independent of showFlag, which is declared further down; the two booleans are set separately
     * and nothing here keeps them in step.
     */
    private boolean isShow;
    public String getAccountStatus() {
        return accountStatus;
    }
    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }
    public String getAutoRepayStatus() {
        return autoRepayStatus;
    }
    public void setAutoRepayStatus(String autoRepayStatus) {
        this.autoRepayStatus = autoRepayStatus;
    }
    public String getInstallments() {
        return installments;
    }
    public void setInstallments(String installments) {
        this.installments = installments;
    }
    public String getInstallmentsName() {
        return installmentsName;
    }
    public void setInstallmentsName(String installmentsName) {
        this.installmentsName = installmentsName;
    }
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getFinalPayAmount() {
		return finalPayAmount;
	}
	public void setFinalPayAmount(String finalPayAmount) {
		this.finalPayAmount = finalPayAmount;
	}
	public String getMonthSumLimit() {
		return monthSumLimit;
	}
	public void setMonthSumLimit(String monthSumLimit) {
		this.monthSumLimit = monthSumLimit;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isIsUsable() {
		return isUsable;
	}
	public void setIsUsable(boolean isUsable) {
		this.isUsable = isUsable;
	}
	public boolean isIsChecked() {
		return isChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getPayChannelCode() {
		return payChannelCode;
	}
	public void setPayChannelCode(String payChannelCode) {
		this.payChannelCode = payChannelCode;
	}
	public String getPayTypeCode() {
		return payTypeCode;
	}
	public void setPayTypeCode(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}
	public PayModesPromotion getPromotion() {
		return promotion;
	}
	public void setPromotion(PayModesPromotion promotion) {
		this.promotion = promotion;
	}
	public String getProviderCode() {
		return providerCode;
	}
	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}
	public String getRcsCode() {
		return rcsCode;
	}
	public void setRcsCode(String rcsCode) {
		this.rcsCode = rcsCode;
	}
	public String getSingleLimit() {
		return singleLimit;
	}
	public void setSingleLimit(String singleLimit) {
		this.singleLimit = singleLimit;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public String getDayLimit() {
		return dayLimit;
	}
	public void setDayLimit(String dayLimit) {
		this.dayLimit = dayLimit;
	}
	/**
	 * protocolUrl, showFlag, supportQuickPayInstallment and payChannelIdx are declared at the end
	 * of the class; field position does not matter in Java, so these accessors behave like the
	 * others.
	 */
	public String getProtocolUrl() {
		return protocolUrl;
	}
	public void setProtocolUrl(String protocolUrl) {
		this.protocolUrl = protocolUrl;
	}
	public PayModeQpayStamp getQpayStamp() {
		return qpayStamp;
	}
	public void setQpayStamp(PayModeQpayStamp qpayStamp) {
		this.qpayStamp = qpayStamp;
	}
	public boolean isIsShow() {
	    return isShow;
	}
	public void setIsShow(boolean isShow) {
	    this.isShow = isShow;
	}

	public boolean isShowFlag() {
		return showFlag;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}

	public boolean isSupportQuickPayInstallment() {
		return supportQuickPayInstallment;
	}

	public void setSupportQuickPayInstallment(boolean supportQuickPayInstallment) {
		this.supportQuickPayInstallment = supportQuickPayInstallment;
	}

	public String getPayChannelIdx() {
		return payChannelIdx;
	}

	public void setPayChannelIdx(String payChannelIdx) {
		this.payChannelIdx = payChannelIdx;
	}

	public ArrayList<PayModeInstalmentInfo> getInstalmentInfos() {
		return instalmentInfos;
	}

	public void setInstalmentInfos(ArrayList<PayModeInstalmentInfo> instalmentInfos) {
		this.instalmentInfos = instalmentInfos;
	}

	public String getConsumeAmount() {
		return consumeAmount;
	}

	public void setConsumeAmount(String consumeAmount) {
		this.consumeAmount = consumeAmount;
	}

	/**
	 * Like the fields above, these start as null or false until their setters run.
	 */
	private String  protocolUrl;
	private boolean showFlag;
	private boolean supportQuickPayInstallment;//是否支持拓宽分期
	/**
	 * Held as a string, with no parsing or range check here.
	 */
	private String payChannelIdx;

}
