/*
 * Routes HttpURLConnection cookie traffic through the Android WebView cookie jar while also
 * keeping the java.net.CookieManager store up to date. One shared instance comes from getInstance.
 * On requests, get builds the Cookie header only from the WebView jar. On responses, put copies
 * every Set-Cookie and Set-Cookie2 value into that jar and then hands the headers to the
 * superclass store. The lookup and per-URL delete helpers read only the superclass store,
 * deleteAllCooie clears both jars, and both addCookie overloads feed a synthetic Set-Cookie header
 * through put.
 */
package com.mivaro.mobile.epa.NetworkKits.net.toolbox;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.EpaHurlCookieStr;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieHandlerProxy extends CookieManager
{
    private static String TAG = "CookieHandlerProxy";

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-constructed instance.
     */
    private static volatile CookieHandlerProxy mInstance;

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static CookieHandlerProxy getInstance()
    {
        if (mInstance == null)
        {
            synchronized (CookieHandlerProxy.class)
            {
                if (mInstance == null)
                {
                    mInstance = new CookieHandlerProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * Set only by the private constructor, so an instance built through the protected constructor
     * keeps it null and get and put fall back to plain CookieManager behaviour.
     */
    private android.webkit.CookieManager mWebkitCookieManager;

    protected CookieHandlerProxy(CookieStore store, CookiePolicy policy)
    {
        super(store, CookiePolicy.ACCEPT_ALL);
    }

    private CookieHandlerProxy()
    {
        // With a null store, CookieManager creates its own default in-memory store, which
        // getCookieStore later returns.
        super(null, CookiePolicy.ACCEPT_ALL);

        LogUtils.d(TAG, "CookieHandlerProxy");

        mWebkitCookieManager = android.webkit.CookieManager.getInstance();
        // Without this, the WebView jar would refuse the setCookie calls made in put.
        mWebkitCookieManager.setAcceptCookie(true);
    }

    /**
     * When the WebView jar is present, the superclass store is never consulted here. For example,
     * if getCookie returns "a=1; b=2", the result is {"Cookie": ["a=1; b=2"]}, and a URL with no
     * cookies yields an empty map rather than null.
     */
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders)
            throws IOException
    {
        LogUtils.d(TAG, "get start");
        Map<String, List<String>> result = null;

        if (null == mWebkitCookieManager)
        {
            LogUtils.d(TAG, "get mWebkitCookieManager is null");
            return super.get(uri, requestHeaders);
        }

        // This check only runs after the fallback above, so instances without a WebView jar leave
        // null handling to the superclass.
        if (null == uri || null == requestHeaders)
        {
            LogUtils.d(TAG, "get Argument is null");

            throw new IllegalArgumentException("Argument is null");
        }

        String url = uri.toString();

        result = new HashMap<String, List<String>>();
        String cookie = mWebkitCookieManager.getCookie(url);
        if (cookie != null)
        {
            result.put("Cookie", Arrays.asList(cookie));
        }

        LogUtils.d(TAG, "get end");

        return result;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException
    {
        LogUtils.d(TAG, "put");

        // With a WebView jar and a null argument, nothing is stored anywhere and only a log line
        // is written.
        if (null == mWebkitCookieManager)
        {
            LogUtils.d(TAG, "put mWebkitCookieManager is null");
            super.put(uri, responseHeaders);
        } else if (null != uri && null != responseHeaders)
        {
            String url = uri.toString();

            List<String> cookies = responseHeaders.get("Set-Cookie");
            if (cookies != null)
            {
                LogUtils.d(TAG, "put Set-Cookie:" + cookies.size());
                for (String cookie : cookies)
                {
                    if (mWebkitCookieManager != null)
                    {
                        mWebkitCookieManager.setCookie(url, cookie);
                    }
                }
            }
            List<String> cookies2 = responseHeaders.get("Set-Cookie2");
            if (cookies2 != null)
            {
                LogUtils.d(TAG, "put Set-Cookie2:" + cookies2.size());
                for (String cookie : cookies2)
                {
                    if (mWebkitCookieManager != null)
                    {
                        mWebkitCookieManager.setCookie(url, cookie);
                    }
                }
            }

            LogUtils.d(TAG, "put end");

            // This stores the same headers in the superclass store under the ACCEPT_ALL policy,
            // which lets getAllCookie and getCookieByUrl see cookies that arrived through put.
            super.put(uri, responseHeaders);
        } else
        {
            LogUtils.d(TAG, "put Argument is null");
        }
    }

    /**
     * Never returns null; a missing store or a null list becomes an empty list.
     */
    public List<HttpCookie> getAllCookie()
    {
        List<HttpCookie> cookieList = null;

        CookieStore cookieStore = getCookieStore();

        if (null != cookieStore)
        {
            cookieList = cookieStore.getCookies();
        }

        if (null == cookieList)
        {
            cookieList = new ArrayList<HttpCookie>();
        }


        return cookieList;
    }


    /**
     * A malformed URL throws MalformedURLException, which the IOException catch handles, so the
     * caller gets an empty list instead of an exception.
     */
    public List<HttpCookie> getCookieByUrl(String uri)
    {
        List<HttpCookie> cookieList = null;

        CookieStore cookieStore = getCookieStore();

        try
        {
            URL url = new URL(uri);

            if (null != cookieStore)
            {
                cookieList = cookieStore.get(url.toURI());
            }
        } catch (IOException e)
        {
            LogUtils.logException(e);
        } catch (URISyntaxException e)
        {
            LogUtils.logException(e);
        }

        if (null == cookieList)
        {
            cookieList = new ArrayList<HttpCookie>();
        }


        return cookieList;
    }

    /**
     * Clears both jars, unlike deleteCookieByUrl, which leaves the WebView jar untouched.
     */
    public void deleteAllCooie()
    {
        CookieStore cookieStore = getCookieStore();

        if (null != cookieStore)
        {
            cookieStore.removeAll();
        }

        if (null != mWebkitCookieManager)
        {
            mWebkitCookieManager.removeAllCookie();
        }
    }

    public void deleteCookieByUrl(String uri)
    {
        CookieStore cookieStore = getCookieStore();

        if (null != cookieStore)
        {
            try
            {
                URL url = new URL(uri);

                // The lookup and the removal both use the same URI, so each cookie is removed
                // under the URI it was found by.
                List<HttpCookie> cookieList = getCookieByUrl(uri);
                if (!cookieList.isEmpty())
                {
                    for (HttpCookie cookie : cookieList)
                    {
                        cookieStore.remove(url.toURI(), cookie);
                    }
                }
            } catch (IOException e)
            {
                LogUtils.logException(e);
            } catch (URISyntaxException e)
            {
                LogUtils.logException(e);
            }
        }
    }


    /**
     * Converts the cookie to header text through EpaHurlCookieStr so that it can travel the same
     * put path as a server response.
     */
    private String getCookieString(HttpCookie cookie)
    {
        EpaHurlCookieStr epaHurlStr = new EpaHurlCookieStr(cookie);

        return epaHurlStr.toCookieStr();
    }

    /**
     * Empty input is ignored. Otherwise the cookie is wrapped as a one-entry Set-Cookie header and
     * passed to put, so it reaches the WebView jar as well as the superclass store.
     */
    public void addCookie(String uri, String cookie)
    {
        LogUtils.d(TAG, "addCookie1");
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(cookie))
        {
            return;
        }

        URL url = null;
        try
        {
            url = new URL(uri);

            LogUtils.d(TAG, "url: " + uri);


            put(url.toURI(), Collections.singletonMap("Set-Cookie", Collections.singletonList(cookie)));

        } catch (IOException e)
        {
            LogUtils.logException(e);
        } catch (URISyntaxException e)
        {
            LogUtils.logException(e);
        }
    }

    /**
     * Serialises the HttpCookie and delegates to the String overload, so the same empty-input
     * check and put path apply.
     */
    public void addCookie(String uri, HttpCookie cookie)
    {
        LogUtils.d(TAG, "addCookie2");

        if (null != cookie && !TextUtils.isEmpty(uri))
        {
            String cookieString = getCookieString(cookie);

            addCookie(uri, cookieString);
        }
    }
}
