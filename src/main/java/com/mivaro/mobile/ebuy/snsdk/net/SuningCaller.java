/*
 * A process-wide singleton that owns the Volley request queue, the HTTP stack under it and that
 * stack's cookie manager. init must run first: it stores the context and sets the shared
 * User-Agent, and without it getRequestQueue throws. The queue and its OkHttp-backed stack are
 * built lazily; every stack setter and cookie accessor first forces that build, so
 * mSuningHurlStack is set by the time it is used. addToRequestQueue copies the registered public
 * cookies into the cookie manager for the request's URL before queueing it. A public cookie whose
 * domain is the AUTO_MATCH_DOMAIN marker is recreated with that URL's domain.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.okhttp.OkHttpStack;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.FileExtensionUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 网络Request管理类
 */
public class SuningCaller {
    /**
     * Set by init; getRequestQueue needs it for the cache directory and throws if it is still
     * null.
     */
    private Context mContext;

    /**
     * Null until the first request or stack access builds it.
     */
    private RequestQueue mRequestQueue;

    /**
     * Built together with the queue; it holds the CookieManager behind every cookie method here.
     */
    private SuningHurlStack mSuningHurlStack;

    private HttpUrlModifier mHttpUrlModifier;

    private OnTaskErrorListener mOnTaskErrorListener;

    /**
     * Marker domain for public cookies; the real domain is filled in from each request's URL.
     */
    private static final String AUTO_MATCH_DOMAIN = "auto.match.domain";

    /**
     * Public cookies replayed into the cookie store before each queued request. Replacing by
     * HttpCookie equality (name, domain and path) keeps one entry per cookie.
     */
    private final List<HttpCookie> mPublicCookieList = new ArrayList<HttpCookie>();

    private static SuningCaller sInstance;

    private OnHurlStackCreateListener mOnHurlStackCreateListener;

    /**
     * Synchronized so concurrent first calls share one instance; the other methods here take no
     * lock.
     */
    public static synchronized SuningCaller getInstance() {
        if (sInstance == null) {
            sInstance = new SuningCaller();
        }
        return sInstance;
    }

    /**
     * 初始化<br>
     * 请在Global Application中进行初始化
     *
     * @param context Global application;
     */
    public void init(final Context context) {
        mContext = context;
        CookieSyncManager.createInstance(mContext);
        final PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
                    0);
            // Both BaseRequest and SuningFileTask get the same string, built from the app's
            // version name and code, the Android release, the default language and the device
            // model. If the package lookup fails, both keep their previous value.
            SuningFileTask.USER_AGENT = BaseRequest.USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;"
                    + pi.versionName + "-" + pi.versionCode + ";SNCLIENT; Android " + Build.VERSION.RELEASE
                    + "; " + Locale.getDefault().getLanguage() + "; " + Build.MODEL
                    + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e("SuningCaller.init", e);
        }
    }

    /**
     * 初始化<br>
     * 请在Global Application中进行初始化<br>
     *
     * @param context   Global application;
     * @param userAgent 入参userAgent的字串中不能包含多个userAgent类型出现
     */
    public void init(final Context context, String userAgent) {
        mContext = context;
        CookieSyncManager.createInstance(mContext);
        // The given string is used as is, with no package lookup.
        BaseRequest.USER_AGENT = userAgent;
        SuningFileTask.USER_AGENT = userAgent;
    }

    /**
     * 设置是否是开发模式<br>
     * init后使用<br>
     *
     * @param isDebug true : 开发模式 , false : 发布模式
     */
    public void setDebug(boolean isDebug) {
        // Only switches Volley's debug logging.
        VolleyLog.DEBUG = isDebug;
    }

    /**
     * 设置Http地址修改器<br>
     * init后使用<br>
     *
     * @param httpUrlModifier http地址修改器<br>
     */
    public void setHttpUrlModifier(final HttpUrlModifier httpUrlModifier) {
        this.mHttpUrlModifier = httpUrlModifier;
    }

    public HttpUrlModifier getHttpUrlModifier() {
        return mHttpUrlModifier;
    }

    private RequestQueue getRequestQueue() {
        if (mContext == null) {
            throw new NullPointerException("do you forget to call init when your application create ?");
        }
        if (mRequestQueue == null) {
            // Building the stack also installs its CookieManager as the JVM-wide default cookie
            // handler. Because the stack is assigned just above, the HurlStack fallback on the
            // next line is not chosen.
            mSuningHurlStack = new OkHttpStack();
            final File cacheDir = new File(mContext.getCacheDir(), "volley");
            final HurlStack stack = mSuningHurlStack == null ? new HurlStack() : mSuningHurlStack;
            final SuningNetwork network = new SuningNetwork(stack);
            final DiskBasedCache cache = new DiskBasedCache(cacheDir);
            new Handler(Looper.getMainLooper());
            // 4个网络调度线程
            final RequestQueue queue = new RequestQueue(cache, network, 4, new SuningResponseDelivery());
            // Started before it is published in the field, so no caller gets a queue that isn't
            // running.
            queue.start();
            mRequestQueue = queue;
        }
        return mRequestQueue;
    }

    /**
     * Adds the specified request to the global queue with the given tag.
     */
    public <T> void addToRequestQueue(Request<T> request, Object tag, boolean shouldCache) {
        // Cookies are copied into the store before the request is queued, so the stack finds them
        // when it opens the connection. The tag is what cancelPendingRequests matches.
        addPublicCookie(request);
        request.setTag(tag);
        request.setShouldCache(shouldCache);
        getRequestQueue().add(request);
    }

    private <T> void addPublicCookie(Request<T> request) {
        // With no public cookies, or a URL that cannot be parsed as a URI, the request is still
        // queued but gets no public cookies.
        if (!mPublicCookieList.isEmpty()) {
            final String url = request.getUrl();
            final URI uri;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                SuningLog.e("setLoginCookie", e);
                return;
            }
            // Loops over a copy, so public cookies added meanwhile do not disturb the loop.
            final List<HttpCookie> list = new ArrayList<HttpCookie>(mPublicCookieList);
            // 将所有的cookie添加进去
            for (HttpCookie cookie : list) {
                // A marker cookie from addPublicCookie(name, value) is stored as a new version-0
                // cookie with the domain getDomain gives for this URI and path "/". The entry in
                // the list keeps the marker.
                if (cookie != null && AUTO_MATCH_DOMAIN.equals(cookie.getDomain())) { // 判断是否需要域名自适应
                    final HttpCookie newCookie = new HttpCookie(cookie.getName(), cookie.getValue());
                    newCookie.setVersion(0);
                    newCookie.setDomain(getDomain(uri));
                    newCookie.setPath("/");
                    addCookie(uri, newCookie);
                } else {
                    // Other cookies are stored with their own domain, keyed by this request's URI.
                    addCookie(uri, cookie);
                }
            }
        }
    }

    /**
     * 取消某个请求<br>
     *
     * @param tag 标记
     */
    public void cancelPendingRequests(Object tag) {
        // Before the queue exists there is nothing to cancel, so this does not create it.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * 设置Http连接桥接器
     * @param hurlConnector {@link HurlConnector}
     */
    public void setHurlConnector(HurlConnector hurlConnector) {
        // These stack accessors call getRequestQueue only to create the stack. So they also need
        // init first, and calling one starts the queue's threads.
        if (mSuningHurlStack == null) { // 构造mSuningHurlStack属性
            getRequestQueue();
        }
        mSuningHurlStack.setHurlConnector(hurlConnector);
    }

    /**
     * 设置HTTP请求监听
     * @param requestListener {@link RequestListener}
     */
    public void setRequestListener(RequestListener requestListener) {
        if (mSuningHurlStack == null) { // 构造mSuningHurlStack属性
            getRequestQueue();
        }
        mSuningHurlStack.setRequestListener(requestListener);
    }

    /**
     * 对地址进行过滤
     * @param urlFilter 过滤器
     */
    public void setTaskUrlFilter(SuningHurlStack.UrlFilter urlFilter) {
        if (mSuningHurlStack == null) { // 构造mSuningHurlStack属性
            getRequestQueue();
        }
        mSuningHurlStack.setUrlFilter(urlFilter);
    }

    public final SuningHurlStack.UrlFilter getTaskUrlFilter() {
        if (mSuningHurlStack == null) { // 构造mSuningHurlStack属性
            getRequestQueue();
        }
        return mSuningHurlStack.getUrlFilter();
    }

    public OkHttpClient getOKHttpClient() {
        if (mSuningHurlStack == null) { // 构造mSuningHurlStack属性
            getRequestQueue();
        }
        return mSuningHurlStack.getOKHttpClient();
    }

    private CookieStore getCookieStore() {
        final CookieManager cookieManager = getCookieManager();
        return cookieManager.getCookieStore();
    }

    private CookieManager getCookieManager() {
        if (mSuningHurlStack == null) { // 构造mSuningHurlStack属性
            getRequestQueue();
        }
        return mSuningHurlStack.getCookieManager();
    }

    /**
     * 获取Cookie<br>
     * 注意 : 如果同样的cookie value会取出第一次遇到的，可以通过 {@link #getUriCookie(String)} 来获取<br>
     *
     * @param name cookie name
     * @return cookie value
     */
    public String getCookieValue(String name) {
        final HttpCookie cookie = getCookie(name);
        // Returns an empty string rather than null when no cookie has that name.
        return cookie == null ? "" : cookie.getValue();
    }

    /**
     * 获取Cookie<br>
     * 注意 : 如果同样的cookie value会取出第一次遇到的，可以通过 {@link #getUriCookie(String)} 来获取<br>
     *
     * @param name cookie name
     * @return cookie
     */
    public HttpCookie getCookie(String name) {
        final CookieStore cookieStore = getCookieStore();
        if (cookieStore != null) {
            // Matches the name exactly and case-sensitively across all URIs, and returns the first
            // match in the store's order.
            for (HttpCookie cookie : cookieStore.getCookies()) {
                if (cookie.getName().equals(name)) {
                    return cookie;
                }
            }
        }
        return null;
    }

    /**
     * 获取cookie和对应的uri<br>
     * 注意 : 每个uri只取第一个同名的cookie<br>
     *
     * @param name cookie name
     * @return 结合 {uri : cookie}
     */
    public Map<URI, HttpCookie> getUriCookie(final String name) {
        // Stays null for an empty name or a store with no URIs. Otherwise each URI maps to its
        // first cookie with that name, and URIs without one are left out.
        Map<URI, HttpCookie> map = null;
        if (!TextUtils.isEmpty(name)) {
            final CookieStore cookieStore = getCookieStore();
            if (cookieStore != null) {
                final List<URI> uriList = cookieStore.getURIs();
                if (uriList != null && !uriList.isEmpty()) {
                    map = new HashMap<URI, HttpCookie>();
                    for (URI uri : uriList) {
                        List<HttpCookie> list = cookieStore.get(uri);
                        if (list != null && !list.isEmpty()) {
                            for (HttpCookie cookie : list) {
                                if (cookie.getName().equals(name)) {
                                    map.put(uri, cookie);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 获取某个地址下的cookie集合<br>
     *
     * @param uri 地址
     * @return List<HttpCookie> cookie 列表
     */
    public List<HttpCookie> getCookies(URI uri) {
        final List<HttpCookie> list;
        final CookieStore cookieStore = getCookieStore();
        // A null URI gives a new empty list instead of a store lookup.
        if (cookieStore == null || uri == null) {
            list = new ArrayList<HttpCookie>();
        } else {
            list = cookieStore.get(uri);
        }
        return list;
    }

    /**
     * 获取全部的cookie集合<br>
     *
     * @return list
     */
    public List<HttpCookie> getCookies() {
        final List<HttpCookie> list;
        final CookieStore cookieStore = getCookieStore();
        if (cookieStore == null) {
            list = new ArrayList<HttpCookie>();
        } else {
            list = cookieStore.getCookies();
        }
        return list;
    }

    /**
     * Cancel all requests in this queue
     */
    public void destroy() {
        if (mRequestQueue != null) {
            // Cancels every request whatever its tag. The queue keeps running and can take new
            // requests.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * 删除所有的cookie<br>
     * 注意 :
     * 删除cookie操作成功后，下次请求，此次接口中所有的请求的接口中都需要重新登陆<br>
     * WebKit中的cookie也会一并删除<br>
     */
    public void removeAllCookies() {
        final CookieStore cookieStore = getCookieStore();
        if (cookieStore != null) {
            // Clears the stack's store and the WebView cookies. mPublicCookieList is kept, so
            // public cookies come back with the next queued request.
            cookieStore.removeAll();
        }
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 把账号登陆的cookie放入Cookie管理<br>
     * 注意 : <br>
     * 1)只针对url的域名下当前有效<br>
     * 2)域名自动适配<br>
     *
     * @param url           某地址
     * @param cookieName    cookie名称
     * @param cookieContent cookie内容
     */
    public void addCookie(String url, String cookieName,
                          String cookieContent) {
        final URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // An unparseable URL is logged and no cookie is stored.
            SuningLog.e("setLoginCookie", e);
            return;
        }
        // 把cookie设置到manager里面
        final HttpCookie cookie = new HttpCookie(cookieName, cookieContent);
        // Version 0 makes getCookieString append path and domain attributes itself.
        cookie.setVersion(0);
        // 把cookie设置成与服务地址一样的域名才可以
        cookie.setDomain(getDomain(uri));
        cookie.setPath("/");
        addCookie(uri, cookie);
    }

    /**
     * 获取Uri的host地址
     *
     * @param uri 地址
     * @return 域名
     */
    private static String getDomain(URI uri) {
        if (uri == null) {
            return "";
        }
        String domain = uri.getHost();
        if (TextUtils.isEmpty(domain) || !domain.matches("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$")) { // 判断是否是IP地址
            domain = FileExtensionUtil.getFileExtension(domain);
        }
        return domain;
    }

    /**
     * 把某种cookie放入Cookie管理, 用于访问该cookie的url<br>
     * 注意 : <br>
     * 此接口的cookie尽量与url的域名一致<br>
     *
     * @param uri    地址
     * @param cookie cookie
     */
    public void addCookie(URI uri, HttpCookie cookie) {
        final CookieManager cookieManager = getCookieManager();
        if (cookieManager != null) {
            try {
                // The cookie goes in as if the server at uri had sent it in a Set-Cookie header,
                // so the manager's own rules decide whether it is stored.
                cookieManager.put(uri, Collections.singletonMap("Set-Cookie", Collections.singletonList(getCookieString(cookie))));
            } catch (IOException e) {
                SuningLog.e(this, e);
            }
        }
    }

    private static String getCookieString(final HttpCookie cookie) {
        final String cookieString;
        if (cookie == null) {
            cookieString = "";
        } else if (cookie.getVersion() == 1) {
            // Version-1 cookies already carry their attributes in toString. For version 0,
            // toString gives only name=value, so the attributes are added below.
            cookieString = cookie.toString();
        } else {
            final StringBuffer buffer = new StringBuffer(cookie.toString());
            if (TextUtils.isEmpty(cookie.getPath())) {
                // Changes the caller's cookie: an empty path is set to "/".
                cookie.setPath("/");
            }
            buffer.append("; path=").append(cookie.getPath());
            if (!TextUtils.isEmpty(cookie.getDomain())) {
                // For name "a", value "b" and domain ".h.com" the header becomes "a=b; path=/;
                // domain=.h.com".
                buffer.append("; domain=").append(cookie.getDomain());
            }
            if (cookie.getSecure()) {
                buffer.append("; secure");
            }
            cookieString = buffer.toString();
        }
        return cookieString;
    }

    /**
     * 设置公共的cookie，对suningTask有效<br>
     *
     * @param cookieName   cookie名
     * @param cookieValue  cookie值
     * @param cookieDomain cookie域名
     */
    public void addPublicCookie(String cookieName, String cookieValue, String cookieDomain) {
        // An empty name or domain is ignored, and a null value is stored as "".
        if (TextUtils.isEmpty(cookieName) || TextUtils.isEmpty(cookieDomain)) { // 名称为空或者域名为空，返回
            return;
        }
        final String cookieContent;
        if (cookieValue == null) {
            cookieContent = "";
        } else {
            cookieContent = cookieValue;
        }
        final HttpCookie cookie = new HttpCookie(cookieName, cookieContent);
        cookie.setVersion(0);
        cookie.setDomain(cookieDomain);
        cookie.setPath("/");
        // Removing first replaces any earlier cookie with the same name, domain and path, so the
        // newest value wins and moves to the end of the list.
        mPublicCookieList.remove(cookie);
        mPublicCookieList.add(cookie);
    }

    public void addPublicCookie(String cookieName, String cookieValue) {
        if (TextUtils.isEmpty(cookieName)) { // 避免名称为空
            return;
        }
        final String cookieContent;
        if (cookieValue == null) {
            cookieContent = "";
        } else {
            cookieContent = cookieValue;
        }
        final HttpCookie cookie = new HttpCookie(cookieName, cookieContent);
        cookie.setVersion(0);
        // The marker tells addPublicCookie(Request) to use each request's own domain.
        cookie.setDomain(AUTO_MATCH_DOMAIN);
        cookie.setPath("/");
        mPublicCookieList.remove(cookie);
        mPublicCookieList.add(cookie);
    }

    public final <T> void onTaskError(SuningNetTask<T> netTask, SuningNetError error) {
        // Without a listener the error is dropped.
        if (mOnTaskErrorListener != null) {
            mOnTaskErrorListener.onNetTaskError(netTask, error);
        }
    }

    public final void setOnTaskErrorListener(OnTaskErrorListener onTaskErrorListener) {
        this.mOnTaskErrorListener = onTaskErrorListener;
    }

    public final void setOnHurlStackCreateListener(OnHurlStackCreateListener onHurlStackCreateListener) {
        this.mOnHurlStackCreateListener = onHurlStackCreateListener;
    }

    /**
     * 网络请求错误回调<br>
     *
     * @see com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError
     */
    public interface OnTaskErrorListener {
        <T> void onNetTaskError(final SuningNetTask<T> task, final SuningNetError error);
    }

    public interface OnHurlStackCreateListener {

    }

    /**
     * Http地址修改器
     */
    public interface HttpUrlModifier {

        /**
         * Http地址修改<br>
         * @param url 原始地址
         * @return 新的地址
         */
        String performModify(String url);
    }
}
