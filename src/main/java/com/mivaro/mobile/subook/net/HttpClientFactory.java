/*
 * Builds an Apache HttpClient on a thread-safe connection pool that serves plain HTTP on port 80
 * and HTTPS on port 443 through TlsSocketFactory with strict hostname checks. One HttpParams
 * object carries the timeouts, pool limit, charset and redirect rules, and it is shared by both
 * the connection manager and the client. If any setup step throws, a client with library defaults
 * is returned instead.
 */
package com.mivaro.mobile.subook.net;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpClientFactory {

    public static final DefaultHttpClient createClient() {
        DefaultHttpClient defaultHttpClient = null;
        try {
            HttpParams params = new BasicHttpParams();
            // At most 40 pooled connections to the same host and port can be open at once.
            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(40));
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
            HttpConnectionParams.setSoTimeout(params, 20 * 1000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            // A request waits up to 30 seconds for a free pooled connection; this is separate from
            // the 20-second connect and read timeouts set above.
            ConnManagerParams.setTimeout(params, 30 * 1000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpClientParams.setRedirecting(params, true);
            HttpClientParams.setCookiePolicy(params, "compatibility");
            params.setParameter("http.protocol.allow-circular-redirects", true);
            // 设置HTTPS支持
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty store, and a KeyStore must be loaded before
            // use or it throws KeyStoreException.
            trustStore.load(null, null);
            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            defaultHttpClient = new DefaultHttpClient(manager, params);
        } catch (final Exception e) {
            // The fallback client has none of the settings above, but callers still always receive
            // a non-null client.
            defaultHttpClient = new DefaultHttpClient();
        }
        return defaultHttpClient;
    }
}
