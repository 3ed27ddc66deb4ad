/*
 * Answer to a certificate activation, holding only the signing certificate text signCertPem
 * exactly as it was set.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

/**
 * The answer to a certificate activation.
 */
public class ScapActivateResponse {

    private String signCertPem;

    public String getSignCertPem() {
        return signCertPem;
    }

    public void setSignCertPem(String signCertPem) {
        this.signCertPem = signCertPem;
    }
}
