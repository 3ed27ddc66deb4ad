/*
 * Maps each Volley error class to a fixed Chinese message for the user, testing the specific
 * classes first and using a generic text for any other VolleyError.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a Volley failure into a text for the user.
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "网络连接超时，请稍后再试";
        } else if (error instanceof NoConnectionError) {
            return "网络未连接，请检查网络设置";
        } else if (error instanceof ParseError) {
            return "数据解析错误，请稍后再试";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            if (error.networkResponse != null) {
                return "服务器错误(" + error.networkResponse.statusCode + ")，请稍后再试";
            }
            return "网络异常，请稍后再试";
        } else if (error instanceof NetworkError) {
            return "网络异常，请稍后再试";
        }
        return "网络不给力，请稍后再试";
    }
}
