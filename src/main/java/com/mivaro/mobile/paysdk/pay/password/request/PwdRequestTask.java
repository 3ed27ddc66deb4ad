/*
 * Sends the password registration and jotPay switch requests as POST calls through RequestManager.
 * Their parameters are serialised to JSON with fastjson, passed through AesCipher.encrypt and
 * posted as the single "data" field. A "0000" response code calls the callback's onSuccess; any
 * other code calls onFailure with the server message. Network errors reach onFailure through
 * createErrorListener. The public callback must be assigned before either request is sent.
 */
package com.mivaro.mobile.paysdk.pay.password.request;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.BaseRequest;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.password.request.PwdRequestCallback;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;

import java.util.HashMap;
import java.util.Map;

public final class PwdRequestTask extends BaseRequest {

    /**
     * 回调
     */
    public PwdRequestCallback callback;

    /**
     * 密码设置请求回调
     */
    private Response.Listener<CashierResponse> registerListener = new Response.Listener<CashierResponse>() {
        @Override
        public final void onResponse(CashierResponse response) {
            // Unlike jotPayListener, this catches exceptions thrown while reading the response or
            // inside the callback and reports the fixed failure text instead.
            try {
                if ("0000".equals(response.getResponseCode())) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.getResponseMsg());
                }
            } catch (Exception e) {
                callback.onFailure("开通失败");
            }
        }
    };

    /**
     * 开通jotPay请求回调
     */
    private Response.Listener<CashierResponse> jotPayListener = new Response.Listener<CashierResponse>() {
        @Override
        public final void onResponse(CashierResponse response) {
            if ("0000".equals(response.getResponseCode())) {
                callback.onSuccess();
            } else {
                callback.onFailure(response.getResponseMsg());
            }
        }
    };

    /**
     * 当前注册参数需加密
     */
    public final void registerSimplePwd(Bundle bundle) {
        // Reads payOrderId, paymentSimplepwd and uuid from the bundle; a missing key yields a null
        // value in the map.
        String url = UrlConfig.getInstance().sdkServiceUrl + "simpwd/registSimplePwd.do?";
        Map<String, String> params = new HashMap<>();
        params.put("payOrderId", bundle.getString("payOrderId"));
        params.put("paymentSimplepwd", bundle.getString("paymentSimplepwd"));
        params.put("uuid", bundle.getString("uuid"));
        String enString = JSON.toJSONString(params);
        Map<String, String> postData = new HashMap<>();
        postData.put("data", AesCipher.encrypt(enString));
        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url, postData, registerListener, createErrorListener());
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 开通jotPay设置，参数需加密
     */
    public final void openJotPay(Bundle bundle) {
        String url = UrlConfig.getInstance().sdkServiceUrl + "user/jotPaySetting.do?";
        Map<String, String> params = new HashMap<>();
        params.put("openJotPay", bundle.getString("openJotPay"));
        String enString = JSON.toJSONString(params);
        Map<String, String> postData = new HashMap<>();
        // Only the encrypted JSON goes into the body, so the server receives the single "data"
        // parameter.
        postData.put("data", AesCipher.encrypt(enString));
        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url, postData, jotPayListener, createErrorListener());
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * 创建错误监听器
     *
     * @return ErrorListener
     */
    private Response.ErrorListener createErrorListener() {

        // A new error listener is created for each request. It dismisses the shared spinner, then
        // shows the message from VolleyErrorMessage as a toast and passes the same text to
        // onFailure.
        return new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                ProgressView.getInstance().dismissProgress();
                // A session timeout gets neither a toast nor a callback, so the caller's onFailure
                // does not run for it.
                if (!(error instanceof SessionTimeoutError)) {
                    String errorMessage = VolleyErrorMessage.getErrorMessage(error);
                    ToastUtil.showMessage(errorMessage);
                    callback.onFailure(errorMessage);
                }
            }
        };
    }
}
