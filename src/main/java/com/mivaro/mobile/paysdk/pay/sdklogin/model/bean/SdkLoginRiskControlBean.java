package com.mivaro.mobile.paysdk.pay.sdklogin.model.bean;

/**
 * The risk check before an SDK login by SMS: status "0" lets the login code go out; otherwise message
 * says why not.
 */
public class SdkLoginRiskControlBean {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
