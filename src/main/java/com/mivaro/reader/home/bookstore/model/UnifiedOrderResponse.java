/*
 * Holds the reply from a unified order request: response code and message, merchant and buyer
 * details, signature data, callback links and order data, all as Strings. Only responseCode has a
 * getter. toString prints every field, and toQueryString joins a fixed subset of them into a query
 * string.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Descripiton: 统一下单响应类
 */
public class UnifiedOrderResponse implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible; the other model classes here rely on the computed default.
     */
    private static final long serialVersionUID = -2855969041651110367L;
    private String responseCode;
    private String responseMsg;
    private String eppNetpayInfo;
    private String merchantNo;
    private String merchantDomain;
    private String publicKeyIndex;
    private String signature;
    private String signAlgorithm;
    private String inputCharset;
    private String notifyUrl;
    private String returnUrl;
    private String submitTime;
    private String version;
    private String buyerUserNo;
    private String buyerMerchantNo;
    private String buyerAlias;
    private String buyerMerchantLoginName;
    private String buyerMerchantUserNo;
    private String creditInstallment;// 后支付信息
    private String payOtherFlag; // 是否为跨境支付的商品，=1为跨境支付
    private String orders;
    private String payModes;
    private String extraData;

    public final String getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // Includes the signature and every buyer field, so any text built from it carries those
        // values too; null fields print as "null".
        return "UnifiedOrderRespDTO [responseCode=" + responseCode
                + ", responseMsg=" + responseMsg + ", eppNetpayInfo="
                + eppNetpayInfo + ", merchantNo=" + merchantNo
                + ", merchantDomain=" + merchantDomain + ", publicKeyIndex="
                + publicKeyIndex + ", signature=" + signature
                + ", signAlgorithm=" + signAlgorithm + ", inputCharset="
                + inputCharset + ", notifyUrl=" + notifyUrl + ", returnUrl=" + returnUrl
                + ", submitTime=" + submitTime + ", version=" + version
                + ", buyerUserNo=" + buyerUserNo + ", buyerMerchantNo="
                + buyerMerchantNo + ", buyerAlias=" + buyerAlias
                + ", buyerMerchantLoginName=" + buyerMerchantLoginName
                + ", buyerMerchantUserNo=" + buyerMerchantUserNo
                + ", creditInstallment=" + creditInstallment
                + ", payOtherFlag=" + payOtherFlag + ", orders=" + orders
                + ", payModes=" + payModes + ", extraData=" + extraData + "]";
    }

    /**
     * convert the instance to string which could be used in  url directly
     */
    public final String toQueryString() {
        // Values are appended as they are, without URL encoding, and a null field becomes the text
        // "null"; e.g. merchantNo "M1" with merchantDomain null gives
        // "merchantNo=M1&merchantDomain=null&...". responseCode, buyerUserNo, payModes and several
        // other fields are left out, and the key order is fixed as written.
        StringBuilder builder = new StringBuilder();
        builder.append("merchantNo=").append(merchantNo);
        builder.append("&merchantDomain=").append(merchantDomain);
        builder.append("&signature=").append(signature);
        builder.append("&signAlgorithm=").append(signAlgorithm);
        builder.append("&inputCharset=").append(inputCharset);
        builder.append("&notifyUrl=").append(notifyUrl);
        builder.append("&returnUrl=").append(returnUrl);
        builder.append("&submitTime=").append(submitTime);
        builder.append("&version=").append(version);
        builder.append("&orders=").append(orders);
        builder.append("&buyerAlias=").append(buyerAlias);
        builder.append("&buyerMerchantUserNo=").append(buyerMerchantUserNo);
        builder.append("&publicKeyIndex=").append(publicKeyIndex);
        return builder.toString();
    }
}
