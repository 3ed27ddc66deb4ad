package com.mivaro.mobile.paysdk.pay.common;

/**
 * Values shared by the cashier's screens.
 */
public class NewStrs {

    /**
     * Channel index meaning "no channel chosen": the channel list opened with it checks no item
     * and offers close instead of back.
     */
    public static final int SDKDEFAULTMODULE = -1;

    /**
     * Called when the SDK ends; the values here are constants, so there is nothing to reset.
     */
    public static void clearnStatic() {
    }
}
