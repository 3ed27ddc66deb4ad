/*
 * Moves cookies between the app's HTTP cookie store and the WebView's CookieManager. syncCookie
 * copies the application-wide store into the WebView, and setCookie goes the other way for one url
 * into a DefaultHttpClient. clearCookie drops expired and session cookies and stops the WebView
 * accepting new ones. The two synchronized static methods share the class lock, so a sync and a
 * clear never interleave.
 */
package com.mivaro.mobile.paysdk.pay.wapview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mivaro.mobile.epa.NetworkKits.net.other.NetUtils;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class WebViewCookieUtils {
    private static final String TAG = "WebViewUtils";

    /**
     * Falls back to the SDK service URL when url is empty, takes its host and, for hosts that are
     * not IP addresses, reduces it with NetUtils.getDomain; IP hosts are returned as they are.
     */
    private static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            url = UrlConfig.getInstance().sdkServiceUrl;
        }
        String domain = NetUtils.obtainHost(url);
        if (!NetUtils.isIpAddress(domain)) {
            domain = NetUtils.getDomain(domain);
        }
        return domain;
    }

    public static synchronized void syncCookie(Context context) {
        // A null url makes the default domain come from the SDK service URL.
        syncCookie(context, null);
    }

    public static synchronized void syncCookie(Context context, String url) {
        String domain = getDomain(url);
        // host is only used in the log line after the loop.
        String host = TextUtils.isEmpty(url) ? domain : NetUtils.obtainHost(url);
        CookieStore cookies = CashierApplication.getCookies();
        // Returns without touching the WebView when the application has no cookie store.
        if (cookies == null)
            return;
        List<Cookie> cookieList = cookies.getCookies();
        // The loop runs over a copy of the list, so changes to the store meanwhile do not disturb
        // it.
        List<Cookie> newList = new ArrayList<Cookie>(cookieList);
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : newList) {
            String cookieDomain = cookie.getDomain();
            // Cookies without their own domain are set under the derived domain.
            if (TextUtils.isEmpty(cookieDomain)) {
                cookieDomain = domain;
            }
            LogUtils.d(TAG, cookie.getName() + "_domain=" + cookieDomain);
            // Skips JSESSIONID (trimmed, any case), names containing -1002 and values containing
            // DEL.
            if ("JSESSIONID".equalsIgnoreCase(cookie.getName().trim()) || cookie.getName().contains("-1002") || cookie.getValue().contains("DEL")) {
                continue;
            }
            /* 旧版本系统去掉域名开头的点 */
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB && cookieDomain.startsWith(".") && cookieDomain.length() > 2) {
                // For example ".ab" becomes "ab", while ".a" fails the length check and stays as
                // it is.
                cookieDomain = cookieDomain.substring(1);
            }
            StringBuilder head = new StringBuilder();
            head.append(cookie.getName()).append("=").append(cookie.getValue());
            // Only name=value is passed, so the cookie's path, expiry and secure flag are not
            // carried over.
            cookieManager.setCookie(cookieDomain, head.toString());
        }
        LogUtils.d(TAG, "cookie synced for host=" + host);
        cookieSyncManager.sync();
    }

    /**
     * Copies the WebView cookies of the given url into the cookie store of the
     * DefaultHttpClient.
     */
    public static void setCookie(String url, DefaultHttpClient httpclient) {
        // Splits the header at semicolons and each piece at its first equals sign: "a=1; b=" gives
        // a=1 and b with an empty value, while pieces without '=' or starting with '=' are
        // skipped.
        String cookieStr = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookieStr)) {
            String[] cookies = cookieStr.split(";");
            for (int i = 0; i < cookies.length; i++) {
                String ct = cookies[i];
                if (!TextUtils.isEmpty(ct)) {
                    int index = ct.indexOf("=");
                    if (index > 0) {
                        String key = ct.substring(0, index).trim();
                        int len = ct.length();
                        String value = "";
                        if (index < len) {
                            value = ct.substring(index + 1, len).trim();
                        }
                        if (!TextUtils.isEmpty(key)) {
                            BasicClientCookie cookie = new BasicClientCookie(key, value);
                            // Every copied cookie gets the configured cookieDomain, whatever the
                            // url's host.
                            cookie.setDomain(UrlConfig.getInstance().cookieDomain);
                            httpclient.getCookieStore().addCookie(cookie);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes expired and session cookies from the WebView and stops accepting cookies.
     */
    public static synchronized void clearCookie() {
        // Does nothing when there is no application instance to build the sync manager from.
        if (CashierApplication.getInstance() != null) {
            @SuppressWarnings("deprecation")
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(CashierApplication.getInstance());
            cookieSyncManager.sync();
            CookieManager cookieManager = CookieManager.getInstance();
            // Turning acceptance off here means later pages cannot set cookies until something
            // turns it back on, as syncCookie does.
            cookieManager.setAcceptCookie(false);
            cookieManager.removeExpiredCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.sync();
        }
    }
}
