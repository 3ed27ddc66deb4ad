/*
 * Builds the service URLs, H5 page links and public key for the environment chosen in PayConfig.
 * The single instance is created when the class first loads, and its constructor picks one branch
 * by environment name. Each H5 link joins a per-environment prefix ending in backUrl= with the
 * matching success page. remindUrl is then derived from the chosen resPayUrl, and last of all the
 * mivaro.server system property may repoint the values. The fields are public and mutable, and
 * nothing recomputes them after construction.
 */
package com.mivaro.mobile.transfersdk.pay.config;

import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

public final class UrlConfig {

    /**
     * Built when the class initializes, so PayConfig's environment must already be set; this
     * instance is never rebuilt.
     */
    private static UrlConfig instance = new UrlConfig();
    // 认证成功跳转H5页面
    public String authSuccessUrl = "https://www.pay.example/paysdk/authstatus/success.htm";
    // 跳转实名认证h5
    public String realAuthUrl = "";
    /**
     * realAuthUrl, identityUrl and shiftUrl start empty and are filled by the constructor from one
     * of these per-environment prefixes, each ending in backUrl= so that a return page can be
     * appended.
     */
    public String realAuthSitUrl = "https://mpaysit.pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String realAuthPreUrl = "https://mpaypre.pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String realAuthPrexgUrl = "https://mpayprexg.pay-test.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
    public String realAuthPrdUrl = "https://mpay.pay.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";

    // 跳转身份证验证h5
    public String identityUrl = "";
    public String identitySitUrl = "https://mpaysit.pay-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";
    public String identityPreUrl = "https://mpaypre.pay-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";
    public String identityPrexgUrl = "https://mpayprexg.pay-test.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";
    public String identityPrdUrl = "https://mpay.pay.example/epwm/identity/toIdentityVerification.htm?source=3&backUrl=";

    // 转账成功跳转页面
    public String shiftSuccessUrl = "https://www.pay.example/paysdk/shift/success.htm";
    // 跳转转账h5
    public String shiftUrl = "";
    /**
     * shiftUrl is built from these category prefixes joined with shiftSuccessUrl.
     */
    public String categorySitUrl = "https://mpaysit.pay-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
    public String categoryPreUrl = "https://mpaypre.pay-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
    public String categoryPrexgUrl = "https://mpayprexg.pay-test.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";
    public String categoryPrdUrl = "https://mpay.pay.example/epwm/category/doAccountCategoryInit.htm?terminalType=sdk&backUrl=";

    /**
     * These four have no initializer: every branch below sets the first three, remindUrl is set
     * after the branches, and pointAtServer may replace them later.
     */
    public String sdkServiceUrl;
    public String resPayUrl;
    public String publicKey;
    public String remindUrl;

    /**
     * Field initializers run before this body, so the prefix and success-page fields are already
     * set when the branches join them.
     */
    private UrlConfig() {
        // Read only here, so a later PayConfig.setEnvironment does not change this instance.
        String environment = PayConfig.getInstance().getEnvironment();
        EpaLog.debugLog("SDK-----use--- " + environment + "environment");

        // Names are compared case-sensitively with equals, so "PRD" or a null environment falls
        // through to the final else branch.
        if ("prd".equals(environment)) {
            // 生产环境
            sdkServiceUrl = "https://sdks.pay.example/sdkservice/";
            resPayUrl = "https://respay.pay.example/";
            // Example: the prd real-auth link is realAuthPrdUrl, which ends in "?backUrl=", with
            // authSuccessUrl appended as-is, so the success page becomes the backUrl value without
            // URL encoding.
            realAuthUrl = realAuthPrdUrl + authSuccessUrl;
            identityUrl = identityPrdUrl + authSuccessUrl;
            shiftUrl = categoryPrdUrl + shiftSuccessUrl;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";

        } else if ("pre".equals(environment)) {
            // 预发环境
            sdkServiceUrl = "https://sdkspre.pay-test.example/sdkservice/";
            resPayUrl = "https://respaypre.pay.example/";
            realAuthUrl = realAuthPreUrl + authSuccessUrl;
            identityUrl = identityPreUrl + authSuccessUrl;
            shiftUrl = categoryPreUrl + shiftSuccessUrl;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";

        } else if ("prexg".equals(environment)) {
            // prexg环境
            sdkServiceUrl = "https://sdksprexg.pay-test.example/sdkservice/";
            resPayUrl = "https://resappprexg.pay-test.example/";
            realAuthUrl = realAuthPrexgUrl + authSuccessUrl;
            identityUrl = identityPrexgUrl + authSuccessUrl;
            shiftUrl = categoryPrexgUrl + shiftSuccessUrl;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";

        } else if ("sit".equals(environment)) {
            // 日常环境
            sdkServiceUrl = "https://sdkssit.pay-test.example/sdkservice/";
            resPayUrl = "https://respaysit.pay.example/";
            realAuthUrl = realAuthSitUrl + authSuccessUrl;
            identityUrl = identitySitUrl + authSuccessUrl;
            shiftUrl = categorySitUrl + shiftSuccessUrl;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";

        } else if ("dev".equals(environment)) {
            // 开发环境
            sdkServiceUrl = "https://sdkssit.pay-test.example/sdkservice/";
            // dev reuses the sit hosts.
            resPayUrl = "https://respaysit.pay.example/";
            realAuthUrl = realAuthSitUrl + authSuccessUrl;
            identityUrl = identitySitUrl + authSuccessUrl;
            shiftUrl = categorySitUrl + shiftSuccessUrl;
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grmdu2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETxMcqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc90NwIDAQAB";

        } else {
            // Unknown names fall back to the prd service hosts and key, but realAuthUrl,
            // identityUrl and shiftUrl keep their empty starting values.
            EpaLog.debugLog("environment  check it");
            sdkServiceUrl = "https://sdks.pay.example/sdkservice/";
            resPayUrl = "https://respay.pay.example/";
            publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
        }

        // Computed after the branches, so it follows whichever resPayUrl was chosen, including the
        // fallback.
        remindUrl = resPayUrl + "eppClientApp/html/remind/MobileMsg.html";
        // Runs last, so values from a configured server replace the environment's values instead
        // of being overwritten by them.
        pointAtServer(System.getProperty("mivaro.server"), System.getProperty("mivaro.server.payKey"));
    }

    /**
     * With the setting mivaro.server (a base URL) present, every URL here goes to that server (the
     * path stays) and the public key is the one that server holds (setting mivaro.server.payKey).
     */
    private void pointAtServer(String server, String serverKey) {
        // A missing or empty mivaro.server leaves every value set by the constructor untouched.
        if (server == null || server.length() == 0) {
            return;
        }
        com.mivaro.mobile.paysdk.kernel.config.UrlConfig.pointUrlsAt(this, server);
        // Without mivaro.server.payKey, the key chosen for the environment is kept alongside the
        // repointed URLs.
        if (serverKey != null) {
            publicKey = serverKey;
        }
    }

    /**
     * Returns the instance built at class load, whose values reflect the environment at that
     * moment.
     */
    public static UrlConfig getInstance() {
        return instance;
    }
}
