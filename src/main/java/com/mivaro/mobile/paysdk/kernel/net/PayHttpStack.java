package com.mivaro.mobile.paysdk.kernel.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.mivaro.mobile.paysdk.kernel.helper.CookieUtil;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Volley stack that carries the login cookies: the Set-Cookie headers of each answer are saved into
 * the request's {@link com.mivaro.mobile.paysdk.kernel.config.TrustLoginType} store, and each request
 * sends that store's cookies for its host, unless a default CookieHandler (the host app's) already
 * supplies the cookies of every connection.
 */
public class PayHttpStack extends HurlStack {

    private final int storeType;

    public PayHttpStack(int storeType) {
        this.storeType = storeType;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
        headers.put("User-Agent", CookieUtil.userAgent());
        // A default CookieHandler (the host's) already adds its cookies to every connection.
        if (CookieHandler.getDefault() == null) {
            String cookie = CookieUtil.getCookieHeader(request.getUrl(), storeType);
            if (cookie != null && cookie.length() > 0) {
                headers.put("Cookie", cookie);
            }
        }
        HttpResponse response = super.performRequest(request, headers);
        Header[] setCookies = response.getHeaders("Set-Cookie");
        if (setCookies != null && setCookies.length > 0) {
            List<String> values = new ArrayList<String>();
            for (Header header : setCookies) {
                values.add(header.getValue());
            }
            CookieUtil.setCookies(values, request.getUrl(), storeType);
        }
        return response;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection(CookieUtil.getProxy());
    }
}
