/*
 * Volley request for this flow that sends three headers on every call: the code from
 * AmlStateHolder as eppVersion, a terminal type derived from the app package, and the risk token
 * as apptoken.
 */
package com.mivaro.mobile.epa.aml.network;

import android.content.Context;

import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.aml.util.AmlStateHolder;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求对象
 */
public final class AmlRequest extends NetworkBeanRequest {
    /**
     * 构造函数
     * @param url 请求路径
     * @param listener 监听
     * @param errorListener 错误信息监听
     */
    public AmlRequest(String url, Response.Listener<NetworkBean> listener,
                      Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map is built fresh and does not merge in headers from the parent class.
        Map<String, String> headers = new HashMap<>();
        headers.put("eppVersion", AmlStateHolder.getAntiMoneyCode());
        Context context = EpaKitsApplication.getInstance().getApplicationContext();
        // Stays null when no application context is available, and the header is then put with a
        // null value.
        String terminalType = null;
        if (context != null) {
            StringBuilder terminalTypeBuilder = new StringBuilder();
            // Example: in package com.mivaro.mobile.epa the value becomes "EPP_ANDROID"; in any
            // other package it becomes "SN_ANDROID".
            if ("com.mivaro.mobile.epa".equals(context.getPackageName())) {
                terminalTypeBuilder.append("EPP");
            } else {
                terminalTypeBuilder.append("SN");
            }
            terminalType = terminalTypeBuilder.append("_ANDROID").toString();
        }

        headers.put("terminalType", terminalType);
        headers.put("apptoken", RiskTokenUtil.getInstance().getToken());
        return headers;
    }
}
