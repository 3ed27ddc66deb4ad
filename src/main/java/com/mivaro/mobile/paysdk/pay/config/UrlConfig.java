/*
 * Builds the service and page addresses and the public key the payment SDK uses, choosing them
 * once by the environment name held in ConfigCashier. The singleton is created when this class
 * initializes, so the constructor reads that name a single time. ConfigCashier.setEnvironment must
 * therefore run before UrlConfig is first touched, and later changes are not seen. Each branch
 * sets hosts and a key, then joins a per-environment page prefix ending in backUrl= with a success
 * page address. Last, the JVM properties mivaro.server and mivaro.server.payKey can point every
 * URL at another server and replace the key.
 */
package com.mivaro.mobile.paysdk.pay.config;

import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public final class UrlConfig {

    /**
     * Built during class initialization, which runs the constructor and fixes the environment
     * choice at that moment.
     */
    private static UrlConfig instance = new UrlConfig();

    /**
     * Cookie domain with a leading dot for prd, pre, prexg and sit. The dev branch and the
     * unrecognized-environment branch leave it empty.
     */
    public String cookieDomain;

    /**
     * Url
     */
    public String registSuccessUrl;
    /**
     * Fixed success pages, appended as they are after backUrl= in the addresses built below. For
     * example, registUrl is epwmUrl, then the regist init path ending in backUrl=, then
     * registSuccessUrl.
     */
    public String activateSuccessUrl;
    public String authSuccessUrl;
    public String authStatusSuccessUrl;


    /**
     * Composed in the constructor from the matching real-auth prefix plus authStatusSuccessUrl. In
     * sit it is realAuthUrlSit followed directly by that page address.
     */
    public String realAuthStatusUrl;
    /**
     * Every per-environment prefix ends in backUrl=, so a page address can be concatenated
     * straight onto it with no encoding step.
     */
    public String realAuthUrlSit;
    public String realAuthUrlPre;
    public String realAuthUrlPrexg;
    public String realAuthUrlPrd;


    /**
     * Built the same way from the identity prefixes, whose query also carries source=3 ahead of
     * backUrl.
     */
    public String identityStatusUrl;
    public String identityUrlSit;
    public String identityUrlPre;
    public String identityUrlPrexg;
    public String identityUrlPrd;

    /**
     * trustLoginUrl, sdkServiceUrl, payUrl, publicKey and epwmUrl are assigned in every
     * constructor branch, so none of them is null after construction.
     */
    public String trustLoginUrl;
    public String sdkServiceUrl;
    public String payUrl;
    /**
     * The pre, prexg, sit and dev branches assign the same key string; prd and the
     * unrecognized-environment branch share a different one.
     */
    public String publicKey;
    public String epwmUrl;

    /**
     * Assigned after the environment branches from epwmUrl or payUrl, so they exist even for an
     * unrecognized environment, where they use the prd hosts.
     */
    public String registUrl;
    public String completeUserInfoUrl;
    public String identityUrl;
    public String remindUrl;


    public String shiftSuccessUrl;
    /**
     * Holds the same address as authStatusSuccessUrl; registOnlyUrl is composed from this field
     * rather than from that one.
     */
    public String authStatusSuccessUrlAlt;

    //仅注册页面地址
    public String registOnlyUrl;
    /**
     * The register-only prefixes carry onlyRegist=1 before backUrl=.
     */
    public String registOnlyUrlSit;
    public String registOnlyUrlPre;
    public String registOnlyUrlPrexg;
    public String registOnlyUrlPrd;

    //修改登录密码地址
    public String modifyLoginPwdUrl;
    public String modifyLoginPwdUrlSit;
    public String modifyLoginPwdUrlPre;
    public String modifyLoginPwdUrlPrexg;
    public String modifyLoginPwdUrlPrd;
    /**
     * Same address as authStatusSuccessUrl, held in its own field for the password-change address.
     */
    public String modifyLoginPwdSuccessUrl;

    //账户类别页面地址
    public String accountCategoryUrl;
    public String accountCategoryUrlSit;
    public String accountCategoryUrlPre;
    public String accountCategoryUrlPrexg;
    public String accountCategoryUrlPrd;

    /**
     * Sets every fixed address before the environment branches because those branches concatenate
     * them. If a fixed field were still null at that point, Java string concatenation would insert
     * the text null into the result.
     */
    private UrlConfig() {
        registSuccessUrl = "https://www.shop.example/paysdk/regist/success.html";
        activateSuccessUrl = "https://www.shop.example/paysdk/activate/success.html";
        authSuccessUrl = "https://www.shop.example/paysdk/auth/success.html";
        authStatusSuccessUrl = "https://www.shop.example/paysdk/authstatus/success.htm";
        // The composed fields keep this empty string when the environment is unrecognized, since
        // that branch never assigns them.
        realAuthStatusUrl = "";
        realAuthUrlSit = "https://mpaysit.shop-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
        realAuthUrlPre = "https://mpaypre.shop-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
        realAuthUrlPrexg = "https://mpayprexg.shop-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
        realAuthUrlPrd = "https://mpay.shop.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
        identityStatusUrl = "";
        identityUrlSit = "https://mpaysit.shop-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";
        identityUrlPre = "https://mpaypre.shop-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";
        identityUrlPrexg = "https://mpayprexg.shop-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";
        identityUrlPrd = "https://mpay.shop.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";
        authStatusSuccessUrlAlt = "https://www.shop.example/paysdk/authstatus/success.htm";
        registOnlyUrl = "";
        registOnlyUrlSit = "https://mpaysit.shop-test.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";
        registOnlyUrlPre = "https://mpaypre.shop-test.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";
        registOnlyUrlPrexg = "https://mpayprexg.shop-test.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";
        registOnlyUrlPrd = "https://mpay.shop.example/epwm/regist/doRegistInit.htm?onlyRegist=1&backUrl=";

        modifyLoginPwdSuccessUrl = "https://www.shop.example/paysdk/authstatus/success.htm";
        modifyLoginPwdUrl = "";
        modifyLoginPwdUrlSit = "https://mpaysit.shop-test.example/epwm/modifyLoginPwd/index.htm?backUrl=";
        modifyLoginPwdUrlPre = "https://mpaypre.shop-test.example/epwm/modifyLoginPwd/index.htm?backUrl=";
        modifyLoginPwdUrlPrexg = "https://mpayprexg.shop-test.example/epwm/modifyLoginPwd/index.htm?backUrl=";
        modifyLoginPwdUrlPrd = "https://mpay.shop.example/epwm/modifyLoginPwd/index.htm?backUrl=";

        shiftSuccessUrl = "https://www.shop.example/paysdk/shift/success.htm";
        accountCategoryUrl = "";
        accountCategoryUrlSit = "https://mpaysit.shop-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
        accountCategoryUrlPre = "https://mpaypre.shop-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
        accountCategoryUrlPrexg = "https://mpayprexg.shop-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
        accountCategoryUrlPrd = "https://mpay.shop.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
        cookieDomain = "";

        // Read once here. ConfigCashier defaults to prd, so without an earlier setEnvironment call
        // the prd branch runs.
        final String environment = ConfigCashier.getInstance().getEnvironment();
        LogUtils.d("SDK-----use--- " + environment + "environment");
        // Matching is exact and case-sensitive, so a value such as PRD, or one with surrounding
        // spaces, reaches the last else branch.
        if ("prd".equals(environment)) {
            trustLoginUrl = "https://passport.shop.example/ids/trustLogin";
            sdkServiceUrl = "https://sdks.shop.example/sdkservice/";
            payUrl = "https://respay.shop.example/";
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
            epwmUrl = "https://mpay.shop.example/epwm/";

            // For prd this is the prd real-auth prefix ending in backUrl= followed by the full
            // authstatus success page address.
            realAuthStatusUrl = realAuthUrlPrd + authStatusSuccessUrl;

            identityStatusUrl = identityUrlPrd + authStatusSuccessUrl;

            registOnlyUrl = registOnlyUrlPrd + authStatusSuccessUrlAlt;

            modifyLoginPwdUrl = modifyLoginPwdUrlPrd + modifyLoginPwdSuccessUrl + "#/userAlias";

            accountCategoryUrl = accountCategoryUrlPrd + shiftSuccessUrl;

            cookieDomain = ".shop.example";
        } else if ("pre".equals(environment)) {
            trustLoginUrl = "https://passportpre.shop-test.example/ids/trustLogin";
            sdkServiceUrl = "https://sdkspre.shop-test.example/sdkservice/";
            payUrl = "https://respaypre.shop.example/";
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
            epwmUrl = "https://mpaypre.shop-test.example/epwm/";

            realAuthStatusUrl = realAuthUrlPre + authStatusSuccessUrl;

            identityStatusUrl = identityUrlPre + authStatusSuccessUrl;

            registOnlyUrl = registOnlyUrlPre + authStatusSuccessUrlAlt;

            modifyLoginPwdUrl = modifyLoginPwdUrlPre + modifyLoginPwdSuccessUrl + "#/userAlias";

            accountCategoryUrl = accountCategoryUrlPre + shiftSuccessUrl;

            cookieDomain = ".shop-test.example";
        } else if ("prexg".equals(environment)) {
            trustLoginUrl = "https://passportprexg.shop-test.example/ids/trustLogin";
            sdkServiceUrl = "https://sdksprexg.shop-test.example/sdkservice/";
            payUrl = "https://resappprexg.shop-test.example/";
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
            epwmUrl = "https://mpayprexg.shop-test.example/epwm/";

            realAuthStatusUrl = realAuthUrlPrexg + authStatusSuccessUrl;

            identityStatusUrl = identityUrlPrexg + authStatusSuccessUrl;

            registOnlyUrl = registOnlyUrlPrexg + authStatusSuccessUrlAlt;

            modifyLoginPwdUrl = modifyLoginPwdUrlPrexg + modifyLoginPwdSuccessUrl + "#/userAlias";

            accountCategoryUrl = accountCategoryUrlPrexg + shiftSuccessUrl;

            cookieDomain = ".shop-test.example";
        } else if ("sit".equals(environment)) {
            trustLoginUrl = "https://passportsit.shop-test.example/ids/trustLogin";
            sdkServiceUrl = "https://sdkssit.shop-test.example/sdkservice/";
            payUrl = "https://respaysit.shop.example/";
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
            epwmUrl = "https://mpaysit.shop-test.example/epwm/";

            realAuthStatusUrl = realAuthUrlSit + authStatusSuccessUrl;

            identityStatusUrl = identityUrlSit + authStatusSuccessUrl;

            registOnlyUrl = registOnlyUrlSit + authStatusSuccessUrlAlt;

            modifyLoginPwdUrl = modifyLoginPwdUrlSit + modifyLoginPwdSuccessUrl + "#/userAlias";

            accountCategoryUrl = accountCategoryUrlSit + shiftSuccessUrl;

            cookieDomain = ".shop-test.example";
        } else if ("dev".equals(environment)) {
            // dev reuses the sit hosts and page URLs. cookieDomain stays empty.
            trustLoginUrl = "https://passportsit.shop-test.example/ids/trustLogin";
            sdkServiceUrl = "https://sdkssit.shop-test.example/sdkservice/";
            payUrl = "https://respaysit.shop.example/";
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";
            epwmUrl = "https://mpaysit.shop-test.example/epwm/";
            realAuthStatusUrl = realAuthUrlSit + authStatusSuccessUrl;
            identityStatusUrl = identityUrlSit + authStatusSuccessUrl;
            registOnlyUrl = registOnlyUrlSit + authStatusSuccessUrlAlt;
            modifyLoginPwdUrl = modifyLoginPwdUrlSit + modifyLoginPwdSuccessUrl + "#/userAlias";
            accountCategoryUrl = accountCategoryUrlSit + shiftSuccessUrl;

        } else {
            // Any other value, including null, falls back to the prd hosts and key. It leaves the
            // composed page URLs and cookieDomain empty.
            LogUtils.d("environment  check it");
            trustLoginUrl = "https://passport.shop.example/ids/trustLogin";
            sdkServiceUrl = "https://sdks.shop.example/sdkservice/";
            payUrl = "https://respay.shop.example/";
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
            epwmUrl = "https://mpay.shop.example/epwm/";
        }

        // Every branch sets payUrl and epwmUrl, so these four addresses are always built. For an
        // unrecognized environment they point at the prd hosts.
        remindUrl = payUrl + "eppClientApp/html/remind/MobileMsg.html";
        registUrl = epwmUrl + "regist/doRegistInit.htm?backUrl=" + registSuccessUrl;
        completeUserInfoUrl = epwmUrl + "complete/doCompleteUserInfoInit.htm?backUrl=" + activateSuccessUrl;
        identityUrl = epwmUrl + "identity/toIdentityVerification.htm?backUrl=" + authSuccessUrl;
        // Runs last so the override rewrites the final values; any assignment placed after this
        // call would not be redirected. System.getProperty returns null for an unset property,
        // which pointAtServer treats as no override.
        pointAtServer(System.getProperty("mivaro.server"), System.getProperty("mivaro.server.payKey"));
    }

    /**
     * With the setting mivaro.server (a base URL) present, every URL here goes to that server (the
     * path stays) and the public key is the one that server holds (setting mivaro.server.payKey).
     */
    private void pointAtServer(String server, String serverKey) {
        // A missing or zero-length server leaves every URL and the key as the environment branch
        // chose them.
        if (server == null || server.length() == 0) {
            return;
        }
        // Passes this instance to the kernel-package UrlConfig, a different class with the same
        // simple name, so it rewrites the URLs onto server.
        com.mivaro.mobile.paysdk.kernel.config.UrlConfig.pointUrlsAt(this, server);
        // Only a null key keeps the environment's publicKey. The key is replaced only when a
        // server is also set, because the method has already returned otherwise.
        if (serverKey != null) {
            publicKey = serverKey;
        }
    }

    /**
     * Returns the single instance built at class initialization. Nothing here rebuilds it, so the
     * URLs stay fixed for the life of the process.
     */
    public static UrlConfig getInstance() {
        return instance;
    }

}
