package com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager;

/**
 * A fragment that may handle the Back key before its activity (see BackHandlerHelper).
 */
public interface FragmentBackHandler {

    /** True when the fragment handled Back itself. */
    boolean onBackPressed();
}
