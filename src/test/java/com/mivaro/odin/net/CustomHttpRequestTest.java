/*
 * Checks that a GET through CustomHttpRequest carries values with a space, reserved URL characters
 * and Chinese text to the server unchanged.
 */
package com.mivaro.odin.net;

import com.mivaro.stubs.LocalServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomHttpRequestTest {

    @Test
    public void getSendsValuesAsGiven() throws Exception {
        String url = LocalServer.start() + "odin-get-test/";
        // The handler echoes both parameters joined by a bar, so the body shows exactly what the
        // server decoded.
        LocalServer.add("/odin-get-test/", request -> request.param("q") + "|" + request.param("page"));
        // The one-element array lets the anonymous callback store the body. The assertion reads it
        // as soon as the call returns, so the callback must have run by then.
        final String[] result = new String[1];
        new CustomHttpRequest(RuntimeEnvironment.getApplication()).httpGetByHttpClient(url, new CustomHttpRequest.DataCallback() {
            public void onSuccess(String body) { result[0] = body; }
            public void onFail() { result[0] = "fail"; }
        }, new BasicNameValuePair("q", "三体 a&b=c"), new BasicNameValuePair("page", "2"));
        assertEquals("三体 a&b=c|2", result[0]);
    }
}
