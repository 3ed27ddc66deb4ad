/*
 * Keeps separate cookie jars for the SDK's HTTP calls and moves cookies between response headers
 * and request headers. getCookieStore maps a TrustLoginType code to one of the application's
 * CookieStores. setCookies parses Set-Cookie values into that store through saveCookie, and
 * getCookieHeader reads back the cookies whose domain matches a request host as a
 * "name=value;name=value" string. Both paths first purge expired cookies from the store. The class
 * also builds the User-Agent string, resolves an HTTP proxy from the APN settings once and caches
 * it, and copies a store cookie by cookie.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.network.response.Cookie2;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

/**
 * cookie 处理的工具类
 */
public final class CookieUtil {
    /**
     * Parses the expires attribute with a two-digit year. Locale.US keeps day and month names in
     * English whatever the device locale is. Within this class it is reached only through
     * parseDate, called from the synchronized setCookies, so those parses run one at a time.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss z", Locale.US);
    /**
     * null means not yet resolved; Proxy.NO_PROXY means resolved to a direct connection. Nothing
     * in this class resets it, so the first result stays for the life of the process.
     */
    private static Proxy proxy;

    /**
     * 生成网络请求头中的User-Agent
     */
    public static String userAgent() {
        // A browser-style prefix carries the Android release, the default language and the device
        // model, and SDK tokens follow, each ended by "; ".
        StringBuilder userAgentBulider = new StringBuilder();
        userAgentBulider.append("Mozilla/5.0");
        userAgentBulider.append("(Linux; U; Android ").append(Build.VERSION.RELEASE).append("; ").append(
                Locale.getDefault().getLanguage()).append("; ").append(Build.MODEL).append(")").append(" AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1;  ");

        // The SDKBuildVersion label carries SdkEnvironment.appId.
        userAgentBulider.append("SDKBuildVersion/").append(SdkEnvironment.appId).append("; ");

        // When exSDKVersion is empty the whole segment is left out, so no empty token appears.
        if (!TextUtils.isEmpty(PayKernelApplication.exSDKVersion)) {
            userAgentBulider.append(" exSDKVersion/").append(PayKernelApplication.exSDKVersion).append("; ");
        }

        // The string always ends with CommonUtils.getCurrentTimestamp() and the constant 20000.
        userAgentBulider.append(CommonUtils.getCurrentTimestamp()).append("; ").append(20000);
        return userAgentBulider.toString();
    }

    /**
     * 得到cookie的header，该header用于之后的传值
     *
     * @param url       请求的地址
     * @param storeType cookie存储的区域，具体在：{@link TrustLoginType}
     */
    public static String getCookieHeader(String url, int storeType) {
        StringBuilder cookieBuilder;

        CookieStore cookieStore = getCookieStore(storeType);

        // Returns null, not "", when no store exists or the URL is empty. An empty string instead
        // means a store exists but no cookie matched.
        if (cookieStore == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // Expired cookies are removed from the store itself, not just skipped for this header.
        cookieStore.clearExpired(new Date());
        /* add cookies in cookie store */
        List<Cookie> cookies = cookieStore.getCookies();
        cookieBuilder = new StringBuilder();
        for (Cookie cookie : cookies) {
            // Matching cookies are joined with ";" and no space, e.g. a=1 and b=2 give "a=1;b=2".
            if (matchesDomain(cookie, url)) {
                if (cookieBuilder.length() != 0) {
                    cookieBuilder.append(";");
                }
                cookieBuilder.append(cookie.getName() + "=" + cookie.getValue());
            }
        }

        return cookieBuilder.toString();
    }

    /**
     * 对cookie的域名进行比对，如果和当前请求的URL地址一致，那么就获取当前的cookie
     *
     * @param cookie
     * @param url 当前请求的地址
     */
    private static boolean matchesDomain(Cookie cookie, String url) {
        String host = "";
        // On a malformed URL host stays "", so a cookie with a non-empty domain cannot match.
        try {
            URL _url = new URL(url);
            host = _url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String domain = cookie.getDomain();
        boolean ret = true;
        if (null == domain) {
            ret = false;
        } else {
            // The leading dot is dropped so ".example.com" and "example.com" are compared alike.
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            domain = domain.toLowerCase(Locale.ROOT);

            if (host.equals(domain)) {
                return true;
            }
            // A suffix match counts only on a label boundary: host "pay.example.com" and domain
            // "example.com" give i = 15 - 11 = 4 with charAt(3) == '.', a match. For
            // "myexample.com", i = 2 and charAt(1) is 'y', so no match.
            if (host.endsWith(domain)) {
                int i = host.length() - domain.length();
                if (i == 0) {
                    return true;
                }
                if (i > 1 && host.charAt(i - 1) == '.') {
                    return true;
                }
            }
            ret = false;
        }
        return ret;
    }

    /**
     * 从返回的response头里面获取cookie的值
     *
     * @param setCookies response头里的Set-Cookie值
     * @param domain     请求的地址，例如：https://pay.example/，只取里面的主机名
     * @param storeType  保存Cookie的地址，可通过{@link TrustLoginType}获取
     */
    public static synchronized void setCookies(List<String> setCookies, String domain, int storeType) {
        if (getCookieStore(storeType) == null)
            return;
        // Expired cookies are purged before the input is checked, so even a null or empty list
        // still cleans the store.
        getCookieStore(storeType).clearExpired(new Date());
        if (setCookies != null) {
            if (setCookies.isEmpty()) {
                return;
            }
        } else {
            return;
        }

        for (String value : setCookies) {
            // Cookie2 splits one raw header value into name, value, domain, path and expires
            // strings.
            Cookie2 cLite = new Cookie2(value);
            BasicClientCookie2 cookie = new BasicClientCookie2(cLite.name, cLite.value);
            if (!TextUtils.isEmpty(cLite.domain)) {
                cookie.setDomain(cLite.domain);
            }
            if (!TextUtils.isEmpty(cLite.path)) {
                cookie.setPath(cLite.path);
            }
            if (!TextUtils.isEmpty(cLite.expires)) {
                // If expires cannot be parsed, parseDate returns null and the cookie is stored
                // with no expiry date.
                Date date = parseDate(cLite.expires);
                if (date != null) {
                    cookie.setExpiryDate(date);
                }
            }
            //设置主机地址
            if (TextUtils.isEmpty(cookie.getDomain())) {
                // With no Domain attribute the cookie takes the host of the request URL passed in
                // as domain. A malformed URL leaves the domain null.
                String url = null;
                try {
                    URL _url = new URL(domain);
                    url = _url.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                cookie.setDomain(url);
            }
            // saveCookie updates a stored cookie with the same name and domain instead of adding a
            // second one.
            saveCookie(cookie, storeType);
        }
    }

    private static void saveCookie(Cookie cookie, int storeType) {
        CookieStore cookieStore;

        if (getCookieStore(storeType) == null)
            return;

        cookieStore = getCookieStore(storeType);
        String cookieDomain = cookie.getDomain();
        List<Cookie> cookies = cookieStore.getCookies();

        // A stored cookie counts as the same when names are equal and domains are equal; two empty
        // domains also count as equal.
        if (cookies != null && !cookies.isEmpty()) {
            for (Cookie existedCk : cookies) {
                String existedCkName = existedCk.getName();
                String existedCkDomain = existedCk.getDomain();

                if (!TextUtils.isEmpty(existedCkName)
                        && existedCkName.equals(cookie.getName())
                        && (TextUtils.isEmpty(existedCkDomain) && TextUtils.isEmpty(cookieDomain)
                        || (TextUtils.equals(cookieDomain, existedCkDomain)))) {
                    // The stored object is changed in place: value, path, expiry and version are
                    // overwritten and its domain is kept. The method returns at the first match.
                    if (existedCk instanceof BasicClientCookie2) {
                        BasicClientCookie2 c = (BasicClientCookie2) existedCk;
                        c.setValue(cookie.getValue());
                        c.setPath(cookie.getPath());
                        c.setExpiryDate(cookie.getExpiryDate());
                        c.setVersion(cookie.getVersion());
                        return;
                    } else {
                        // Any stored cookie that is not a BasicClientCookie2 must be a
                        // BasicClientCookie, or this cast throws ClassCastException.
                        BasicClientCookie c = (BasicClientCookie) existedCk;
                        c.setValue(cookie.getValue());
                        c.setPath(cookie.getPath());
                        c.setExpiryDate(cookie.getExpiryDate());
                        c.setVersion(cookie.getVersion());
                        return;
                    }
                }
            }
        }
        // A cookie with no name and no match is dropped rather than added.
        if (!TextUtils.isEmpty(cookie.getName())) {
            cookieStore.addCookie(cookie);
        }
    }

    /**
     * 根据存储类型获取对应的CookieStore
     *
     * @param _storeType
     */
    private static CookieStore getCookieStore(int _storeType) {
        CookieStore ret;
        // NORMAL and any unknown code both use the main store from
        // PayKernelApplication.getCookies().
        switch (_storeType) {
            case TrustLoginType.NORMAL:
                ret = PayKernelApplication.getCookies();
                break;
            case TrustLoginType.AUTH:
                ret = PayKernelApplication.getAuthCookieStore();
                break;
            case TrustLoginType.PASSWORD:
                ret = PayKernelApplication.getPwdCookieStore();
                break;
            case TrustLoginType.UNFREEZE:
                ret = PayKernelApplication.getUnFreezeCookieStore();
                break;
            default:
                ret = PayKernelApplication.getCookies();
                break;
        }
        return ret;
    }

    public static Proxy getProxy() {
        // The check without a lock skips synchronization once the proxy is set. initProxy checks
        // again under the lock, so only one caller builds it.
        if (proxy == null) {
            initProxy();
        }
        return proxy;
    }


    private static synchronized void initProxy() {
        if (proxy != null) {
            return;
        }
        // When an APN proxy host exists it is always used on port 80.
        String hostname = DeviceInfo.getApnProxyHost(PayKernelApplication.getInstance());
        if (!TextUtils.isEmpty(hostname)) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostname, 80));
        } else {
            proxy = Proxy.NO_PROXY;
        }
    }

    /**
     * Returns null after logging on any parse error, so callers must check for null.
     */
    private static Date parseDate(String dateStr) {
        Date ret = null;
        try {
            ret = dateFormat.parse(dateStr);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return ret;
    }

    /**
     * Always returns a new BasicCookieStore, which is empty for a null or empty input.
     */
    public static CookieStore copyCookieStore(CookieStore cookieStore) {
        CookieStore n = new BasicCookieStore();
        if (cookieStore != null) {
            List<Cookie> cookies = cookieStore.getCookies();

            if (cookies == null || cookies.isEmpty()) {
                return n;
            } else {
                // Holds a lock on the returned list while iterating over it.
                synchronized (cookies) {
                    for (Cookie c : cookies) {
                        // Each copy is a plain BasicClientCookie with name, value, path, expiry,
                        // version and domain only, so attributes specific to BasicClientCookie2
                        // are not carried over.
                        BasicClientCookie bcc = new BasicClientCookie(c.getName(), c.getValue());
                        bcc.setPath(c.getPath());
                        bcc.setExpiryDate(c.getExpiryDate());
                        bcc.setVersion(c.getVersion());
                        bcc.setDomain(c.getDomain());
                        n.addCookie(bcc);
                    }
                }
            }
        }
        return n;
    }

}
