package com.mivaro.mobile.transfersdk.pay.common.net;

/**
 * Result callback of the transfer SDK's requests: the request classes hand it the parsed answer.
 */
public interface ResponseCallback<T> {

    void onResponse(T result);
}
