package com.mivaro.mobile.paysdk.kernel.config;

/**
 * Kernel-wide constants.
 */
public final class KernelConfig {

    private KernelConfig() {
    }

    /**
     * Outcome of a kernel flow (auth, account freeze) as an int, in the order of the pay SDK's
     * results.
     */
    public static final class SDKResult {
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;
        public static final int ABORT = 3;
        public static final int NEEDLOGON = 4;
        public static final int ERROR = 5;

        private SDKResult() {
        }
    }
}
