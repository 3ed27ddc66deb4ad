package com.mivaro.mobile.epa.NetworkKits.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An {@link com.android.volley.toolbox.HttpStack HttpStack} implementation which
 * uses URLConnection with Cookie Support
 */
public class EpaHttpUrlConnectionStack implements HttpStack {
    protected static final String COOKIE = "Cookie";
    protected static final String SET_COOKIE = "Set-Cookie";
    protected static final String DATE = "Date";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    protected final UrlRewriter mUrlRewriter;
    protected final SSLSocketFactory mSslSocketFactory;

    public EpaHttpUrlConnectionStack() {
        this(null);
    }

    /**
     * new HurlStack with UrlRewriter
     *
     */
    public EpaHttpUrlConnectionStack(UrlRewriter urlRewriter) {
        // The default factory is normally non-null, so HTTPS connections get the host-based
        // verifier in openConnection unless null is passed explicitly.
        this(urlRewriter, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    /**
     * new HurlStack with UrlRewriter and sslSocketFactory
     *
     */
    public EpaHttpUrlConnectionStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        mUrlRewriter = urlRewriter;
        mSslSocketFactory = sslSocketFactory;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String,
            String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The start time and uniqueFlag are fixed here and reused on every redirect hop, so all
        // hops share one id and one time budget.
        return httpUrlRequest(request, additionalHeaders, SystemClock.elapsedRealtime(), UUID.randomUUID().toString());
    }

    /**
     * Performs a HttpURLConnection request with the given parameters.
     * /检查是否是重定向请求，如果是则进行重定向请求
     * @param request            the request that handle by volley
     * @param additionalHeaders  additional headers
     * @param requestStartTimeMs 请求开始时间
     * @param uniqueFlag         生成唯一uid，协议头通过此字段区分一个请求
     * @return the response.
     * @throws IOException or else
     */
    protected HttpResponse httpUrlRequest(Request<?> request, Map<String, String> additionalHeaders, long requestStartTimeMs, String uniqueFlag) throws IOException, AuthFailureError {
        String url = request.getUrl();
        // Later puts win: request headers override these defaults, additionalHeaders override
        // both, and a stored Cookie below overrides any Cookie header.
        final HashMap<String, String> map = new HashMap<>();
        map.put("User-Agent", EpaHttpUrlConnection.getUserAgent());
        map.put("eppUserAgent", EpaHttpUrlConnection.getUserAgent());
        map.put("eppVersion", DeviceInfoUtil.getVerName(NetKitApplication.getmContext().getApplicationContext()));
        map.put("terminal", "13");
        map.put("terminalType", "EPP_ANDROID");
        map.put("et", "1");
        map.put("deviceId", DeviceInfoUtil.getDeviceId(NetKitApplication.getmContext()));
        map.put("uniqueFlag", uniqueFlag);
        map.put("appToken", EpaHttpUrlConnection.getAppToken());
        map.putAll(request.getHeaders());
        map.putAll(additionalHeaders);
        if (mUrlRewriter != null) {
            String rewritten = mUrlRewriter.rewriteUrl(url);
            // A null from the rewriter aborts the request instead of using the original URL.
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }
        LogUtils.i("HttpURLConnection", "CookieHandler.getDefault() == null:::" + (CookieHandler.getDefault() == null));
        // without a default cookie handler, attach the stored cookies manually
        if (CookieHandler.getDefault() == null) {
            // Cookies are looked up for the rewritten URL, not the one the request gave.
            String cookieData = EpaHttpUrlConnection.getCookieStoreStr(url);
            if (!TextUtils.isEmpty(cookieData))
                map.put("Cookie", cookieData);
        }
        URL parsedUrl = new URL(url);
        HttpURLConnection connection = openConnection(parsedUrl, request);
        for (String headerName : map.keySet()) {
            connection.addRequestProperty(headerName, map.get(headerName));
        }
        // Must come after the header loop, because writing a body connects the request and request
        // properties cannot be added after connecting.
        setConnectionParametersForRequest(connection, request);
        // Initialize HttpResponse with data from the HttpURLConnection.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        // Sends the request and waits for the status line; everything below reads the response.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        StatusLine responseStatus = new BasicStatusLine(protocolVersion,
                connection.getResponseCode(), connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        response.setEntity(entityFromConnection(connection));
        Set<Map.Entry<String, List<String>>> en = connection.getHeaderFields().entrySet();
        List<String> cookieInfo = connection.getHeaderFields().get(SET_COOKIE);
        // Cookies are stored for the rewritten URL, and this happens before a redirect is
        // followed, so the next hop can send them.
        if (cookieInfo != null && cookieInfo.size() > 0) {
            //save set cookie header for this connection
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieInfo, url);
        }
        // Only the first Date header is used, and only until the server time is marked as synced.
        if (!SyncServerTimeUtil.isSync()) {
            List<String> dateStr = connection.getHeaderFields().get(DATE);
            if (dateStr != null && !dateStr.isEmpty()) {
                SyncServerTimeUtil.setServerTime(dateStr.get(0));
            }
        }
        /**请求,重复请求超时时间，默认15秒*/
        int requestRedirectTimeOut = request.getTimeoutMs() <= 0 ? 15000 : request.getTimeoutMs();
        //如果是重定向请求并且没有超时,进行重复请求
        if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM)
                && (SystemClock.elapsedRealtime() - requestStartTimeMs) < requestRedirectTimeOut) {
            List<String> locationList = connection.getHeaderFields().get("Location");
            //设置重定向的url
            request.setRedirectUrl(new URL(parsedUrl, locationList.get(0)).toString());
            connection.disconnect();
            //继续请求
            return httpUrlRequest(request, additionalHeaders, requestStartTimeMs, uniqueFlag);
        }
        // Add headers to the response, skipping the status line entry with a null key.
        for (Map.Entry<String, List<String>> header : en) {
            // For headers with several values only the first is kept here; all Set-Cookie values
            // were already saved to the cookie store above.
            if (header.getKey() != null) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));//默认获取一个value
            }
        }
        return response;
    }

    /**
     * Initializes an {@link HttpEntity} from the given {@link HttpURLConnection}.
     *
     * @param connection
     * @return an HttpEntity populated with data from <code>connection</code>.
     */
    private static HttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        // fall back to the error stream when the input stream cannot be read
        try {
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            // getInputStream throws for error statuses such as 404, so error bodies come from
            // here; this stream is null when the server sent no body.
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        // -1 when the server gave no Content-Length.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        Proxy proxy = EpaHttpUrlConnection.getProxy();
        // Only HTTP proxies are used; any other proxy type falls back to a direct connection.
        if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
            return (HttpURLConnection) SNInstrumentation.openConnection(url, proxy);
        } else {
            return (HttpURLConnection) SNInstrumentation.openConnection(url);
        }
    }

    /**
     * Opens an {@link HttpURLConnection} with parameters.
     *
     * @param url
     * @return an open connection
     * @throws IOException
     */
    private HttpURLConnection openConnection(URL url, Request<?> request) throws IOException {
        HttpURLConnection connection = createConnection(url);
        if (connection == null) {
            throw new IOException("HttpURLConnection is null");
        }
        final String host = url.getHost();
        // The connect timeout is fixed at 15 s, while the read timeout follows the request and
        // falls back to 15 s when it is 0 or less.
        connection.setConnectTimeout(15000);
        //设置超时，超时时间为请求的超时时间
        int volleyTimeout = request.getTimeoutMs();
        connection.setReadTimeout(volleyTimeout > 0 ? volleyTimeout : 15000);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // use caller-provided custom SslSocketFactory, if any, for HTTPS
        if ("https".equals(url.getProtocol()) && mSslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // The certificate is checked against the URL's host rather than the name
                    // passed in, which is used only when the host is empty.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(!TextUtils.isEmpty(host) ? host : s, sslSession);
                }
            });
        }
        // Redirects are handled in httpUrlRequest so each hop's cookies are stored and the time
        // budget applies.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    @SuppressWarnings("incomplete-switch")
    static void setConnectionParametersForRequest(HttpURLConnection connection,
                                                  Request<?> request) throws IOException, AuthFailureError {
        // Only GET, DELETE, POST, PUT and -1 are supported; any other method throws
        // IllegalStateException.
        switch (request.getMethod()) {
            case Request.Method.GET:
                // Not necessary to set the request method because connection defaults to
                // GET but
                // being explicit here.
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, request);
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                addBodyIfExists(connection, request);
                break;
            // -1 is Volley's deprecated GET-or-POST: it is sent as POST when a legacy post body
            // exists, otherwise as the connection's default GET.
            case -1:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    // Prepare output. There is no need to set
                    // Content-Length explicitly,
                    // since this is handled by HttpURLConnection using the size
                    // of the
                    // prepared output stream.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getPostBodyContentType());
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(postBody);
                    out.flush();
                    out.close();
                }
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void addBodyIfExists(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        // With no body, neither Content-Type nor an output stream is set, so a POST or PUT goes
        // out empty.
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.flush();
            out.close();
        }
    }

    /**
     * Lets callers redirect or block URLs before connecting; returning null makes performRequest
     * throw IOException.
     */
    public interface UrlRewriter {
        /**
         * Returns a URL to use instead of the provided one, or null to indicate
         * that this URL should not be used at all.
         */
        public String rewriteUrl(String originalUrl);
    }
}
