package com.mivaro.mobile.epa.NetworkKits.net.basic;

import org.json.JSONObject;

/**
 * The older form of a server answer (EpaBeanRequest's): the JSON, with a success flag and an
 * error code that a passport.login.flag answer sets.
 */
public class EPABean extends NetworkBean {
    private String isSuccess;
    private String errorCode;

    public EPABean(JSONObject result) {
        super(result);
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
