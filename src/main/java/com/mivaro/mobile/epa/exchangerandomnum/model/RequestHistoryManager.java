/*
 * Process-wide singleton that remembers the merchant, source, trade id and signature of the latest
 * exchange so they can be read back through HistoryRequestInfo; each record overwrites all four
 * fields, and every getter returns null before the first record.
 */
package com.mivaro.mobile.epa.exchangerandomnum.model;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.HistoryRequestInfo;

/**
 * Keeps the arguments of the last session exchange.
 */
public class RequestHistoryManager implements HistoryRequestInfo {
    private static final RequestHistoryManager instance = new RequestHistoryManager();
    private String merchantId;
    private String sourceType;
    private String tradeId;
    private String signData;

    public static RequestHistoryManager getInstance() {
        return instance;
    }

    /**
     * The enum source type is kept as its result string, and a null source type is stored as null
     * instead of failing.
     */
    public synchronized void record(String merchantId, ExchangeRmdNumUtil.SourceType sourceType, String tradeId, String signData) {
        this.merchantId = merchantId;
        this.sourceType = sourceType == null ? null : sourceType.getResult();
        this.tradeId = tradeId;
        this.signData = signData;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getSignData() {
        return signData;
    }
}
