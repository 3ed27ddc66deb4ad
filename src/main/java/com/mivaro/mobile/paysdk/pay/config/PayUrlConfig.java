package com.mivaro.mobile.paysdk.pay.config;

/**
 * The pages that the cashier's prepare step opens for an account that must first log in (restricted
 * trust login) or verify its real name; taken from the environment's UrlConfig.
 */
public final class PayUrlConfig {

    private static final PayUrlConfig instance = new PayUrlConfig();

    /** trust login in restricted mode; its targetUrl parameter names the page it leads to */
    public final String restrictLoginUrl;
    /** advanced real-name verification */
    public final String authUrl;
    /** identity verification, for the overseas-account codes 0027, 0028 and 0029 */
    public final String realNameUrl0027;
    public final String realNameUrl0028;
    public final String realNameUrl0029;

    private PayUrlConfig() {
        UrlConfig urlConfig = UrlConfig.getInstance();
        restrictLoginUrl = urlConfig.trustLoginUrl;
        authUrl = urlConfig.realAuthStatusUrl;
        realNameUrl0027 = urlConfig.identityStatusUrl;
        realNameUrl0028 = urlConfig.identityStatusUrl;
        realNameUrl0029 = urlConfig.identityStatusUrl;
    }

    public static PayUrlConfig getInstance() {
        return instance;
    }
}
