/*
 * Wraps a Volley error and sorts it into one error type when it is constructed. The type is
 * decided from the error's class and from whether a response came back. The status code and type
 * are final after that.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 网络请求的错误：HTTP状态码、Volley错误与错误类型
 */
public class SuningNetError {
    /** 无错误类型 */
    public static final int ERROR_TYPE_NONE = 0;
    /** 网络不通（连接、超时） */
    public static final int ERROR_TYPE_NETWORK = 1;
    /** 服务端返回非2xx */
    public static final int ERROR_TYPE_SERVER = 2;
    /** 返回内容无法解析 */
    public static final int ERROR_TYPE_PARSE = 3;

    /** HTTP status, or -1 when no response came */
    public final int statusCode;
    /** the Volley error behind it */
    public final VolleyError error;
    /** one of ERROR_TYPE_* */
    public final int errorType;

    public SuningNetError(VolleyError error) {
        this.error = error;
        // A null error is accepted and yields status -1 and ERROR_TYPE_NONE.
        NetworkResponse response = error == null ? null : error.networkResponse;
        this.statusCode = response == null ? -1 : response.statusCode;
        // The order matters. A ParseError counts as a parse error even when it carries a response.
        // Any other error that has a response, such as a 404, counts as a server error.
        if (error instanceof ParseError) {
            errorType = ERROR_TYPE_PARSE;
        } else if (response != null) {
            errorType = ERROR_TYPE_SERVER;
        } else if (error instanceof TimeoutError || error != null) {
            errorType = ERROR_TYPE_NETWORK;
        } else {
            errorType = ERROR_TYPE_NONE;
        }
    }

    public String getMessage() {
        if (error == null) {
            return "";
        }
        String message = error.getMessage();
        // Falls back to the error's string form when it carries no message.
        return message == null ? String.valueOf(error) : message;
    }

    @Override
    public String toString() {
        return "SuningNetError{statusCode=" + statusCode + ", errorType=" + errorType + ", error=" + error + "}";
    }
}
