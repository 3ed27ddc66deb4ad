package com.mivaro.fundunfreeze.common;

/**
 * The host's automatic logon, which the unfreeze requests may call when the session has ended.
 */
public class UnfreezeLogonRequest {

    public interface FufLogonReq {
        void logon(FufLogonCallBack callBack);
    }

    public interface FufLogonCallBack {
        void logonFinish(boolean isSuccess);
    }
}
