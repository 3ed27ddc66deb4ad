package com.mivaro.mobile.rechargepaysdk.pay.common;

/**
 * The recharge cashier's "checkedModel" for reopening the channel list with no row preselected.
 */
public final class RequestCodes {
    public static final int requestCode = 1001;

    private RequestCodes() {
    }
}
