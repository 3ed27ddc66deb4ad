package com.mivaro.mobile.paysdk.kernel.config;

/**
 * Cookie area and request queue of a flow. Each value (from 1) names one of the five queues of
 * RequestManager and the cookie store of PayKernelApplication that its PayHttpStack uses; the flow
 * names are aliases of the area they share.
 */
public final class TrustLoginType {

    /** Pay cookies, primary queue. */
    public static final int PRIMARY = 1;
    /** Auth cookies, secondary queue. */
    public static final int SECONDARY = 2;
    /** Password cookies, tertiary queue. */
    public static final int TERTIARY = 3;
    /** Fingerprint (IFAA) cookies, quaternary queue. */
    public static final int QUATERNARY = 4;
    /** Unfreeze cookies, quinary queue. */
    public static final int QUINARY = 5;

    public static final int DEFAULT = PRIMARY;
    public static final int NORMAL = PRIMARY;
    public static final int LOGIN = PRIMARY;
    public static final int AUTH = SECONDARY;
    public static final int PASSWORD = TERTIARY;
    public static final int SET_PAY_PWD = TERTIARY;
    public static final int PAY_PWD_SETTING = TERTIARY;
    public static final int FINGERPRINT_GUIDE = QUATERNARY;
    public static final int UNFREEZE = QUINARY;
    public static final int ACCOUNT_FREEZE = QUINARY;

    private static final int[] ALL_TYPES = new int[]{PRIMARY, SECONDARY, TERTIARY, QUATERNARY, QUINARY};

    private TrustLoginType() {
    }

    public static int[] values() {
        return ALL_TYPES.clone();
    }
}
