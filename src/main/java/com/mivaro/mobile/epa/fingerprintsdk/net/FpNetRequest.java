package com.mivaro.mobile.epa.fingerprintsdk.net;

import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;

/**
 * A request to the fingerprint-pay service (paytypeHandler.do); its answer is a NetworkBean.
 */
public class FpNetRequest extends NetworkBeanRequest<NetworkBean> {
    public FpNetRequest(String url, Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
