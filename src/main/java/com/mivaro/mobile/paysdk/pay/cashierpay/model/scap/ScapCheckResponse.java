/*
 * Answer to a certificate check, carrying only the certSmsSessionId text that the check returns.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

/**
 * The answer to a certificate check.
 */
public class ScapCheckResponse {

    private String certSmsSessionId;

    public String getCertSmsSessionId() {
        return certSmsSessionId;
    }

    public void setCertSmsSessionId(String certSmsSessionId) {
        this.certSmsSessionId = certSmsSessionId;
    }
}
