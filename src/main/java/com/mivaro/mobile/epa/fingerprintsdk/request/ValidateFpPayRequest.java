/*
 * Sends the request that starts a fingerprint payment check for the current device and routes the
 * reply to the caller's callbacks. validateFingerprintPayInit puts the deal type and the device
 * and IFAA identifiers into a JSON payload. It URL-encodes the payload with the service name onto
 * the configured pay URL, logs the URL and queues an FpNetRequest on the shared Volley queue. Both
 * listeners dismiss the shared progress dialog first; a transport failure then goes to
 * networkError, while a delivered reply goes to handleValidateResponse, which picks success or
 * serviceError by response code. The class has no fields.
 */
package com.mivaro.mobile.epa.fingerprintsdk.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.KeyboardLog;
import com.mivaro.mobile.epa.fingerprintsdk.common.FpEnvConfig;
import com.mivaro.mobile.epa.fingerprintsdk.net.FpNetRequest;
import com.mivaro.mobile.epa.fingerprintsdk.net.ValidateInitResponse;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpPayParams;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.fingerprintsdk.view.ProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 发送验证免密支付请求
 */
public class ValidateFpPayRequest {

    /** 成功回调 */
    public interface ValidateCallback {
        /**
         * Called with the data field of the reply, and only when its code is "0000".
         */
        void onSuccess(String spwdTk);
    }

    /** 失败回调 */
    public interface ValidateErrorCallback {
        /**
         * Gets the server's code and message, or an empty code with "no_data" when no reply body
         * arrived.
         */
        void serviceError(String code, String message);
        void networkError(String message);
    }

    /**
     * 发送验证免密支付请求
     * @param orderId 订单号
     * @param dealType 认证方式
     * @param ifaaSimVers 指纹版本信息
     * @param validateCallback 处理请求响应的回调
     * @param errorCallback 执行失败回调
     */
    public void validateFingerprintPayInit(final String orderId, final int dealType, final String ifaaSimVers,
                                           final ValidateCallback validateCallback, final ValidateErrorCallback errorCallback) {


        // The encoded parameters are appended to this prefix with no separator in between.
        final String url = FpEnvConfig.getInstance().fpPayUrl;

        // 请求URL
        List<BasicNameValuePair> nvps = new ArrayList<>();
        // The service name is added before the try block, so it is still sent if building the
        // payload fails.
        nvps.add(new BasicNameValuePair("service", "validateFingerprintPayInit"));

        // If building the payload throws, the exception is only logged and the request goes out
        // with just the service parameter.
        try{
            Map<String, String> params = new HashMap<>();
            // dealType is sent under the key "authType", the same key the other fingerprint calls
            // use.
            params.put("authType", String.valueOf(dealType));
            params.put("deviceId", FpPayParams.getDeviceId());
            params.put("ifaaDeviceId", FpProxyUtils.getInstance().getIfaaDeviceId());
            params.put("ifaaVersion", ifaaSimVers);
            params.put("outBizNo", FpProxyUtils.getInstance().getOutBizNo());

            JSONObject jsonObject = new JSONObject(params);
            KeyboardLog.debug("sendVerifyFpInitReq jsonObject："+jsonObject);
            nvps.add(new BasicNameValuePair("data", jsonObject.toString()));
        } catch(Exception e){
            KeyboardLog.logThrowable( e);
        }
        // The result has the form service=validateFingerprintPayInit&data=... with the JSON
        // percent-encoded as UTF-8.
        String reqUrl = url + URLEncodedUtils.format(nvps, "UTF-8");

        KeyboardLog.info("sendVerifyFpInitReq", "url:"+reqUrl);

        FpNetRequest request = new FpNetRequest(
                reqUrl,
                new Response.Listener<NetworkBean>() {

                    @Override
                    public void onResponse(NetworkBean response) {
                        // The dialog is dismissed before the reply is judged, so it closes
                        // whichever callback follows.
                        ProgressDialogManager.getInstance().dismissProgress();
                        handleValidateResponse(response,validateCallback,errorCallback);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogManager.getInstance().dismissProgress();
                        // A null errorCallback means a network failure is dropped after the dialog
                        // closes.
                        if(errorCallback!=null){
                            errorCallback.networkError(VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // The tag "sendVerifyFpInitReq" labels this request in the shared queue.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendVerifyFpInitReq", false);
    }

    /**
     * 处理响应
     * @param response 响应报文
     * @param validateCallback 处理免密请求响应的回调
     * @param errorCallback 执行失败回调
     */
    private void handleValidateResponse(NetworkBean response, ValidateCallback validateCallback, ValidateErrorCallback errorCallback) {
        // A missing bean or body is reported as serviceError("", "no_data") and the success
        // callback does not run.
        if (response != null && response.result != null) {
            ValidateInitResponse res = new ValidateInitResponse(response.result);
            // Only an exact "0000" counts as success; any other code, null included, goes to
            // serviceError with the server's message.
            if ("0000".equals(res.responseCode)) {
                if(validateCallback!=null){
                    validateCallback.onSuccess(res.data);
                }
            } else {
                if(errorCallback!=null){
                    errorCallback.serviceError(res.responseCode,res.responseMsg);
                }
            }
        } else {
            if(errorCallback!=null){
                errorCallback.serviceError("","no_data");
            }
        }
    }
}
