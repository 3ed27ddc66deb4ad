/*
 * Converts a network task error into one integer code. It first checks for a null error, then for
 * an HTTP status of 100 or more, then for a typed timeout, and finally for the class of the
 * underlying exception's cause.
 */
package com.mivaro.service.ebuy.service.network;

import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.TimeoutErrorWithType;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 网络任务请求异常处理类
 *
 */
public class TaskErrorHandler {

    /**
     * 未知异常
     **/
    public static final int ERROR_UNKNOWN = 100;

    /**
     * 无法解析主机异常
     **/
    public static final int ERROR_UNKNOWN_HOST = 101;

    /**
     * ConnectTimeout异常
     **/
    public static final int ERROR_CONNECT_TIMEOUT = 102;

    /**
     * SocketTimeout异常
     **/
    public static final int ERROR_SOCKET_TIMEOUT = 103;

    /**
     * Socket异常
     **/
    public static final int ERROR_SOCKET_EXCEPTION = 104;

    /**
     * HTTP Host无法连接异常
     **/
    public static final int ERROR_HTTP_HOST_CONNECT_EXCEPTION = 105;

    /**
     * Connect异常
     **/
    public static final int ERROR_CONNECT_EXCEPTION = 199;

    /**
     * Returns the error's own status code when it is at least 100. Otherwise it maps the wrapped
     * error to one of the constants, with ERROR_UNKNOWN as the fallback.
     */
    public static int handleTaskError(SuningNetError error) {
        if (error == null) {
            return ERROR_UNKNOWN;
        } else if (error.statusCode >= 100) {
            return error.statusCode;
        } else {
            VolleyError volleyError = error.error;
            // A typed timeout is decided by its errorType field alone. Any other value than 1 is
            // reported as a socket timeout.
            if (volleyError instanceof TimeoutErrorWithType) {
                // error type 1 means a connect timeout
                return (((TimeoutErrorWithType) volleyError).errorType == 1) ? ERROR_CONNECT_TIMEOUT : ERROR_SOCKET_TIMEOUT;
            } else {
                Throwable cause = volleyError.getCause();
                // The order of the checks matters. HttpHostConnectException extends
                // ConnectException, and ConnectException extends SocketException, so each subclass
                // is tested before its parent. For example, a ConnectException cause yields 199
                // rather than 104.
                return cause == null ? ERROR_UNKNOWN : cause instanceof UnknownHostException ? ERROR_UNKNOWN_HOST :
                        cause instanceof HttpHostConnectException ? ERROR_HTTP_HOST_CONNECT_EXCEPTION :
                                (cause instanceof ConnectException ? ERROR_CONNECT_EXCEPTION :
                                        ((cause instanceof SocketException) ? ERROR_SOCKET_EXCEPTION : ERROR_UNKNOWN));
            }
        }
    }
}
