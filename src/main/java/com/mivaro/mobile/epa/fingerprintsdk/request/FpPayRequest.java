/*
 * Sends the three server calls used to turn on fingerprint payment and dispatches each reply to
 * the caller's callbacks. requestRiskCheck asks whether a password step is needed,
 * openFingerprintPayInit sends the password token and its type, and openFingerprintPayVerify sends
 * a signed message to complete opening. Each method builds a JSON payload of device and IFAA
 * identifiers, URL-encodes it with a service name onto the configured pay URL and queues an
 * FpNetRequest. Each listener dismisses the shared progress dialog before handing the reply to a
 * matching private handler, which treats response code "0000" as success. The class keeps no state
 * and does not enforce the order of these calls.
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
import com.mivaro.mobile.epa.fingerprintsdk.net.OpenInitResponse;
import com.mivaro.mobile.epa.fingerprintsdk.net.OpenVerifyResponse;
import com.mivaro.mobile.epa.fingerprintsdk.net.RiskCheckResponse;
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
 * 开通指纹支付接口请求
 */
public class FpPayRequest {

    /** 风控回调 */
    public interface RiskCallback {
        /**
         * needPwd and spwdType come from the risk-check response, and only when its code is
         * "0000".
         */
        void onResult(boolean needPwd, String spwdType);
    }

    /** 开通初始化成功回调 */
    public interface PayCallback {
        /**
         * Called with the data field of the init reply, and only when its code is "0000".
         */
        void onSuccess(String spwdTk);
    }

    /** 开通结果校验成功回调 */
    public interface VerifyCallback {
        /**
         * Carries no value; it fires only when the verify reply's code is "0000".
         */
        void onSuccess();
    }

    /** 失败回调 */
    public interface PayErrorCallback {
        /**
         * All three handlers report a non-"0000" reply here, and report a missing reply as an
         * empty code with "no_data".
         */
        void serviceError(String code, String message);
        /**
         * Called from every request method's error listener, after the progress dialog has been
         * dismissed.
         */
        void networkError(String message);
        /**
         * Raised only by handleOpenInitResponse, when a non-"0000" init reply has riskFlag "1"; in
         * that case serviceError is skipped.
         */
        void riskRequired(String message);
    }

    /**
     * 开通指纹支付初始化接口
     * @param outBizNo 交易流水号
     * @param authType 认证方式
     * @param ifaaSimVers 指纹版本信息
     * @param fpToken spwd参数
     * @param pwdType 输入密码类型
     * @param payCallback 开通初始化成功回调
     * @param errorCallback 执行失败回调
     */
    public void openFingerprintPayInit(final String outBizNo, final int authType, final String ifaaSimVers, final String fpToken, final String pwdType,
                                       final PayCallback payCallback, final PayErrorCallback errorCallback) {
        // The query string is appended to this prefix with nothing in between.
        final String url = FpEnvConfig.getInstance().fpPayUrl;

        // 请求URL
        List<BasicNameValuePair> nvps = new ArrayList<>();
        // The service name goes in before the try block, so a failure while building the payload
        // still leaves it in the request.
        nvps.add(new BasicNameValuePair("service", "openFingerprintPayInit"));

        try{
            Map<String, String> params = new HashMap<>();
            params.put("authType", String.valueOf(authType));
            params.put("deviceId", FpPayParams.getDeviceId());
            params.put("ifaaDeviceId", FpProxyUtils.getInstance().getIfaaDeviceId());
            params.put("ifaaVersion", ifaaSimVers);
            params.put("outBizNo", FpProxyUtils.getInstance().getOutBizNo());
            // pwdType and spwd are sent only by this init call, not by the risk check or the
            // verify call.
            params.put("pwdType", pwdType);
            params.put("spwd", fpToken);

            // This object holds the real spwd value and is the one that is sent; the copy below
            // exists only for the log.
            JSONObject jsonObject = new JSONObject(params);
            // 日志中不输出密码
            JSONObject logObject = new JSONObject(params);
            logObject.put("spwd", "***");
            KeyboardLog.debug("sendOpenInitReq jsonObject："+logObject);
            // If any step above throws, this line is skipped and the request goes out carrying
            // only the service parameter.
            nvps.add(new BasicNameValuePair("data", jsonObject.toString()));
        } catch(Exception e){
            KeyboardLog.logThrowable( e);
        }
        // The result has the form service=openFingerprintPayInit&data=... with the JSON
        // percent-encoded as UTF-8.
        String reqUrl = url + URLEncodedUtils.format(nvps, "UTF-8");

        FpNetRequest request = new FpNetRequest(
                reqUrl,
                new Response.Listener<NetworkBean>() {

                    @Override
                    public void onResponse(NetworkBean response) {
                        // The dialog is dismissed before the reply is judged, so it closes on both
                        // success and failure.
                        ProgressDialogManager.getInstance().dismissProgress();
                        handleOpenInitResponse(response,payCallback,errorCallback);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogManager.getInstance().dismissProgress();
                        // A null errorCallback means network failures are dropped after the dialog
                        // closes.
                        if(errorCallback!=null){
                            errorCallback.networkError(VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // The tag "sendOpenInitReq" labels this request in the shared queue.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendOpenInitReq", false);
    }

    /**
     * 处理风控响应
     * @param response 响应报文
     * @param riskCallback 处理风控检查请求响应的回调
     * @param errorCallback 执行失败回调
     */
    private void handleRiskResponse(NetworkBean response, RiskCallback riskCallback, PayErrorCallback errorCallback) {
        // A missing bean or body becomes serviceError("", "no_data") and the risk callback is
        // never called.
        if (response != null && response.result != null) {
            RiskCheckResponse res = new RiskCheckResponse(response.result);
            // On "0000", needPwd and spwdType are taken from the parsed reply; any other code goes
            // to serviceError and riskRequired is not used.
            if ("0000".equals(res.responseCode)) {
                if(riskCallback!=null){
                    riskCallback.onResult(res.needPwd,res.spwdType);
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
    /**
     * 风控请求接口
     * @param ifaaSimVers 指纹版本信息
     * @param riskCallback 处理风控检查请求响应的回调
     * @param errorCallback 执行失败回调
     */
    public void requestRiskCheck(final String ifaaSimVers,final RiskCallback riskCallback, final PayErrorCallback errorCallback) {
        // This call uses the same pay URL as the init and verify calls; only the service name
        // tells the server which operation is meant.
        final String url = FpEnvConfig.getInstance().fpPayUrl;

        // 请求URL
        List<BasicNameValuePair> nvps = new ArrayList<>();
        // The risk check is sent under the service name openFingerprintPayNeedSpwd.
        nvps.add(new BasicNameValuePair("service", "openFingerprintPayNeedSpwd"));

        try{
            Map<String, String> params = new HashMap<>();

            // Unlike the other two calls, this payload has no authType, password type or token,
            // only device, IFAA and business identifiers.
            params.put("deviceId", FpPayParams.getDeviceId());
            params.put("ifaaDeviceId", FpProxyUtils.getInstance().getIfaaDeviceId());
            params.put("ifaaVersion", ifaaSimVers);
            params.put("outBizNo", FpProxyUtils.getInstance().getOutBizNo());

            JSONObject jsonObject = new JSONObject(params);
            KeyboardLog.debug("sendRiskReq jsonObject："+jsonObject);
            nvps.add(new BasicNameValuePair("data", jsonObject.toString()));
        } catch(Exception e){
            KeyboardLog.logThrowable( e);
        }
        String reqUrl = url + URLEncodedUtils.format(nvps, "UTF-8");

        FpNetRequest request = new FpNetRequest(
                reqUrl,
                new Response.Listener<NetworkBean>() {

                    @Override
                    public void onResponse(NetworkBean response) {
                        // The dialog is dismissed before the reply is judged, on success and on
                        // failure alike.
                        ProgressDialogManager.getInstance().dismissProgress();
                        handleRiskResponse(response,riskCallback,errorCallback);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogManager.getInstance().dismissProgress();
                        if(errorCallback!=null){
                            errorCallback.networkError(VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // The tag "sendRiskReq" labels this request in the queue.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendRiskReq", false);
    }
    /**
     * 处理开通免密验证响应
     * @param response 响应报文
     * @param verifyCallback 处理免密请求响应的回调
     * @param errorCallback 执行失败回调
     */
    private void handleOpenVerifyResponse(NetworkBean response, VerifyCallback verifyCallback, PayErrorCallback errorCallback) {
        // A missing bean or body is reported as serviceError("", "no_data").
        if (response != null && response.result != null) {
            OpenVerifyResponse res = new OpenVerifyResponse(response.result);
            // Only "0000" ends opening successfully; a non-"0000" reply here never becomes
            // riskRequired, even if it carries a risk flag.
            if ("0000".equals(res.responseCode)) {
                //最终开通成功
                if(verifyCallback!=null){
                    verifyCallback.onSuccess();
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

    /**
     * 开通指纹支付验证接口
     * @param signServer 签名
     * @param outBizNo 交易流水号
     * @param authType 认证方式
     * @param ifaaSimVers 指纹版本信息
     * @param signDevices 签名
     * @param verifyCallback 处理免密请求响应的回调
     * @param errorCallback 执行失败回调
     */
    public void openFingerprintPayVerify(final String signServer, final String outBizNo, final int authType,
                                         final String ifaaSimVers, final String signDevices, final VerifyCallback verifyCallback, final PayErrorCallback
                                                 errorCallback) {
        // The verify call shares its URL prefix with the other two calls.
        final String url = FpEnvConfig.getInstance().fpPayUrl;

        // 请求URL
        List<BasicNameValuePair> nvps = new ArrayList<>();
        // The verify step is sent under the service name openFingerprintPay.
        nvps.add(new BasicNameValuePair("service", "openFingerprintPay"));

        try{
            Map<String, String> params = new HashMap<>();
            params.put("authType", String.valueOf(authType));
            params.put("deviceId", FpPayParams.getDeviceId());
            params.put("ifaaDeviceId", FpProxyUtils.getInstance().getIfaaDeviceId());
            params.put("ifaaVersion", ifaaSimVers);
            params.put("outBizNo", FpProxyUtils.getInstance().getOutBizNo());
            // signServer is sent under the key "message"; signDevices does not go into this
            // payload.
            params.put("message", signServer);

            JSONObject jsonObject = new JSONObject(params);
            KeyboardLog.debug("sendOpenVerifyReq jsonObject："+jsonObject);
            nvps.add(new BasicNameValuePair("data", jsonObject.toString()));
        } catch(Exception e){
            KeyboardLog.logThrowable( e);
        }
        String reqUrl = url + URLEncodedUtils.format(nvps, "UTF-8");

        FpNetRequest request = new FpNetRequest(
                reqUrl,
                new Response.Listener<NetworkBean>() {

                    @Override
                    public void onResponse(NetworkBean response) {
                        // The dialog closes before handleOpenVerifyResponse picks the callback.
                        ProgressDialogManager.getInstance().dismissProgress();
                        handleOpenVerifyResponse(response,verifyCallback,errorCallback);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogManager.getInstance().dismissProgress();
                        if(errorCallback!=null){
                            errorCallback.networkError(VolleyErrorHelper.getMessage(error));
                        }
                    }
                });

        // The tag "sendOpenVerifyReq" labels this request in the queue.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendOpenVerifyReq", false);
    }

    /**
     * 处理开通初始化响应
     * @param response 响应整体报文
     * @param payCallback 处理免密请求响应的回调
     * @param errorCallback 执行失败回调
     */
    private void handleOpenInitResponse(NetworkBean response,  PayCallback payCallback, PayErrorCallback errorCallback) {
        // A missing bean or body gives serviceError("", "no_data") and does not check for the risk
        // flag.
        if (response != null && response.result != null) {
            OpenInitResponse res = new OpenInitResponse(response.result);
            // On "0000", the reply's data is handed to payCallback; for example, a data value
            // "abc" arrives as onSuccess("abc").
            if ("0000".equals(res.responseCode)) {
                if(payCallback!=null){
                    payCallback.onSuccess(res.data);
                }
            } else {
                if(errorCallback!=null){
                    // A failed reply with riskFlag "1" is routed to riskRequired with only the
                    // message, and its response code is not passed on.
                    if("1".equals(res.riskFlag)){
                        //评估系统风控
                        errorCallback.riskRequired(res.responseMsg);
                    }else{
                        // Any other riskFlag value, null included, reports the code and message as
                        // a plain service error.
                        errorCallback.serviceError(res.responseCode,res.responseMsg);
                    }
                }
            }
        } else {
            if(errorCallback!=null){
                errorCallback.serviceError("","no_data");
            }
        }
    }
}
