package com.mivaro.mobile.paysdk.kernel.config;

/**
 * Kernel-wide constants.
 */
public final class KernelConfig {

    private KernelConfig() {
    }

    /**
     * Outcome of a kernel flow (auth, account freeze) as an int: the codes of
     * SdkEnvironment.AuthResultType that those flows report.
     */
    public static final class SDKResult {
        public static final int SUCCESS = SdkEnvironment.AuthResultType.CODE_ONE;
        public static final int FAILURE = SdkEnvironment.AuthResultType.CODE_TWO;
        public static final int ABORT = SdkEnvironment.AuthResultType.CODE_THREE;
        public static final int NEEDLOGON = SdkEnvironment.AuthResultType.CODE_FOUR;

        private SDKResult() {
        }
    }
}
