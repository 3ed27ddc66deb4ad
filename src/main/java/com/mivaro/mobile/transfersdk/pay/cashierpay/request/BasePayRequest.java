/*
 * Defines the contract for a payment request: a subclass sends one network call chosen by an
 * integer query type, takes its parameters from a Bundle and reports a ResultBean to the callback.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.request;

import android.os.Bundle;

import com.mivaro.mobile.transfersdk.pay.common.net.BaseErrorListener;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;

public abstract class BasePayRequest<T> extends BaseErrorListener{

    /**
     * 根据不同的状态发送不同的请求
     */
    public abstract void sendRequest(Bundle params, int queryType, ResponseCallback<ResultBean> callback, final Class<T> responseClass);
}
