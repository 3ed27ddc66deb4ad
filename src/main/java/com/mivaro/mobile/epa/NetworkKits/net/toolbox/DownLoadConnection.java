/*
 * Opens an HTTP(S) connection for one URL and performs a single GET or POST, returning the body
 * stream only for a 200 response. The constructor opens the connection object, but nothing is sent
 * until getResponseContent configures it, writes any POST body and asks for the response code. A
 * 301 or 302 reaching that point is followed by hand: the connection is replaced and the call
 * recurses with the same arguments. After the stream is read, getContentLength and getHeaderFields
 * describe the final connection, and closeConnect releases it.
 */
package com.mivaro.mobile.epa.NetworkKits.net.toolbox;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DownLoadConnection {
    /**
     * Null when the constructor got an empty URL, and replaced by a new connection on every manual
     * redirect.
     */
    private HttpURLConnection mHttpURLConnection;

    private static String GET = "GET";
    private static String POST = "POST";

    /**
     * Moved to the redirect target on each hop, so the https check in getResponseContent always
     * tests the URL currently being requested.
     */
    private URL requestUrl;

    private SSLSocketFactory mSslSocketFactory;

    public DownLoadConnection(String urlString) throws IOException {
        if (!TextUtils.isEmpty(urlString)) {
            requestUrl = new URL(urlString);
            mHttpURLConnection = createConnection(requestUrl);
            // The default factory is captured here and applied to every https request made in
            // getResponseContent.
            mSslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }

    /**
     * The shared proxy is used only when its type is HTTP, so Proxy.NO_PROXY or any other type
     * opens a direct connection.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        Proxy mProxy = EpaHttpUrlConnection.getProxy();
        if (mProxy != null && mProxy.type() == Proxy.Type.HTTP) {
            return (HttpURLConnection) SNInstrumentation.openConnection(url, mProxy);
        } else {
            return (HttpURLConnection) SNInstrumentation.openConnection(url);
        }
    }

    /**
     * Returns null when the connection or method is null, or when the final status is neither 200
     * nor a redirect. For example, a 404 yields null instead of an exception.
     */
    public InputStream getResponseContent(DownLoadConnection.Method method, Map<String, String> headers,
                                          int timeOut, String params, String contentType) throws IOException {

        InputStream mInputStream = null;

        if (mHttpURLConnection != null && method != null) {

            // A non-positive value becomes 15000 ms. Only the connect timeout is set here.
            timeOut = timeOut <= 0 ? 15000: timeOut;

            mHttpURLConnection.setConnectTimeout(timeOut);

            mHttpURLConnection.setUseCaches(false);
            mHttpURLConnection.setDoInput(true);
            mHttpURLConnection.setInstanceFollowRedirects(true);
            // The verifier only delegates to the platform default verifier, and it is installed
            // together with the captured socket factory.
            if ("https".equals(requestUrl.getProtocol()) && mSslSocketFactory != null) {
                ((HttpsURLConnection)mHttpURLConnection).setSSLSocketFactory(mSslSocketFactory);
                ((HttpsURLConnection)mHttpURLConnection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }

            // addRequestProperty appends instead of replacing. The same map is applied again on
            // each redirect hop because the recursion passes it unchanged.
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    mHttpURLConnection.addRequestProperty(key, headers.get(key));
                }
            }

            // This must run before getResponseCode, because that call sends the request and any
            // POST body has to be written first.
            setConnectionParametersForRequest(method, params, contentType);

            int responseCode = mHttpURLConnection.getResponseCode();


            // getResponseCode returns -1 when the reply is not valid HTTP.
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                Map<String, List<String>> headerFields = mHttpURLConnection.getHeaderFields();
                List<String> location = headerFields.get("Location");
                String sLoadUrl = location.get(0);
                requestUrl = new URL(sLoadUrl);
                mHttpURLConnection.disconnect();
                mHttpURLConnection = createConnection(requestUrl);
                // The recursion receives the already-defaulted timeout and the same body, so a
                // POST is re-sent to the new location.
                return getResponseContent(method, headers, timeOut, params, contentType);

            } else if(responseCode == HttpURLConnection.HTTP_OK)
            {
                mInputStream = mHttpURLConnection.getInputStream();
            }


        }
        return mInputStream;
    }


    public int getContentLength() {
        // Returns 0 when there is no connection. HttpURLConnection itself reports -1 when the
        // length is unknown.
        return mHttpURLConnection != null ? mHttpURLConnection.getContentLength() : 0;
    }

    public Map<String, List<String>> getHeaderFields() {
        // Returns an empty map rather than null, so callers need no null check.
        return mHttpURLConnection != null ? mHttpURLConnection
                .getHeaderFields() : new HashMap<String, List<String>>();
    }

    public void closeConnect() {
        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
        }
    }

    /**
     * A POST with empty params sends no body and sets no Content-Type. A GET only sets the method.
     */
    private void setConnectionParametersForRequest(DownLoadConnection.Method method,
                                                   String params, String contentType) throws IOException {

        if (mHttpURLConnection != null && method != null) {

            switch (method) {
                case POST:
                    mHttpURLConnection.setRequestMethod(POST);
                    if (!TextUtils.isEmpty(params)) {
                        // The body is encoded as UTF-8 to match the charset in the default
                        // Content-Type.
                        byte[] entityBytes = params.getBytes("UTF-8");
                        // Output and the Content-Type header have to be set before
                        // getOutputStream, because opening the stream starts the request and
                        // headers can no longer be changed.
                        mHttpURLConnection.setDoOutput(true);
                        if (!TextUtils.isEmpty(contentType)) {
                            mHttpURLConnection.addRequestProperty("Content-Type", contentType);
                        } else {
                            mHttpURLConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        }
                        DataOutputStream os = new DataOutputStream(mHttpURLConnection.getOutputStream());
                        os.write(entityBytes);
                        os.flush();
                        os.close();
                    }
                    break;
                case GET:
                    mHttpURLConnection.setRequestMethod(GET);
                    break;
                default:
                    // Reached only if a constant is added to Method without a matching case here.
                    throw new IllegalStateException("Unknown method type.");
            }
        }
    }

    /**
     * Each constant carries its HTTP verb as text, and toString returns that text instead of the
     * constant name.
     */
    public static enum Method {
        GET("GET"), POST("POST");
        private String mMethod = null;

        private Method(String method) {
            mMethod = method;
        }

        public final String getText() {
            return mMethod;
        }

        @Override
        public final String toString() {
            return mMethod;
        }
    }

}
