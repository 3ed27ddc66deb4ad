/*
 * Pairs a handler that is asked to run an automatic logon with the callback that receives whether
 * that logon succeeded.
 */
package com.mivaro.mobile.epa.riskcheckmanager.config;

public abstract class AutoLogonCallbacks {
    public interface AutoLogonHandler {
        void gotoAutoLogon(LogonResultCallback callback);
    }

    public interface LogonResultCallback {
        void onResult(boolean logonSuccess);
    }
}
