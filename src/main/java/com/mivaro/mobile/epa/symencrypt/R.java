package com.mivaro.mobile.epa.symencrypt;

public final class R {

    /**
     * String resources.
     */
    public static final class string {

        public static final int app_name = 2131231057;

    }
}
