package com.mivaro.mobile.ebuy.snsdk.net;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

/**
 * The app's cookie jar: an in-memory store with the given policy. As in browsers, a loopback host
 * (localhost, 127.0.0.1) counts as a secure origin, so its secure cookies go out over plain HTTP too.
 */
public class SuningCookieManager extends CookieManager {

    public SuningCookieManager(CookiePolicy policy) {
        super(null, policy);
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        return super.get(isLoopbackHttp(uri) ? toHttps(uri) : uri, requestHeaders);
    }

    private static boolean isLoopbackHttp(URI uri) {
        String host = uri == null ? null : uri.getHost();
        return "http".equalsIgnoreCase(uri == null ? null : uri.getScheme())
                && ("localhost".equalsIgnoreCase(host) || "127.0.0.1".equals(host) || "[::1]".equals(host));
    }

    private static URI toHttps(URI uri) {
        try {
            return new URI("https", uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath(), uri.getQuery(), null);
        } catch (URISyntaxException e) {
            return uri;
        }
    }
}
