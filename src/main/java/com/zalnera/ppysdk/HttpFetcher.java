/*
 * Performs a blocking HTTP GET and returns the response body as a string, or null on any failure.
 * fetch opens the connection with fixed timeouts, passes the stream to readStream only for status
 * 200, and disconnects in the finally block.
 */
package com.zalnera.ppysdk;

import android.accounts.NetworkErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpFetcher {
    /**
     * Copies the stream in 1 KB chunks until read returns -1. It then decodes all collected bytes
     * at once with the platform default charset, through ByteArrayOutputStream.toString.
     */
    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int count;
        while ((count = in.read(b)) != -1)
            out.write(b, 0, count);

        in.close();
        String result = out.toString();
        out.close();
        return result;
    }

    public static String fetch(String url) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("GET");
            c.setReadTimeout(5000);
            c.setConnectTimeout(10000);
            int code = c.getResponseCode();
            // Only 200 counts as success. Any other status, such as 404, becomes an exception that
            // the catch below swallows, so the caller gets null.
            if (code == HttpURLConnection.HTTP_OK) {
                String result = readStream(c.getInputStream());
                return result;
            }
            else
            {
                throw new NetworkErrorException("response status is " + code);
            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        // Reached only after an exception has been caught and printed.
        return null;
    }
}
