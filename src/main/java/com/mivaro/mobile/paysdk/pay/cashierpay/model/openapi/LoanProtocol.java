/*
 * Holds only the address of the loan protocol page, as text that nothing here checks.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

/**
 * The loan protocol page.
 */
public class LoanProtocol {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
