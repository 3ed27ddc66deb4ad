package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * Volley网络层<br>
 * The stack follows no redirects; a 3xx answer comes back as a {@link ServerError} that carries the
 * response with its Location header, which the task's onRedirect then handles.
 */
public class SuningNetwork extends BasicNetwork {

    public SuningNetwork(HttpStack httpStack) {
        super(httpStack);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            return super.performRequest(request);
        } catch (VolleyError error) {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.statusCode >= 300 && response.statusCode < 400
                    && !(error instanceof ServerError)) {
                throw new ServerError(response);
            }
            throw error;
        }
    }
}
