/* Stand-in for the MAA global settings of the statistics SDK (com.mivaro.maa), which no registry serves. */
package com.mivaro.maa;

public final class MAAGlobal {

    public static boolean isWebViewFaster;
    private static String proxyParameter;
    private static int proxyOrEncrypt;

    private MAAGlobal() {
    }

    public static void setProxyParameter(String parameter) {
        proxyParameter = parameter;
    }

    public static void setProxyOrEncrypt(int encrypt) {
        proxyOrEncrypt = encrypt;
    }
}
