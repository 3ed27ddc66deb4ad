/*
 * Resolves the service URLs, public key and real-auth URL for the environment chosen in
 * SdkEnvironment. The single instance is built eagerly when the class initializes, and its
 * constructor reads the environment name only then. So setEnvironment must run before UrlConfig is
 * first touched, and later changes have no effect on these values. After the per-environment
 * choice, remindUrl is derived from payServiceUrl, and system properties may redirect everything
 * to another server. All fields are public and mutable.
 */
package com.mivaro.mobile.rechargepaysdk.pay.config;

import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;

public final class UrlConfig {
	
	private static UrlConfig instance = new UrlConfig();

	private UrlConfig() {
		// Java runs the field initializers declared below before this body, so successUrl and the
		// per-environment auth bases already hold their values here.
		String env = SdkEnvironment.getInstance().getEnvironment();
		LogHelper.debug("SDK-----use--- " + env + "environment");
		// 线上
		if ("prd".equals(env)) {
			sdkServiceUrl = "https://sdks.pay.example/sdkservice/";
			payServiceUrl = "https://respay.pay.example/";
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqO"
					+ "DzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKms"
					+ "k2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6"
					+ "Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0x"
					+ "t0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4"
					+ "oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG"
					+ "3wIDAQAB";
			// realAuthUrl is the environment's auth base, which ends in backUrl=, with successUrl
			// appended as is, without URL encoding.
			realAuthUrl = prdRealAuthUrl + successUrl;

		} else if ("pre".equals(env)) {
			// 预发测试
			sdkServiceUrl = "https://sdkspre.paytest.example/sdkservice/";
			payServiceUrl = "https://respaypre.pay.example/";
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv" +
					"35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grm" +
					"du2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5" +
					"Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETx" +
					"McqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP" +
					"3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc9" +
					"0NwIDAQAB";
			realAuthUrl = preRealAuthUrl + successUrl;

		} else if ("prexg".equals(env)) {
			// 预发测试
			sdkServiceUrl = "https://sdksprexg.paytest.example/sdkservice/";
			payServiceUrl = "https://resappprexg.paytest.example/";
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv" +
					"35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grm" +
					"du2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5" +
					"Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETx" +
					"McqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP" +
					"3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc9" +
					"0NwIDAQAB";
			realAuthUrl = prexgRealAuthUrl + successUrl;

		} else if ("sit".equals(env)) {
			// SIT测试环境
			sdkServiceUrl = "https://sdkssit.paytest.example/sdkservice/";
			payServiceUrl = "https://respaysit.pay.example/";
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv"
					+ "35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grm"
					+ "du2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5"
					+ "Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETx"
					+ "McqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP"
					+ "3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc9"
					+ "0NwIDAQAB";
			realAuthUrl = sitRealAuthUrl + successUrl;

		} else if ("dev".equals(env)) {
			sdkServiceUrl = "https://sdkssit.paytest.example/sdkservice/";
			payServiceUrl = "https://respaysit.pay.example/";
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA348XeSOeOz3Lgfq7oIMv"
					+ "35MN6yPCrpiSkRjDcDYBgZW4m6VbJ2ALzqfM7bb+08A/5CRH2DERJ/sOgaCL2grm"
					+ "du2I2mqsPq+kUecPIs+aXdmwIOX42IDgGJYM3Wtifc7A0ApFnqww2x0FL83fhli5"
					+ "Nm7wTwrP/1yxb/zpjrowzlBxglGYNHWSsNGQCft0zLe/UIU2PK8zLTCZAtyasETx"
					+ "McqiCIuqbgZ04WCdiWqUO7EghK8nMfrV8CRzofTjPmcAZK3tI5crE8ImOXt2QtP"
					+ "3uOrJXIlwI6bTC+fYswgC/Co6HocvfI1fMSSFgKDGWLiSK1Yt4Qt9SepGDTrJNc9"
					+ "0NwIDAQAB";
			realAuthUrl = sitRealAuthUrl + successUrl;
		} else {
			// Unknown names fall back to the production hosts and key; this branch does not assign
			// realAuthUrl, so it keeps its field initializer value.
			LogHelper.debug("environment  check it");
			sdkServiceUrl = "https://sdks.pay.example/sdkservice/";
			payServiceUrl = "https://respay.pay.example/";
			publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqO"
					+ "DzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKms"
					+ "k2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6"
					+ "Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0x"
					+ "t0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4"
					+ "oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG"
					+ "3wIDAQAB";
		}
		// 提醒URL
		remindUrl = payServiceUrl + "eppClientApp/html/remind/MobileMsg.html";
		// Runs last, so a mivaro.server setting overrides the choices above, and both properties
		// are read only once, at construction. remindUrl is computed just before this, as
		// payServiceUrl followed by eppClientApp/html/remind/MobileMsg.html.
		pointAtServer(System.getProperty("mivaro.server"), System.getProperty("mivaro.server.payKey"));
	}

	/**
	 * With the setting mivaro.server (a base URL) present, every URL here goes to that server (the
	 * path stays) and the public key is the one that server holds (setting mivaro.server.payKey).
	 */
	private void pointAtServer(String server, String serverKey) {
		// A missing or empty server setting leaves every environment-based value as chosen.
		if (server == null || server.length() == 0) {
			return;
		}
		com.mivaro.mobile.paysdk.kernel.config.UrlConfig.pointUrlsAt(this, server);
		// Without mivaro.server.payKey, the environment's key remains even though the URLs now
		// point at the other server.
		if (serverKey != null) {
			publicKey = serverKey;
		}
	}

	public static UrlConfig getInstance() {
		return instance;
	}

	/**
	 * Set by every branch of the constructor.
	 */
	public String sdkServiceUrl;
	public String payServiceUrl;

	/**
	 * Appended to the chosen auth base as its backUrl value.
	 */
	public String successUrl = "https://www.pay.example/paysdk/authstatus/success.htm";

	// 公钥
	public String publicKey;

	/** 实名认证URL */
	public String realAuthUrl = "";

	/** SIT测试地址 */
	public String sitRealAuthUrl = "https://mpaysit.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
	/** pre预发测试地址 */
	public String preRealAuthUrl = "https://mpaypre.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";

	/**
	 * Base for prexg; like the other bases, it is complete only once successUrl is appended.
	 */
	public String prexgRealAuthUrl = "https://mpayprexg.paytest.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";
	/** PRD线上环境地址 */
	public String prdRealAuthUrl = "https://mpay.pay.example/epwm/realAuth/requestAdvancedRealAuth.htm?backUrl=";

	/** 服务器提醒URL **/
	public String remindUrl;

}
