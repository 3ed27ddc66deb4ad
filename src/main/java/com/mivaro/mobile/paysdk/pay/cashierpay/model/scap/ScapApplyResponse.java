/*
 * Answer to a certificate application: cerReqId identifies the certificate request, and sn is kept
 * as text alongside it.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

/**
 * The answer to a certificate application.
 */
public class ScapApplyResponse {

    private String cerReqId;
    private String sn;

    public String getCerReqId() {
        return cerReqId;
    }

    public void setCerReqId(String cerReqId) {
        this.cerReqId = cerReqId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
