/*
 * Holds process-wide static networking state: the APN-derived proxy, the User-Agent text, an app
 * token and an Apache HttpClient cookie store. Set-Cookie strings are parsed and merged into the
 * store, where an existing cookie with the same name, domain and path is updated in place.
 * getCookieStoreStr picks the cookies that suit a URL and joins them into a Cookie header value.
 * JSESSIONID is handled specially at both ends: when stored without a domain it is bound to the
 * request host, and it is sent only to hosts matching its domain. Proxy access and the
 * store-update methods are synchronized on the class, while getCookieStoreStr, getCookieStore,
 * clearCookieStore and setCookieStore are not.
 */
package com.mivaro.mobile.epa.NetworkKits.net.util;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.EpaHurlCookieStr;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.NetworkKits.net.other.NetUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

public class EpaHttpUrlConnection {
    /**
     * Created lazily by the first write or by getCookieStore. getCookieStoreStr returns null while
     * it is still null.
     */
    private static CookieStore cookieStore;

    /**
     * Null only until the first getProxy or createOrUpdateProxy call, after which it is either an
     * HTTP proxy or Proxy.NO_PROXY.
     */
    private static Proxy proxy;
    private static final String APP_VERSION = "appVersion";
    private static final String SCAN_IDENTITY = "SNYifubao";
    private static final String JSESSIONID = "JSESSIONID";

    private static String mAppToken;

    public synchronized static Proxy getProxy() {
        if (proxy == null) {
            createOrUpdateProxy();
        }
        return proxy;
    }

    /**
     * An APN proxy always uses port 80. Without one, the value is NO_PROXY, whose DIRECT type
     * makes DownLoadConnection connect directly.
     */
    public synchronized static void createOrUpdateProxy() {
        proxy = null;
        String apn = DeviceInfoUtil.getApnProxy(NetKitApplication.getmContext());
        if (!TextUtils.isEmpty(apn)) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(apn, 80));
        }else {
            proxy = Proxy.NO_PROXY;
        }
    }


    public static String getUserAgent() {
        return "Mozilla/5.0(Linux; U; Android " + Build.VERSION.RELEASE + "; "
                + Locale.getDefault().getLanguage() + "; " + Build.MODEL
                + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1;" + SCAN_IDENTITY + ";" + APP_VERSION + "/" + DeviceInfoUtil.getVerName(NetKitApplication.getmContext().getApplicationContext());
    }

    /**
     * Expired cookies are purged first. Each remaining cookie with a non-empty name and value is
     * then checked for domain eligibility, JSESSIONID restriction and path match. Duplicate names
     * are resolved, and the survivors are joined as name=value pairs. An existing store with no
     * match yields "", not null.
     */
    public static String getCookieStoreStr(String urlString) {
        String cookiestr = null;
        if (cookieStore != null && !TextUtils.isEmpty(urlString)) {
            cookieStore.clearExpired(new Date());
            String domain = getDomain(urlString);

            StringBuilder cookies = new StringBuilder();
            List<Cookie> tempCookies = cookieStore.getCookies();

            Map<String, Cookie> validCookieMap = new HashMap<>();

            for (Cookie tempCookie : tempCookies) {
                
            	String tempCookieDomain = tempCookie.getDomain();
                String tempCookieName = tempCookie.getName();
                String tempCookiePath = tempCookie.getPath();
                String tempCookieValue = tempCookie.getValue();

                if(TextUtils.isEmpty(tempCookieName) || TextUtils.isEmpty(tempCookieValue)){
                	continue;
                }
                
                // A cookie is eligible if it is a JSESSIONID, has no domain, has a domain matching
                // the URL's reduced domain, or is EPPTGC or ids_epp_r_me on a loginByRememberMe
                // URL.
                boolean isAvailableDomain = JSESSIONID.equalsIgnoreCase(tempCookieName) 
                		|| TextUtils.isEmpty(tempCookieDomain)
                		|| (!TextUtils.isEmpty(domain) && domainMatches(domain, tempCookieDomain)) 
                		|| (urlString.contains("loginByRememberMe") && ("EPPTGC".equals(tempCookie.getName()) 
                				|| "ids_epp_r_me".equals(tempCookie.getName())));
               
                // JSESSIONID is then narrowed to the full request host. For example, if obtainHost
                // gives "m.example.com", a JSESSIONID with domain "api.example.com" fails
                // domainMatches and is dropped, and a domainless one is always dropped.
                if(isAvailableDomain && JSESSIONID.equalsIgnoreCase(tempCookieName)
                		&& (TextUtils.isEmpty(tempCookieDomain)
                				||(!TextUtils.isEmpty(tempCookieDomain) && !domainMatches(NetUtils.obtainHost(urlString), tempCookieDomain)))){
                	isAvailableDomain = false;
                }
                // When names repeat, the later cookie wins only if its path starts with the kept
                // one's. For example, paths "/" then "/app" keep "/app", and "/app" then "/" also
                // keep "/app", because "/" does not start with "/app".
                if(isAvailableDomain && containPath(urlString, tempCookiePath)){
                	if(!validCookieMap.containsKey(tempCookieName)){
                		validCookieMap.put(tempCookieName, tempCookie);
                	}else{
                		Cookie otherCookie = validCookieMap.get(tempCookieName);
                		final String otherCookiePath = otherCookie.getPath();
                		if(!TextUtils.isEmpty(otherCookiePath) && !TextUtils.isEmpty(tempCookiePath)){
                			if(tempCookiePath.startsWith(otherCookiePath)){
                				validCookieMap.put(tempCookieName, tempCookie);
                			}
                		}
                	}
                	
                }
                

            }
            
			// HashMap iteration order is undefined, so cookie order in the header can vary. Pairs
			// are separated by ";" with no space.
			Set<String> cookieKey = validCookieMap.keySet();
			for (String key : cookieKey) {
				Cookie loopCookie = validCookieMap.get(key);
				if (cookies.length() != 0) {
					cookies.append(";");
				}
				cookies.append(loopCookie.getName() + "=" + loopCookie.getValue());
			}

            cookiestr = cookies.toString();

        }
        return cookiestr;
    }


    /**
     * Purges expired cookies on every call, not only when the store is created.
     */
    public static CookieStore getCookieStore() {
        if (cookieStore == null) {
            cookieStore = new BasicCookieStore();
        }

        cookieStore.clearExpired(new Date());

        return cookieStore;
    }



    public static synchronized void createOrUpdateCookieStore(List<String> cookies) {
        createOrUpdateCookieStore(cookies, null);
    }

    /**
     * Cookies that are already expired are skipped entirely, so they neither add nor update a
     * stored entry. Each string is parsed through EpaHurlCookieStr before merging.
     */
    public static synchronized void createOrUpdateCookieStore(List<String> cookies, String urlStr) {
        if (cookieStore == null) {
            cookieStore = new BasicCookieStore();
        }

        cookieStore.clearExpired(new Date());


        if (cookies != null && !cookies.isEmpty()) {
            for (String cookie : cookies) {

                BasicClientCookie2 netCookie = new EpaHurlCookieStr(cookie).toCookie();

                if (netCookie.getExpiryDate() == null || !netCookie.isExpired(new Date())) {
                	if (JSESSIONID.equalsIgnoreCase(netCookie.getName()) && TextUtils.isEmpty(netCookie.getDomain()) && !TextUtils.isEmpty(urlStr)) {
                		String host = NetUtils.obtainHost(urlStr);
                		if (!TextUtils.isEmpty(host) && !NetUtils.isIpAddress(host) && !host.toUpperCase().startsWith("WWW.")) {
                			netCookie.setDomain(host);
                		}
                	}
                    addOrReplaceCookie(netCookie);
                }
            }
        }
    }

    /**
     * Locks the source store while its cookies are merged, so each one passes through the same
     * name, domain and path matching as parsed cookies.
     */
    public static synchronized void createOrUpdateCookieStore(CookieStore _cookieStore) {
        if (_cookieStore != null) {
            List<Cookie> cookies = _cookieStore.getCookies();
            if (cookies != null && !cookies.isEmpty()) {
                synchronized (_cookieStore) {
                    for (Cookie cookie : cookies) {
                        addOrReplaceCookie(cookie);
                    }
                }
            }
        }
    }

    /**
     * A stored cookie matches when it has the same non-empty name, the same domain (or both
     * domains are empty) and an equal path. The first match has its value, path, expiry, version
     * and any HttpOnly attribute overwritten in place. Otherwise the cookie is added, unless its
     * name is empty.
     */
    private static void addOrReplaceCookie(Cookie cookie) {
        if (cookieStore == null) {
            cookieStore = new BasicCookieStore();
        }

        if (cookie != null) {
            boolean isMargeCookie = false;

            String newCookieDomain = cookie.getDomain();
            String newCookiePath = cookie.getPath();
            String newCookieHttpOnly = "";
            // An HttpOnly attribute is taken only from BasicClientCookie instances. An empty value
            // leaves the stored cookie's attribute unchanged.
            if (cookie instanceof BasicClientCookie) {

                BasicClientCookie tempCookie = (BasicClientCookie) cookie;
                if (tempCookie.containsAttribute("HttpOnly")) {
                    newCookieHttpOnly = tempCookie.getAttribute("HttpOnly");
                }
            }

            List<Cookie> cookies = cookieStore.getCookies();

            if (cookies != null && !cookies.isEmpty()) {
                for (Cookie orginCookie : cookies) {
                    String orginName = orginCookie.getName();
                    String orginDomain = orginCookie.getDomain();
                    String orginPath = orginCookie.getPath();
                    if (!TextUtils.isEmpty(orginName) && orginName.equals(cookie.getName())) {
                    	
                        if ((TextUtils.isEmpty(orginDomain) && TextUtils.isEmpty(newCookieDomain)) || (!TextUtils.isEmpty(orginDomain) && orginDomain.equals(newCookieDomain))) {
                        	if(equalPath(orginPath, newCookiePath)){
                        		isMargeCookie = true;
                        		// Because equalPath treats empty and "/" as the same path, an
                        		// empty new path is stored as "/".
                        		if (TextUtils.isEmpty(newCookiePath)) {
                        			newCookiePath = "/";
                        		}

                        		if (orginCookie instanceof BasicClientCookie2) {
                        			BasicClientCookie2 margeCookie = (BasicClientCookie2) orginCookie;
                        			margeCookie.setValue(cookie.getValue());
                        			margeCookie.setPath(newCookiePath);
                        			margeCookie.setExpiryDate(cookie.getExpiryDate());
                        			margeCookie.setVersion(cookie.getVersion());
                        			if (!TextUtils.isEmpty(newCookieHttpOnly)) {
                        				margeCookie.setAttribute("HttpOnly", newCookieHttpOnly);
                        			}
                        		} else {
                        			BasicClientCookie margeCookie = (BasicClientCookie) orginCookie;
                        			margeCookie.setValue(cookie.getValue());
                        			margeCookie.setPath(newCookiePath);
                        			margeCookie.setExpiryDate(cookie.getExpiryDate());
                        			margeCookie.setVersion(cookie.getVersion());
                        			if (!TextUtils.isEmpty(newCookieHttpOnly)) {
                        				margeCookie.setAttribute("HttpOnly", newCookieHttpOnly);
                        			}
                        		}

                        		// Stops at the first match, so at most one stored cookie is
                        		// updated per call.
                        		break;
                        	}
                        
                        }

                    }
                }
            }


            if (!isMargeCookie && !TextUtils.isEmpty(cookie.getName())) {
                cookieStore.addCookie(cookie);
            }

        }

    }

    /**
     * Empties the store but keeps the same instance, so later writes reuse it.
     */
    public static void clearCookieStore() {
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

    /**
     * A null argument is ignored, so this cannot reset the store to null.
     */
    public static void setCookieStore(CookieStore _cookieStore) {
        if (_cookieStore != null) {
            cookieStore = _cookieStore;
        }
    }

    /**
     * An empty URL yields null. An IP host is returned as it is, and any other host is reduced
     * through NetUtils.getDomain.
     */
    public static String getDomain(String urlString) {
        String domain = null;
        if (TextUtils.isEmpty(urlString)) {
            return domain;
        }
        String host = NetUtils.obtainHost(urlString);
        if (!NetUtils.isIpAddress(host)) {
            domain = NetUtils.getDomain(host);
        } else {
            domain = host;
        }
        return domain;

    }

    public static String getAppToken() {
        return mAppToken;
    }

    public static void setAppToken(String appToken) {
        EpaHttpUrlConnection.mAppToken = appToken;
    }

    /**
     * Matching ignores case and a leading dot on the cookie domain. For example, "m.example.com"
     * matches ".Example.com" because it ends with ".example.com", but "badexample.com" does not
     * match "example.com" because the dot is required.
     */
    private static boolean domainMatches(String host, String cookieDomain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(cookieDomain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = cookieDomain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * An empty path and "/" count as equal. Any other pair must match exactly, and a non-empty
     * otherPath is required for that.
     */
    private static boolean equalPath(String cookiePath, String otherPath){
    	if((TextUtils.isEmpty(cookiePath) || cookiePath.equals("/")) && (TextUtils.isEmpty(otherPath) || otherPath.equals("/"))){
    		return true;
    	}else if(!TextUtils.isEmpty(otherPath) && otherPath.equals(cookiePath)){
    		return true;
    	}
    	return false;
    }
    
    private static  boolean containPath(String urlString, String cookiePath) {
			boolean result = false;
			if (!TextUtils.isEmpty(urlString)) {
				if (TextUtils.isEmpty(cookiePath) || "/".equals(cookiePath)) {
					result = true;
				} else {
					String domain = getDomain(urlString);
					if (!TextUtils.isEmpty(domain)) {
						int indexOfDomain = urlString.indexOf(domain);
						if (indexOfDomain > 0) {
							String domainEndStr = urlString.substring(indexOfDomain);
							int indexOfStartStr = domainEndStr.indexOf("/");
							if (indexOfStartStr > 0) {
								String path = domainEndStr.substring(indexOfStartStr);
								if (path.startsWith(cookiePath)) {
									result = true;
								}
							}
						}
					}
				}
			}
			return result;
	}
}
