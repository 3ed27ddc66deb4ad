package com.mivaro.mobile.paysdk.pay.sdklogin.model.bean;

/**
 * The answer to sending the SDK login's SMS code: the (masked) phone number it went to.
 */
public class SdkLoginSmsBean {

    private String phoneNo;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
