/*
 * Holds process-wide SDK settings in static fields: the environment name, the init and test-mode
 * flags, fixed ids and versions, and the AuthResultType codes 1 to 5. setEnvironment also pushes a
 * network type to FpEnvConfig and PpmEnvConfig.
 */
package com.mivaro.mobile.paysdk.kernel.config;

import com.mivaro.mobile.epa.fingerprintsdk.common.FpEnvConfig;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.paypwdmanager.common.PpmEnvConfig;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

public final class SdkEnvironment {

    /**
     * Defaults to prd until setEnvironment runs; UrlConfig reads it once, when its instance is
     * created.
     */
    private static String environment = "prd";

    private static boolean initialized = false;

    private static boolean testMode = false;

    public static final class AuthResultType {

        public static final int CODE_ONE = 1;
        public static final int CODE_TWO = 2;
        public static final int CODE_THREE = 3;
        public static final int CODE_FOUR = 4;
        public static final int CODE_FIVE = 5;
        private static final int[] ALL_CODES = new int[]{
                CODE_ONE, CODE_TWO, CODE_THREE, CODE_FOUR, CODE_FIVE};

        public static int[] values() {
            // Returns a copy, so callers cannot change the shared array.
            return ALL_CODES.clone();
        }

        protected AuthResultType() {
        }
    }

    public static boolean enabledFlag = false;

    public static String appId = "1036";
    public static String protocolVersion = "2.0";
    public static String sdkVersion = "1.0.0";


    /**
     * Marks the ebuy host (see PayKernelApplication.setmContext).
     */
    public static void setEbuyEnvironment() {
        enabledFlag = true;
    }

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void enableTestMode() {
        testMode = true;
    }

    /**
     * env must be non-null. The stored value keeps its case, while the branches compare a
     * lowercased copy. prexg gives FpEnvConfig PRE and PpmEnvConfig PREXG, and pre inside the
     * fixed ebuy package gives PRE and PREJB. Any other value is passed to both configs
     * uppercased.
     */
    public static void setEnvironment(String env) {
        environment = env;
        if (env.toLowerCase().equals("prexg")) {
            FpEnvConfig.initNetWord(FpEnvConfig.NetType.valueOf("pre".toUpperCase()));
            PpmEnvConfig.initNetWork(Environment_Config.NetType.fromString("prexg".toUpperCase()));
        } else if (env.toLowerCase().equals("pre") &&
                PayKernelApplication.getInstance().getPackageName().equals("com.mivaro.mobile.ebuy")) {
            FpEnvConfig.initNetWord(FpEnvConfig.NetType.valueOf("pre".toUpperCase()));
            PpmEnvConfig.initNetWork(Environment_Config.NetType.fromString("prejb".toUpperCase()));
        } else {
            FpEnvConfig.initNetWord(FpEnvConfig.NetType.valueOf(env.toUpperCase()));
            PpmEnvConfig.initNetWork(Environment_Config.NetType.fromString(env.toUpperCase()));
        }
    }

    public static String getEnvironment() {
        return environment;
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
