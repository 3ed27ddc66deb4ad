/*
 * Builds the monitor report body for one order, encrypts it into a single "data" form field and
 * queues it with the shared RequestManager, tagged with this request. A null order id sends
 * nothing.
 */
package com.mivaro.mobile.paysdk.kernel.monitor.request;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.kernel.config.UrlConfig;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.FormJsonRequest;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MonitorReportRequest extends BaseRequest {
    /**
     * Read once when the class loads, so later changes to sdkServiceUrl do not affect this
     * request.
     */
    private static final String baseUrl = UrlConfig.getInstance().sdkServiceUrl;

    public final void send(final String orderId, final ArrayList<Object> list) {

        if ( null == orderId ) {
            return;
        }

        FormJsonRequest req = null;

        StringBuilder text = new StringBuilder();
        text.append("{");
        // toJSONString quotes and escapes the id, so A1 is written as "A1" including the quotes.
        text.append("\"payOrderId\":" + JSON.toJSONString(orderId));
        text.append(",");
        // ArrayList.toString wraps the elements as "[e1, e2]"; since each element is a JSON object
        // string, the result is a JSON array, for example
        // {"payOrderId":"A1","monitorDetails":[{...}, {...}]}.
        text.append("\"monitorDetails\":" + list.toString());
        text.append("}");
        Logger.logInfo("mira", "payment request param:" + text.toString());
        final String param = text.toString();
        Map<String, String> params = new HashMap<>();
        try {
            // The whole plaintext body is encrypted into one parameter; a failure in encryption or
            // request building is only logged.
            params.put("data", AesCipher.encrypt(param));
            req = new FormJsonRequest(baseUrl + "monitor/monitorStatistic.do?", params, null, null);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }

        RequestManager.getInstance().addRequestWithTag(req, this);
    }
}
