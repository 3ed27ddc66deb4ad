/*
 * Sends loan-protocol URL queries using the same build, encrypt and queue pattern as the other
 * cashier helpers. sendNetRequest routes request code 1035 to a request whose body holds only the
 * AES-encrypted userNo, posted to loanPay/queryLoanProtocolUrl.do. sendNetRequestWithErrorListener
 * posts an RSA-encrypted, URL-encoded body to frontCashier/queryLoanProtocolUrl.do and reports
 * failures to the caller's listener. That body holds order, device, risk-control and platform data
 * plus a generated client key. Both paths queue a CashierBeanRequest on RequestManager tagged with
 * this helper and route successes through getRequestObserver.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.RsaEncryptor;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 贷款协议查询网络请求工厂类
 */
public class SdkProtocolQueNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String TAG = "SdkProtocolQueNetHelper";
    /**
     * Fixed when the class is initialised, as in the other helpers; later changes to UrlConfig are
     * not seen here.
     */
    private static final String sdkServiceUrl = UrlConfig.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle mBundle, int requestCode, UpdateCallback<CashierResponse> mUpdateCallback, Class<T> responseClass) {
        // Only 1035 is handled; other codes send nothing and never call back.
        switch (requestCode) {
            case 1035:
                loanProtocolNetRequest(mBundle, mUpdateCallback, responseClass);
                break;
            default:
                break;
        }
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle mBundle, int requestCode, UpdateCallback<CashierResponse> mUpdateCallback, Response.ErrorListener mErrorListener, Class<T> responseClass) {
        // Returns null and sends no request; the caller-supplied listener path is
        // sendNetRequestWithErrorListener below.
        return null;
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle mBundle, int requestCode, UpdateCallback<CashierResponse> mUpdateCallback, Response.ErrorListener mErrorListener, Class<T> responseClass) {
        String url = sdkServiceUrl + "frontCashier/queryLoanProtocolUrl.do?";
        StringBuilder parentStr = new StringBuilder();
        Map<String, Object> authInfoMap = new HashMap<>();
        parentStr.append("{");
        authInfoMap.put("orderInfo", mBundle.getString("orderInfo"));
        parentStr.append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo"))
                .append(",");
        // deviceInfoMap and riskCtlInfoMap come from the base builder and take nothing from the
        // Bundle; only platFormInfoMap reads mBundle.
        parentStr.append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject("02", "platformType"))
                .append(",")
                .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(mBundle), "platformInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(AesCipher.generateKey(), "clientKey"));
        parentStr.append("}");
        // the parameters carry the client key, so they are not logged
        LogUtils.i("kira1", "channel request param built");
        String requestStr = parentStr.toString();

        CashierBeanRequest cashierBeanRequest = null;
        Map<String, String> mapParams = new HashMap<>();
        try {
            // RSA with the configured public key, then URL-encoding as UTF-8, the same encoding as
            // the pengHua show-cashier request.
            mapParams.put("data", URLEncoder.encode(RsaEncryptor.encryptRsa(requestStr, UrlConfig.getInstance().publicKey), "UTF-8"));
            cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url, mapParams, getRequestObserver(mUpdateCallback, responseClass), mErrorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            // On failure the caller's listener, when non-null, gets the exception as a
            // VolleyError, and the method returns before anything is queued.
            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(new VolleyError(e));
            }
            return;
        }
        LogUtils.i("kira1", "channel request param url: " + url);
        // Tagged with this helper instance, like every request this class queues.
        RequestManager.getInstance().addRequestWithTag(cashierBeanRequest, this);
    }


    /**
     * 发送贷款协议查询请求
     */
    private void loanProtocolNetRequest(final Bundle mBundle, final UpdateCallback<CashierResponse> mUpdateCallback, Class<T> responseClass) {
        StringBuilder parentStr = new StringBuilder();
        parentStr.append("{");
        // userNo is the only field, so the body is a single key-value pair inside braces.
        parentStr.append(JsonUtils.buildJsonParamByStrObject(mBundle.getString("userNo"),
                "userNo"));
        parentStr.append("}");

        LogUtils.i("kira", "payment request param:" + parentStr.toString());
        String requestStr = parentStr.toString();

        Map<String, String> mapParams = new HashMap<>();
        CashierBeanRequest cashierBeanRequest = null;
        try {
            // The short body is AES-encrypted through AesCipher.encrypt and is not URL-encoded,
            // unlike the RSA path above.
            mapParams.put("data", AesCipher.encrypt(requestStr));
            cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, sdkServiceUrl + "loanPay/queryLoanProtocolUrl.do?", mapParams,
                    getRequestObserver(mUpdateCallback, responseClass),
                    handlerErrorListener(mUpdateCallback));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        RequestManager.getInstance().addRequestWithTag(cashierBeanRequest, this);
    }


    /**
     * Dismisses the shared progress view, then logs a SessionTimeoutError or toasts the message
     * for any other error. The callback is captured but not invoked.
     */
    private Response.ErrorListener handlerErrorListener(final UpdateCallback<CashierResponse> mUpdateCallback) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
            }
        };
        return mErrorListener;
    }
}
