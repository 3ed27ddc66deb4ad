/*
 * A Volley HurlStack that opens connections through OkHttp's URL factory instead of a plain
 * HttpURLConnection. On each connection, the optional UrlFilter rewrites the URL first. The
 * optional HurlConnector may then supply the connection, and the factory opens one when the
 * connector is unset or returns null. The constructor also creates a cookie manager that accepts
 * every cookie and installs it as the JVM-wide default CookieHandler, so HttpURLConnections in the
 * process share its store; building another instance replaces that default.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley请求的桥接类,继承自Volley的官方HttpStack<br>
 * 目前只封装了HurlStack,如果要用在HttpClientStack里面需要另外重新封装<br>
 *
 */
public class SuningHurlStack extends HurlStack {

    /**
     * Optional hook tried first in createConnection; protected so subclasses can reach it.
     */
    protected HurlConnector mHurlConnector;

    /*
     * 接口地址过滤器
     * */
    private UrlFilter mUrlFilter;

    /**
     * 请求监听
     */
    protected RequestListener mRequestListener;

    /*
     * 采用了OkHttps的urlFactory
     * */
    private OkUrlFactory mOkUrlFactory;

    /**
     * Http Cookie管理
     */
    private CookieManager mCookieManager;


    public SuningHurlStack() {
        // No Volley URL rewriter and no custom SSL socket factory; URL rewriting is done by
        // mUrlFilter in createConnection instead.
        super(null, null);
        /*
         * 这里我们不采用Volley里面的HttpUrlConnection<br>
         * <br>
         * 证书与域名校验采用系统默认实现<br>
         * 连接通过OkHttps里面的OkUrlFactory对象打开<br>
         * */
        OkHttpClient client = new OkHttpClient();
        mOkUrlFactory = new OkUrlFactory(client);
        // ACCEPT_ALL stores cookies from any host, including those added through
        // SuningCaller.addCookie.
        mCookieManager = new SuningCookieManager(CookiePolicy.ACCEPT_ALL);
        //CookieHandler，一个定义了通过HTTP协议客户端加入与缓存cookie的抽象类，它通过设置Java VM的默认来让全局的HttpURLConnections使用CookieManager
        CookieHandler.setDefault(mCookieManager);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        if (mUrlFilter != null) { // 对地址进行过滤
            // The filter runs before the connector, so the connector and the factory both get the
            // rewritten URL.
            url = mUrlFilter.performFiltering(url);
        }
        HttpURLConnection conn = null;
        if (mHurlConnector != null) {
            conn = mHurlConnector.connect(mOkUrlFactory, url);
        }
        if (conn == null) {
            conn = mOkUrlFactory.open(url);
        }
        // Redirects are not followed automatically, so a 3xx response goes back to Volley as it
        // is.
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    /**
     * 设置HttpUrlConnection连接工厂
     * @param hurlConnector {@link HurlConnector} 连接工厂
     */
    public void setHurlConnector(HurlConnector hurlConnector) {
        mHurlConnector = hurlConnector;
    }

    /**
     * 设置请求监听
     * @param requestListener {@link RequestListener} 请求监听
     */
    public void setRequestListener(RequestListener requestListener) {
        mRequestListener = requestListener;
    }

    /**
     * Package-private, so only classes in this package, such as SuningCaller, reach the store and
     * client directly.
     */
    CookieStore getCookieStore() {
        return mCookieManager.getCookieStore();
    }

    protected CookieManager getCookieManager() {
        return mCookieManager;
    }

    OkHttpClient getOKHttpClient() {
        return mOkUrlFactory.client();
    }

    public OkUrlFactory getOkUrlFactory() {
        return mOkUrlFactory;
    }

    /*
    * 设置 UrlFilter
    * */
    public void setUrlFilter(UrlFilter urlFilter) {
        this.mUrlFilter = urlFilter;
    }

    public final UrlFilter getUrlFilter() {
        return mUrlFilter;
    }

    /**
     * 地址过滤器<br>
     */
    public interface UrlFilter {
        /**
         * 进行地址过滤<br>
         *
         * @param original 原始地址
         * @return 过滤之后的地址<br>
         */
        URL performFiltering(URL original);
    }
}
