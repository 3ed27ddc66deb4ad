/*
 * Shared base for request helpers: it gives subclasses Volley error handling and builds request
 * payloads from parameter maps. builderParam joins a map into a key=value string, which
 * builderRSAParam and builderPBEParam then encrypt and URL-encode, while builderUrl appends a
 * form-encoded query to a base address. Errors close the shared loading dialog and show a toast,
 * except session timeouts raised by FormJsonRequest, which are only logged.
 */
package com.mivaro.mobile.paysdk.kernel.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.kernel.view.LoadingDialog2;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

public abstract class BaseRequest implements Response.ErrorListener {

    private static final String TAG = BaseRequest.class.getSimpleName();

    /**
     * Cancels only requests in the primary queue whose tag is this object, so it reaches requests
     * added with addRequestWithTag(request, this).
     */
    public void cancelPendingRequests() {
        RequestManager.getInstance().cancelRequests(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissing first closes the dialog on every error path, session timeouts included.
        LoadingDialog2.getInstance().dismiss();
        if (error instanceof SessionTimeoutError) {
            Logger.logDebug(TAG, "NeedLogonError:" + error.getMessage());
        } else {
            ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
        }
    }

    protected String builderRSAParam(Map<String, String> argsMap) {
        // Stays empty if building, encryption or encoding throws; the exception is only logged, so
        // callers get "" rather than an error.
        String encode = "";
        try {
            String dataStr = builderParam(argsMap);
            String data = RsaEncryptor.encryptRsa(dataStr,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB");
            encode = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            Logger.logError(e);
        }
        return encode;
    }

    protected String builderPBEParam(Map<String, String> argsMap) {
        String encode = "";
        try {
            String dataStr = builderParam(argsMap);
            Logger.logDebug("url", dataStr);
            // Same flow as builderRSAParam but encrypted with AesCipher instead of the RSA key
            // literal; a failure likewise returns "".
            String data = AesCipher.encrypt(dataStr);
            encode = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            Logger.logError(e);
        }
        return encode;
    }

    protected String builderParam(Map<String, String> argsMap) {
        StringBuffer sb = new StringBuffer();
        if (argsMap != null) {
            Iterator<Entry<String, String>> iterator = argsMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().getKey();
                // Values are appended as they are, without URL encoding; e.g. {a=1, b=2} gives
                // "a=1&b=2" in the map's iteration order, and a null map gives "".
                sb.append(key).append("=").append(argsMap.get(key));
                if (iterator.hasNext()) {
                    sb.append("&");
                }
            }
        }
        Logger.logDebug("dataStr = " + sb.toString());
        return sb.toString();
    }

    protected String builderUrl(String url, String hostValue, List<NameValuePair> paramsList) {
        StringBuffer buffer = new StringBuffer(url);
        buffer.append(hostValue);
        // No separator is inserted between url, hostValue and the query, so hostValue must carry
        // any '?'; e.g. url "base/", hostValue "pay?" and [(x, "a b")] give "base/pay?x=a+b".
        String dataStr = URLEncodedUtils.format(paramsList, HTTP.UTF_8);
        buffer.append(dataStr);
        Logger.logDebug(buffer.toString());
        return buffer.toString();
    }
}
