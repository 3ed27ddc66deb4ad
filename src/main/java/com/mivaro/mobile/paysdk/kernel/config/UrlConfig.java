/*
 * Picks the SDK's service, auth, trust-login and real-auth URLs and the cookie domain for the
 * environment named in SdkEnvironment, in a single instance built when the class is initialised.
 * After the per-environment choice, the constructor can repoint every public URL at one server
 * given by a system property. pointUrlsAt does that rewrite by reflection and is public, so it
 * works on other configuration objects too.
 */
package com.mivaro.mobile.paysdk.kernel.config;

import com.mivaro.mobile.paysdk.kernel.helper.Logger;

public final class UrlConfig {


    public String sdkServiceUrl;

    public String authUrl = "";
    public String cookieDomain = "";

    //环境
    /**
     * sit环境
     */
    public String sitUrl = "https://mpaysit.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    /**
     * The private copies are never touched by pointUrlsAt, which only sees public fields.
     */
    private final String sitAuthUrl = "https://mpaysit.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    /**
     * pre环境
     */
    public String preUrl = "https://mpaypre.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    private final String preAuthUrl = "https://mpaypre.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    /**
     * prexg环境
     */
    public String prexgUrl = "https://mpayprexg.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    private final String prexgAuthUrl = "https://mpayprexg.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    /**
     * prd环境
     */
    public String prdUrl = "https://mpay.payshop.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    private final String prdAuthUrl = "https://mpay.payshop.example/epwm/realAuth/requestAdvancedRealAuth.htm";
    /**
     * 鉴权成功界面
     */
    public String successUrl = "https://www.payshop.example/paysdk/authstatus/success.htm";
    public String trustLoginUrl = "";
    public String realAuthUrl = "";

    /**
     * Built during class initialisation, so setEnvironment must run before UrlConfig is first
     * used; later environment changes leave this instance as it was.
     */
    private static UrlConfig INSTANCE = new UrlConfig();

    private UrlConfig() {
        String env = SdkEnvironment.getEnvironment();
        Logger.logDebug("SDK-----use--- " + env + "environment");
        if ("prd".equals(env)) {
            sdkServiceUrl = "https://sdks.payshop.example/sdkservice/";
            authUrl = prdUrl;
            cookieDomain = ".payshop.example";
            trustLoginUrl = "https://passport.payshop.example/ids/trustLogin";
            realAuthUrl = "https://mpay.payshop.example/epwm/realAuth/requestAdvancedRealAuth.htm";
        } else if ("pre".equals(env)) {
            sdkServiceUrl = "https://sdkspre.paytest.example/sdkservice/";
            authUrl = preUrl;
            cookieDomain = ".paytest.example";
            trustLoginUrl = "https://passportpre.paytest.example/ids/trustLogin";
            realAuthUrl = "https://mpaypre.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
        } else if ("prexg".equals(env)) {
            sdkServiceUrl = "https://sdksprexg.paytest.example/sdkservice/";
            authUrl = prexgUrl;
            cookieDomain = ".paytest.example";
            trustLoginUrl = "https://passportpre.paytest.example/ids/trustLogin";
            realAuthUrl = "https://mpayprexg.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
        } else if ("sit".equals(env)) {
            sdkServiceUrl = "https://sdkssit.paytest.example/sdkservice/";
            authUrl = sitUrl;
            cookieDomain = ".paytest.example";
            trustLoginUrl = "https://passportsit.paytest.example/ids/trustLogin";
            realAuthUrl = "https://mpaysit.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm";
        } else {
            // Any other name, an upper-case one included, keeps the production service URL and
            // cookie domain, while authUrl, trustLoginUrl and realAuthUrl stay empty.
            Logger.logDebug("environment  check it");
            sdkServiceUrl = "https://sdks.payshop.example/sdkservice/";
            cookieDomain = ".payshop.example";
        }
        // Runs last, so it overrides whatever the branch chose; without the property nothing
        // changes.
        pointAtServer(System.getProperty("mivaro.server"));
    }

    /**
     * With the setting mivaro.server (a base URL) present, every URL here goes to that server (the
     * path stays) and the cookie domain is that server's host.
     */
    private void pointAtServer(String server) {
        if (server == null || server.length() == 0) {
            return;
        }
        // cookieDomain is not a URL, so pointUrlsAt leaves it alone and it is set here: the host
        // of the returned base becomes the cookie domain, without the base's scheme or port.
        cookieDomain = android.net.Uri.parse(pointUrlsAt(this, server)).getHost();
    }

    /**
     * Points every public URL field (http:// or https://) of a pay configuration at the server: scheme
     * and host are replaced, the path stays. Returns the server's base URL, ending with '/'.
     */
    public static String pointUrlsAt(Object config, String server) {
        String base = server.endsWith("/") ? server : server + "/";
        for (java.lang.reflect.Field field : config.getClass().getFields()) {
            try {
                Object url = field.get(config);
                if (url instanceof String && ((String) url).matches("https?://.*")) {
                    // indexOf("://") + 3 skips the scheme, so the first later slash ends the host.
                    // The text after that slash (say a/b.htm) is appended to base, and a URL with
                    // no slash after its host becomes the base alone.
                    int pathStart = ((String) url).indexOf('/', ((String) url).indexOf("://") + 3);
                    field.set(config, pathStart < 0 ? base : base + ((String) url).substring(pathStart + 1));
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read or written is logged and skipped, and the loop goes
                // on.
                Logger.logDebug("pointAtServer " + field.getName());
            }
        }
        return base;
    }


    public static UrlConfig getInstance() {
        return INSTANCE;
    }
}
