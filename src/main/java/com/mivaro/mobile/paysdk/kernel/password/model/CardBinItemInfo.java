package com.mivaro.mobile.paysdk.kernel.password.model;

import java.io.Serializable;

/**
 * A quick-pay card offered for retrieving the pay password: bank name and card number (the list
 * shows its tail).
 */
public class CardBinItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String bankName;
    private final String cardNo;

    public CardBinItemInfo(String bankName, String cardNo) {
        this.bankName = bankName;
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }
}
