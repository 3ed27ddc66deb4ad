package com.mivaro.mobile.epa.exchangerandomnum.connector;

/**
 * The last session exchange that was sent.
 */
public interface HistoryRequestInfo {
    String getMerchantId();

    String getSourceType();

    String getTradeId();

    String getSignData();
}
