/*
 * Maps a Volley error to a user-facing string from the SDK's resources, which BaseRequest shows as
 * a toast. Types are tested in order and the first match wins, with an empty string for
 * SessionTimeoutError.
 */
package com.mivaro.mobile.paysdk.kernel.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.helper.ResourceUtils;

/**
 * 封装异常信息
 */
public class VolleyErrorMessage {
    private static final String TAG = VolleyErrorMessage.class.getSimpleName();

    public static String getErrorMessage(Object error) {

        String resultError = "";

        if (error instanceof TimeoutError) {
            resultError = ResourceUtils.getString(R.string.paysdk_netWorkTimeOut);
        } else if (error instanceof NoConnectionError) {
            resultError = ResourceUtils.getString(R.string.paysdk_no_internet);
        } else if (error instanceof NetworkError) {
            resultError = ResourceUtils.getString(R.string.paysdk_networkerror);
        } else if (error instanceof ParseError) {
            resultError = ResourceUtils.getString(R.string.paysdk_network_response_parse_error);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            PayKernelApplication.getInstance();
            // With a network response, the status code, e.g. 500, is formatted into the generic
            // server-error text; without one the general network-error text is used.
            NetworkResponse response = ((VolleyError) error).networkResponse;
            if (response != null) {
                int statusCode = response.statusCode;
                resultError = String.format(ResourceUtils.getString(R.string.paysdk_generic_server_error), statusCode);
            } else {
                resultError = ResourceUtils.getString(R.string.paysdk_networkerror);
            }
        } else if (error instanceof SessionTimeoutError) {
            Logger.logDebug(TAG, "sdk cookie or session lose");
        } else {
            // Any other error, including non-Volley objects and null, falls back to the
            // slow-network message.
            resultError = ResourceUtils.getString(R.string.paysdk_slow_network_speed);
        }

        return resultError;
    }
}
