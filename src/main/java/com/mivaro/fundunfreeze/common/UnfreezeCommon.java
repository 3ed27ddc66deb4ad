package com.mivaro.fundunfreeze.common;

/**
 * State shared by the unfreeze screens: the user from the session exchange and the status query's
 * answer.
 */
public class UnfreezeCommon {

    public static class UnfreezeState {
        public static String userName;
        public static String idNo;
        public static String bindMobile;
        /** "1" ID check, "2" SMS then face, otherwise SMS then ID-card photos. */
        public static String verifyType = "";
    }

    public static class userStatus {
        public static String responseCode;
        public static String unfreezeType;
    }
}
