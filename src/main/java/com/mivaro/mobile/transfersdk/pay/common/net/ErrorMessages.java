/*
 * Maps a Volley failure to a user-facing string from the SDK's resources, testing the narrowest
 * types first. Server and auth failures include the HTTP status code when a response is present. A
 * re-login error yields an empty string plus a debug log, and anything unrecognised, including
 * null, gets the slow-network text.
 */
package com.mivaro.mobile.transfersdk.pay.common.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;

/**
 * 统一错误处理
 */
public class ErrorMessages {

    private static final String TAG = ErrorMessages.class.getSimpleName();

    public static String getErrorMessage(final Object error) {
        String errorMessage = "";
        // Order matters: in Volley, NoConnectionError is a subtype of NetworkError, so it must be
        // tested before the broader NetworkError branch or it would never match.
        if (error instanceof TimeoutError) {
            errorMessage = ResUtil.getString(R.string.paysdk_netWorkTimeOut);
        } else if (error instanceof NoConnectionError) {
            errorMessage = ResUtil.getString(R.string.paysdk_no_internet);
        } else if (error instanceof NetworkError) {
            errorMessage = ResUtil.getString(R.string.paysdk_networkerror);
        } else if (error instanceof ParseError) {
            errorMessage = ResUtil.getString(R.string.paysdk_network_response_parse_error);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            CashierApplication.getInstance();
            NetworkResponse response = ((VolleyError) error).networkResponse;
            if (null != response) {
                // For example, a 503 reply formats the generic server-error template with 503.
                int code = response.statusCode;
                errorMessage = String.format(
                        ResUtil.getString(R.string.paysdk_generic_server_error),
                        code);
            } else {
                // There is no response to read a code from, so this falls back to the
                // network-error text.
                errorMessage = ResUtil.getString(R.string.paysdk_networkerror);
            }
        } else if (error instanceof NeedLogonError) {
            // errorMessage stays empty here, and BaseErrorListener never toasts this type anyway.
            EpaLog.debugLogWithTag(TAG, "sdk cookie or session lose");
        } else {
            errorMessage = ResUtil.getString(R.string.paysdk_slow_network_speed);
        }

        return errorMessage;
    }
}
