package com.mivaro.mobile.ebuy.snsdk.net;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The app's cookie jar: an in-memory store with the given policy.
 */
public class SuningCookieManager extends CookieManager {

    public SuningCookieManager(CookiePolicy policy) {
        super(null, policy);
    }
}
