package com.mivaro.mobile.epa.paypwdmanager.common;

/**
 * The host's auto-logon hook for the pay-password flow: the host logs the user on again and
 * reports the outcome.
 */
public final class PpmLogonRequest {

    private PpmLogonRequest() {
    }

    public interface PpmLogonReq {
        void gotoAutoLogon(PpmLogonCallBack callBack);
    }

    public interface PpmLogonCallBack {
        void logonFinish(boolean result);
    }
}
