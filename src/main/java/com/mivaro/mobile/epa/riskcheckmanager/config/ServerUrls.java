/*
 * Holds the server addresses for the risk-check requests in one lazily created shared instance. On
 * first use, the constructor reads the environment configuration once. It copies the two base
 * addresses, picks the route and signing-document addresses by network type, and forms three
 * service endpoints from the FTIS base. Later changes to the environment do not reach the cached
 * fields, while isProduction reads the configuration on every call.
 */
package com.mivaro.mobile.epa.riskcheckmanager.config;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

public final class ServerUrls {
    /**
     * 银行卡相关地址
     */
    public String bankCardUrl;

    public String faceContrastUrl;

    public String ftisBaseUrl;

    public String httpsBaseUrl;

    public String routeUrl;

    public String safeUrl;

    public String signingDocUrl;

    /**
     * Volatile, so a thread that sees a non-null reference also sees the fields the constructor
     * filled in.
     */
    private static volatile ServerUrls instance;

    private static Object lock = new Object();

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists. The
     * second test, made under the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static ServerUrls getInstance(){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new ServerUrls();
                }
            }
        }
        return instance;
    }

    private ServerUrls() {
        ftisBaseUrl = Environment_Config.getInstance().ftisUrl;
        httpsBaseUrl = Environment_Config.getInstance().fitsHttpsUrl;

        // PRD and any unlisted type get the same pair of addresses. PRE and PREJB share one set,
        // and SIT and SDB share another.
        if (Environment_Config.mNetType == Environment_Config.NetType.PRD) {
            routeUrl = "https://info.pay.example/fipces/help/route.htm?chnCd=all&sndCatCd=kjzf";
            signingDocUrl = "https://res.pay.example/eppClientApp/bank/QuickPayment/SigningDoc/";
        } else if (Environment_Config.mNetType == Environment_Config.NetType.PRE
                || Environment_Config.mNetType == Environment_Config.NetType.PREJB) {
            routeUrl = "https://infopre.pay.example/fipces/help/route.htm?chnCd=all&sndCatCd=kjzf";
            signingDocUrl = "https://respre.pay.example/eppClientApp/bank/QuickPayment/SigningDoc/";
        } else if(Environment_Config.mNetType == Environment_Config.NetType.SIT){
            routeUrl = "https://infopre.pay.example/fipces/help/route.htm?chnCd=all&sndCatCd=kjzf";
            signingDocUrl = "https://ressit.pay.example/eppClientApp/bank/QuickPayment/SigningDoc/";
        }else if(Environment_Config.mNetType == Environment_Config.NetType.SDB){
            routeUrl = "https://infopre.pay.example/fipces/help/route.htm?chnCd=all&sndCatCd=kjzf";
            signingDocUrl = "https://ressit.pay.example/eppClientApp/bank/QuickPayment/SigningDoc/";
        } else {
            routeUrl = "https://info.pay.example/fipces/help/route.htm?chnCd=all&sndCatCd=kjzf";
            signingDocUrl = "https://res.pay.example/eppClientApp/bank/QuickPayment/SigningDoc/";
        }

        // Each endpoint ends in a question mark, so callers can append an encoded query string
        // directly.
        safeUrl = ftisBaseUrl + "safe/safeHandler.do?";
        faceContrastUrl = ftisBaseUrl + "safe/faceContrast.do?";
        bankCardUrl = ftisBaseUrl + "quickpayService/quickpayBankCard.do?";
    }

    /**
     * Reads the configuration itself rather than the cached instance, so it works without any
     * prior getInstance call.
     */
    public static boolean isProduction() {
        return Environment_Config.getInstance().isPrd; // 生产
    }
}
