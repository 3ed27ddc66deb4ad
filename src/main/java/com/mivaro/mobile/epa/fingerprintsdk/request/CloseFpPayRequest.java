/*
 * Sends the request that turns off fingerprint payment for this device and routes the server's
 * reply to the caller's callbacks. closeFingerprintPay gathers the auth type and the device and
 * IFAA identifiers into a JSON object. It URL-encodes that object, together with a fixed service
 * name, onto the configured pay URL and queues an FpNetRequest on the shared Volley queue. A
 * transport failure goes straight to networkError, while a delivered reply passes through
 * handleResponse, which picks success or serviceError by its response code. The class has no
 * fields, so one instance can send any number of requests.
 */
package com.mivaro.mobile.epa.fingerprintsdk.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.KeyboardLog;
import com.mivaro.mobile.epa.fingerprintsdk.common.FpEnvConfig;
import com.mivaro.mobile.epa.fingerprintsdk.net.CloseFpPayResponse;
import com.mivaro.mobile.epa.fingerprintsdk.net.FpNetRequest;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpPayParams;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 关闭免密请求
 */
public class CloseFpPayRequest {

    /** 成功回调 */
    public interface SuccessCallback {
        /**
         * Called with the data field of the parsed reply, and only when its response code is
         * exactly "0000".
         */
        void callback(String result);
    }

    /** 失败回调 */
    public interface ErrorCallback {
        /**
         * Gets the server's code and message, or an empty code with "no_data" when no reply body
         * arrived.
         */
        void serviceError(String code, String message);
        /**
         * Gets the text VolleyErrorHelper builds from the VolleyError.
         */
        void networkError(String message);
    }

    /**
     * 发送关闭免密请求
     * @param authType 认证方式
     * @param ifaaSimVers ifaa版本信息
     * @param successCallback 成功回调
     * @param errorCallback 失败回调
     */
    public void closeFingerprintPay(final int authType, final String ifaaSimVers,final String
            outBizNo,
                                    final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        // The encoded parameters are appended to this prefix with no separator, so any "?" must
        // already be part of this value.
        final String url = FpEnvConfig.getInstance().fpPayUrl;

        // 请求URL
        List<BasicNameValuePair> nvps = new ArrayList<>();
        // The service name is added before the try block, so it is sent even when building the
        // data parameter fails.
        nvps.add(new BasicNameValuePair("service", "closeFingerprintPay"));

        // If building the payload throws, the exception is only logged and the request still goes
        // out without a "data" parameter.
        try{
            Map<String, String> params = new HashMap<>();
            params.put("authType", String.valueOf(authType));
            params.put("deviceId", FpPayParams.getDeviceId());
            params.put("ifaaDeviceId", FpProxyUtils.getInstance().getIfaaDeviceId());
            params.put("ifaaVersion", ifaaSimVers);
            params.put("outBizNo", FpProxyUtils.getInstance().getOutBizNo());
            JSONObject jsonObject = new JSONObject(params);
            KeyboardLog.debug("jsonObject："+jsonObject);
            nvps.add(new BasicNameValuePair("data", jsonObject.toString()));
        } catch(Exception e){
            KeyboardLog.logThrowable( e);
        }
        // format joins the pairs as service=closeFingerprintPay&data=... and UTF-8 percent-encodes
        // the JSON, so braces, quotes and colons arrive escaped.
        String reqUrl = url + URLEncodedUtils.format(nvps, "UTF-8");

        KeyboardLog.info("sendCloseFpPayReq", "url:"+reqUrl);

        FpNetRequest request = new FpNetRequest(
                reqUrl,
                new Response.Listener<NetworkBean>() {

                    @Override
                    public void onResponse(NetworkBean response) {
                        // Every reply the queue delivers, empty or not, is judged in
                        // handleResponse rather than here.
                        handleResponse(response,successCallback,errorCallback);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With a null errorCallback, a network failure is dropped without any
                        // notice.
                        if(errorCallback!=null){
                            errorCallback.networkError(VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // The tag "sendCloseFpPayReq" labels this request in the shared queue.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendCloseFpPayReq", false);
    }

    /**
     * 处理响应
     * @param response 响应报文
     * @param successCallback 成功回调
     * @param errorCallback 执行失败
     */
    private void handleResponse(NetworkBean response,  SuccessCallback successCallback, ErrorCallback errorCallback) {
        // A missing bean or body is reported as serviceError("", "no_data"), so the success
        // callback never runs.
        if (response != null && response.result != null) {
            CloseFpPayResponse res = new CloseFpPayResponse(response.result);
            // Only an exact "0000" counts as success; any other code, null included, is passed on
            // with the server's message.
            if ("0000".equals(res.responseCode)) {
                if(successCallback!=null){
                    successCallback.callback(res.data);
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
