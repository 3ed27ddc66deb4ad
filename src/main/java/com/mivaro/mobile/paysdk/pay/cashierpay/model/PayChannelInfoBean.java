/*
 * Describes one pay channel of the cashier answer: codes, names, amounts, limits and tips as text,
 * flags for what the channel supports, the nested quick-pay card and two Promotion blocks. Besides
 * accessors and parceling, compareTo is the only method; it lets a sort push unusable channels to
 * the end. Like the other beans, it crosses a Parcel as one fastjson string. That string carries
 * the nested QpayStamp and Promotion values too, since QpayStamp is not Parcelable itself. Amounts
 * and limits are never parsed here.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * One pay channel of the cashier (payModeStamp): balance, quick-pay card, credit, with its amount and promotions.
 */
public class PayChannelInfoBean implements Parcelable, Comparable<PayChannelInfoBean> {

    private String rcsCode;
    private String providerCode;
    private String payTypeCode;
    private String payChannelCode;
    private String payChannelIdx;
    private String name;
    /**
     * Text amount; parse it before any arithmetic or comparison.
     */
    private String finalPayAmount;
    /**
     * Kept apart from finalPayAmount; the bean does not relate the two.
     */
    private String rxfPayMoney;
    private String rxfTag;
    private String protocolUrl;
    private String autoRepayStatus;
    /**
     * Period count as text, in the same form as the instalments value that SdkInstallmentAdapter
     * matches against "1".
     */
    private String installments;
    /**
     * The kind of label SdkInstallmentAdapter shows on a one-period row, falling back to its own
     * resource string when empty.
     */
    private String installmentsName;
    private String authCode;
    private String rate;
    private String balance;
    private String consumeAmount;
    /**
     * Limits are text as received; nothing in the bean checks an amount against them.
     */
    private String singleLimit;
    private String dayLimit;
    private String monthSumLimit;
    private String tips;
    private String highlightTips;
    private String bankNotice;
    /**
     * Null unless the JSON or a setter supplies it, so read it with a null check.
     */
    private QpayStamp qpayStamp;
    /**
     * Kept apart from rxfPromotion; either may be null.
     */
    private Promotion promotion;
    private Promotion rxfPromotion;
    /**
     * The only field compareTo reads; no other field affects the order.
     */
    private boolean isUsable;
    private boolean canInstallment;
    private boolean showFlag;
    private boolean supportInstallments;
    private boolean supportQuickPayInstallment;
    /**
     * Primitive, so 0 when absent.
     */
    private int creditPayCouponNums;
    /**
     * Selection state kept on the bean; setIsChecked does not clear the flag on other channels.
     */
    private boolean isChecked;

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPayChannelIdx() {
        return payChannelIdx;
    }

    public void setPayChannelIdx(String payChannelIdx) {
        this.payChannelIdx = payChannelIdx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getRxfPayMoney() {
        return rxfPayMoney;
    }

    public void setRxfPayMoney(String rxfPayMoney) {
        this.rxfPayMoney = rxfPayMoney;
    }

    public String getRxfTag() {
        return rxfTag;
    }

    public void setRxfTag(String rxfTag) {
        this.rxfTag = rxfTag;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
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

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(String consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getMonthSumLimit() {
        return monthSumLimit;
    }

    public void setMonthSumLimit(String monthSumLimit) {
        this.monthSumLimit = monthSumLimit;
    }

    /** Usable channels sort before unusable ones; the sort keeps the server's order otherwise. */
    @Override
    public int compareTo(PayChannelInfoBean other) {
        // Maps each channel to !isUsable and compares those values. Usable A against unusable B is
        // compare(false, true) = -1, so A goes first. Two usable or two unusable channels give 0.
        return Boolean.compare(!isUsable, !other.isUsable);
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getHighlightTips() {
        return highlightTips;
    }

    public void setHighlightTips(String highlightTips) {
        this.highlightTips = highlightTips;
    }

    public String getBankNotice() {
        return bankNotice;
    }

    public void setBankNotice(String bankNotice) {
        this.bankNotice = bankNotice;
    }

    public QpayStamp getQpayStamp() {
        return qpayStamp;
    }

    public void setQpayStamp(QpayStamp qpayStamp) {
        this.qpayStamp = qpayStamp;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public Promotion getRxfPromotion() {
        return rxfPromotion;
    }

    public void setRxfPromotion(Promotion rxfPromotion) {
        this.rxfPromotion = rxfPromotion;
    }

    public boolean isIsUsable() {
        return isUsable;
    }

    public void setIsUsable(boolean isUsable) {
        // Changing this after a sort does not reorder the list; sort again to move the channel.
        this.isUsable = isUsable;
    }

    public boolean isCanInstallment() {
        return canInstallment;
    }

    public void setCanInstallment(boolean canInstallment) {
        this.canInstallment = canInstallment;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public boolean isSupportInstallments() {
        return supportInstallments;
    }

    public void setSupportInstallments(boolean supportInstallments) {
        this.supportInstallments = supportInstallments;
    }

    public boolean isSupportQuickPayInstallment() {
        return supportQuickPayInstallment;
    }

    public void setSupportQuickPayInstallment(boolean supportQuickPayInstallment) {
        this.supportQuickPayInstallment = supportQuickPayInstallment;
    }

    public int getCreditPayCouponNums() {
        return creditPayCouponNums;
    }

    public void setCreditPayCouponNums(int creditPayCouponNums) {
        this.creditPayCouponNums = creditPayCouponNums;
    }

    public boolean isIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /** The signed quick-pay card of a channel. */
    public static class QpayStamp {
        /**
         * Card holder with plain fields only; it reaches a Parcel only inside the outer bean's
         * JSON text.
         */
        private String quikAuthId;
        private String bankName;
        private String typecn;
        /**
         * Card tail as text, kept as given; nothing checks its length.
         */
        private String endNum;

        public String getQuikAuthId() {
            return quikAuthId;
        }

        public void setQuikAuthId(String quikAuthId) {
            this.quikAuthId = quikAuthId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getTypecn() {
            return typecn;
        }

        public void setTypecn(String typecn) {
            this.typecn = typecn;
        }

        public String getEndNum() {
            return endNum;
        }

        public void setEndNum(String endNum) {
            this.endNum = endNum;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The bean travels as its JSON text, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes this bean, with its QpayStamp and both Promotion values, into one string;
        // flags is ignored.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<PayChannelInfoBean> CREATOR = new Creator<PayChannelInfoBean>() {
        @Override
        public PayChannelInfoBean createFromParcel(Parcel source) {
            // Parses that string into a new bean, so the nested objects are new instances too.
            return JSON.parseObject(source.readString(), PayChannelInfoBean.class);
        }

        @Override
        public PayChannelInfoBean[] newArray(int size) {
            return new PayChannelInfoBean[size];
        }
    };
}
