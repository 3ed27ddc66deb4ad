/*
 * Read-side view of the user a session exchange produces, plus two setters that record auth flags
 * on it; ExchangeErrorInfo and the stored JSON user implement it.
 */
package com.mivaro.mobile.epa.exchangerandomnum.connector;

/**
 * The user that the session exchange hands over.
 */
public interface ExchangeRmdNumInterface {
    String getUserName();

    String getIdNo();

    String getIdType();

    String getBindMobile();

    String getLogonId();

    String getSimplepwdStatus();

    boolean isSimplepwdLock();

    void setAuthFlagSimple(String authFlag);

    void setExistsAdvanced(boolean existsAdvanced);
}
