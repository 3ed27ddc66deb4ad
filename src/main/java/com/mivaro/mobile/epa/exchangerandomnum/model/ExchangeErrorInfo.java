/*
 * Carries a failed exchange's server error code behind the user interface, so a caller that
 * expects a user still gets an object; every user getter answers null or false.
 */
package com.mivaro.mobile.epa.exchangerandomnum.model;

import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;

/**
 * A failed exchange: no user, only the server's error code.
 */
public class ExchangeErrorInfo implements ExchangeRmdNumInterface {
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getUserName() {
        return null;
    }

    public String getIdNo() {
        return null;
    }

    public String getIdType() {
        return null;
    }

    public String getBindMobile() {
        return null;
    }

    public String getLogonId() {
        return null;
    }

    public String getSimplepwdStatus() {
        return null;
    }

    public boolean isSimplepwdLock() {
        return false;
    }

    /**
     * Both setters do nothing, so flags set on an error result are dropped rather than kept
     * anywhere.
     */
    public void setAuthFlagSimple(String authFlag) {
    }

    public void setExistsAdvanced(boolean existsAdvanced) {
    }
}
