package com.mivaro.mobile.epa.aml;

/**
 * The AML flow's results as AmlListener gets them. The CODE_ names are the host's numbering of the
 * same values; NEED_LOGON and NEED_LOGIN are one result (the session has ended).
 */
public final class AmlResultCode {
    public static final int SUCCESS = 1;
    public static final int CANCELED = 2;
    public static final int TERMINATED = 3;
    public static final int FAIL = 4;
    public static final int NEED_LOGIN = 5;
    public static final int NEED_LOGON = NEED_LOGIN;
    public static final int PENDING = 6;

    public static final int CODE_ONE = SUCCESS;
    public static final int CODE_TWO = CANCELED;
    public static final int CODE_THREE = TERMINATED;
    public static final int CODE_FIVE = NEED_LOGIN;

    private AmlResultCode() {
    }
}
