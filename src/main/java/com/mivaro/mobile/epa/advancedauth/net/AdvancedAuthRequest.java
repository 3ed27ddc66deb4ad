/*
 * Sends a POST with a caller-built string body through the shared network request base class. The
 * response is delivered as a NetworkBean to the given listener. Every request carries the same
 * three headers, read at send time from AuthConfig and the risk token singleton.
 */
package com.mivaro.mobile.epa.advancedauth.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.advancedauth.common.AuthConfig;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：给请求头添加eppVersion、terminalType和appToken的request
 */

public final class AdvancedAuthRequest extends NetworkBeanRequest {

    public AdvancedAuthRequest(String url, String requestBody, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, requestBody, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so current token values are used, and because
        // super.getHeaders is never consulted, only these three headers are sent.
        HashMap<String, String> headers = new HashMap<>();
        // The eppVersion header is filled from AuthConfig.getUserToken as written.
        headers.put("eppVersion", AuthConfig.getUserToken());
        headers.put("terminalType", AuthConfig.getSource());
        headers.put("appToken", RiskTokenUtil.getInstance().getToken());
        return headers;
    }
}
