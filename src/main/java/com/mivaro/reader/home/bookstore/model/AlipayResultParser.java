/*
 * Keeps only the "resultStatus" entry of a payment result map; a null map or a missing key leaves
 * getResultStatus returning null.
 */
package com.mivaro.reader.home.bookstore.model;

import java.util.Map;

/**
 * 支付宝支付结果: 从支付结果的键值表中取出状态码("9000" 为支付成功)
 */
public final class AlipayResultParser {
    private String resultStatus;

    public AlipayResultParser(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
