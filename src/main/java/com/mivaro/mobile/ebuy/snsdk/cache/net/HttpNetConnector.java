/*
 * Performs a blocking HTTP request and reads the whole body into memory. A 2xx status yields a
 * response with the body, content type and elapsed time, and any other status yields a status-only
 * response. Any caught exception or error is logged and null is returned. The finally block closes
 * the stream and disconnects on every path, including the early returns.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpNetConnector implements Connector {
    private static final String TAG = "BaseNetConnector";

    @Override
    public NetResponse fetch(String url) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            // Timing starts before the connection is opened, so duration covers connecting as well
            // as reading the full body.
            long startTime = System.currentTimeMillis();
            connection = HttpUrlConnectionUtils.openConnection(new URL(url));
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode <= 299) {
                inputStream = connection.getInputStream();
                String contentType = connection.getHeaderField("Content-Type");
                byte[] data = readAll(inputStream);
                long duration = System.currentTimeMillis() - startTime;
                return new NetResponse(responseCode, contentType, duration, data);
            }
            SuningLog.e(TAG, "connect error, responseCode : " + responseCode);
            return new NetResponse(responseCode);
        } catch (IOException e) {
            SuningLog.w(TAG, e);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
            // After an out-of-memory error a garbage collection is requested, and the method falls
            // through to return null.
            System.gc();
        } catch (NoClassDefFoundError e) {
            SuningLog.e(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes are copied in chunks of up to 8196 until read returns -1, so an empty body gives
        // an empty array.
        byte[] buffer = new byte[8196];
        while (true) {
            int count = in.read(buffer);
            if (count == -1)
                break;
            out.write(buffer, 0, count);
        }
        out.flush();
        out.close();
        return out.toByteArray();
    }
}
