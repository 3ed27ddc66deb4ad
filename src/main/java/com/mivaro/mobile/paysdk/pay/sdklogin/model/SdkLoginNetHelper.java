/*
 * Turns a numeric request type into one of four login-related POST requests. Each builder writes a
 * JSON object by hand with JsonUtils, encrypts it with AesCipher, URL-encodes the ciphertext as
 * UTF-8, and places it under a single "data" form field. It then queues a CashierBeanRequest
 * through RequestManager, tagged with this helper. Successful responses go through the inherited
 * getRequestObserver to the caller's UpdateCallback. Error handling differs per request: bind only
 * toasts and dismisses the progress view, SMS and login also forward the error to the callback,
 * and the risk check uses its own listener that forwards but leaves the progress view alone.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.model;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.JsonUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求帮助类
 */
public class SdkLoginNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    static final String TAG = SdkLoginNetHelper.class.getSimpleName();

    /**
     * 环境配置URL
     */
    private static final String baseUrl = UrlConfig.getInstance().sdkServiceUrl;

    /**
     * 请求统一入口
     *
     * @param bundle        请求参数
     * @param type          请求类型
     * @param callback      回调
     * @param responseClass 解析类
     */
    @Override
    public void sendNetRequest(Bundle bundle, int type, UpdateCallback<CashierResponse> callback, Class<T> responseClass) {
        // Types 1019 and 1021 share one builder and differ only in the isAccount flag. Any type
        // not listed falls to the empty default, so no request is sent and the callback is never
        // called.
        switch (type) {
            case 1020:
                sendLoginSms(bundle, callback, responseClass);
                break;
            case 1019:
                sendLoginRequest(bundle, true, callback, responseClass);
                break;
            case 1021:
                sendLoginRequest(bundle, false, callback, responseClass);
                break;
            case 1028:
                checkRiskContorl(bundle, callback, responseClass);
                break;
            case 1022:
                sendBindRequest(bundle, callback, responseClass);
                break;
            default:
        }
    }

    /**
     * Sends nothing and never calls the callback or the error listener.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int type, UpdateCallback<CashierResponse> callback, Response.ErrorListener errorListener, Class<T> responseClass) {
    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int type, UpdateCallback<CashierResponse> callback, Response.ErrorListener errorListener, Class<T> responseClass) {
        // Sends nothing; callers get null instead of any identifier.
        return null;
    }

    /**
     * 绑定用户
     *
     * @param bundle        参数
     * @param callback      回调
     * @param responseClass 解析类
     */
    private void sendBindRequest(Bundle bundle, final UpdateCallback callback, Class responseClass) {
        // The bundle is ignored and the body is the empty object "{}" before encryption.
        String url = baseUrl + "user/sdkBindEppUserWithoutPwd.do?";
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("}");
        LogUtils.i("jone", "sms send request param:" + sb.toString());
        Map<String, String> myReq = new HashMap<>();
        CashierBeanRequest request;
        try {
            // Encryption runs before URL encoding so the ciphertext is escaped for the form body;
            // if anything in the try throws, the catch leaves request null.
            myReq.put("data", URLEncoder.encode(AesCipher.encrypt(sb.toString()), "UTF-8"));
            // Because this listener takes no callback, network failures on this request reach
            // neither BindCallback method; only the toast and the progress dismissal happen.
            request = new CashierBeanRequest(Request.Method.POST, url, myReq, getRequestObserver(callback, responseClass), buildErrorListener());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            request = null;
        }
        LogUtils.i("jone", "channel request param url: " + url);
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * 风控请求
     *
     * @param bundle        参数
     * @param callback      回调
     * @param responseClass 解析类
     */
    private void checkRiskContorl(Bundle bundle, final UpdateCallback callback, Class responseClass) {
        // The body carries five fields in this order: deviceInfo, platformType "02",
        // eppAccountName from the bundle, riskCtlInfo, and platformInfo built from the bundle.
        String url = baseUrl + "loginRisk/riskControlBeforeLogin.do?";
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject("02", "platformType"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("eppAccountName"), "eppAccountName"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(riskCtlInfoMap(), "riskCtlInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo"));
        sb.append("}");
        LogUtils.i("jone", "request param:" + sb.toString());
        Map<String, String> myReq = new HashMap<>();
        CashierBeanRequest request;
        try {
            myReq.put("data", URLEncoder.encode(AesCipher.encrypt(sb.toString()), "UTF-8"));
            // This inline listener matches buildErrorListener(callback) except that it does not
            // dismiss the progress view.
            request = new CashierBeanRequest(Request.Method.POST, url, myReq, getRequestObserver(callback, responseClass), new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A session timeout is only logged: there is no toast and, by the check below,
                    // no callback.
                    if (error instanceof SessionTimeoutError) {
                        LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                    } else {
                        ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                    }
                    // 将请求错误交给回调处理
                    if (callback != null && !(error instanceof SessionTimeoutError)) {
                        CashierResponse errorResponse = new CashierResponse();
                        errorResponse.setVolleyError(error);
                        callback.onUpdate(errorResponse);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            request = null;
        }
        LogUtils.i("jone", "channel request param url: " + url);
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * 发送验证码
     *
     * @param bundle        参数
     * @param callback      回调
     * @param responseClass 解析类
     */
    private void sendLoginSms(Bundle bundle, final UpdateCallback callback, Class responseClass) {
        // The body holds only userAlias, taken from the bundle.
        String url = baseUrl + "user/sendLoginPhoneCode.do?";
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append(JsonUtils.buildJsonParamByStrObject(bundle.getString("userAlias"), "userAlias"));
        sb.append("}");
        LogUtils.i("jone", "sms send request param:" + sb.toString());
        Map<String, String> myReq = new HashMap<>();
        CashierBeanRequest request;
        try {
            myReq.put("data", URLEncoder.encode(AesCipher.encrypt(sb.toString()), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, url, myReq, getRequestObserver(callback, responseClass), buildErrorListener(callback));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            request = null;
        }
        LogUtils.i("jone", "channel request param url: " + url);
        RequestManager.getInstance().addRequestWithTag(request, this);
    }


    /**
     * 登录
     *
     * @param bundle        参数
     * @param isAccount     是否为账号登录
     * @param callback      回调
     * @param responseClass 解析类
     */
    private void sendLoginRequest(Bundle bundle, boolean isAccount, final UpdateCallback callback, Class responseClass) {
        // Login builds the body in two stages so that the part without credentials can be logged
        // on its own.
        String url = baseUrl + "showNewCashier/loginAndShowNewCashier.do?";
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(JsonUtils.buildJsonParamByMapObject(deviceInfoMap(), "deviceInfo")).append(",")
                .append(JsonUtils.buildJsonParamByStrObject("02", "platformType")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(riskCtlInfoMap(), "riskCtlInfo")).append(",")
                .append(JsonUtils.buildJsonParamByMapObject(platFormInfoMap(bundle), "platformInfo"));
        // 日志中不输出含密码和验证码的认证信息
        String logParam = sb.toString() + "}";

        // orderInfo is always sent empty, and memberID comes from the bundle in both login modes.
        Map<String, Object> sourceParams = new HashMap<>();
        sourceParams.put("orderInfo", "");
        sourceParams.put("memberID", bundle.getString("memberID"));
        // Exactly one credential is filled. For example, LoginRequest arrives here with type 1019,
        // so loginPWD carries the password, code is empty and loginType is "0". A code login via
        // type 1021 sends code, an empty loginPWD and loginType "1".
        if (isAccount) {
            sourceParams.put("loginPWD", bundle.getString("loginPWD"));
            sourceParams.put("code", "");
            sourceParams.put("loginType", "0");
        } else {
            sourceParams.put("loginPWD", "");
            sourceParams.put("code", bundle.getString("code"));
            sourceParams.put("loginType", "1");
        }
        // authInfo is appended after logParam was taken, which keeps the credentials out of the
        // log; moving this append above that snapshot would put them into it.
        sb.append(",").append(JsonUtils.buildJsonParamByMapObject(sourceParams, "authInfo"));
        sb.append("}");
        // Logs the snapshot, not sb, which by now includes authInfo.
        LogUtils.i("jone", "login sdk channel request param:" + logParam);
        Map<String, String> myReq = new HashMap<>();
        CashierBeanRequest request;
        try {
            myReq.put("data", URLEncoder.encode(AesCipher.encrypt(sb.toString()), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, url, myReq, getRequestObserver(callback, responseClass), buildErrorListener(callback));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            request = null;
        }
        LogUtils.i("jone", "channel request param url: " + url);
        RequestManager.getInstance().addRequestWithTag(request, this);
    }

    /**
     * 请求失败回调
     */
    private Response.ErrorListener buildErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress view is dismissed on every network error, including session
                // timeout. This listener does not notify the UpdateCallback; the overload below
                // does.
                ProgressView.getInstance().dismissProgress();
                // Session timeouts get only a debug log; every other error shows a toast built by
                // VolleyErrorMessage.
                if (error instanceof SessionTimeoutError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorMessage.getErrorMessage(error));
                }
            }
        };
    }

    /**
     * 请求失败回调，并将请求错误交给回调处理
     */
    private Response.ErrorListener buildErrorListener(final UpdateCallback callback) {
        // The base listener runs first, so the progress view is dismissed and the toast shown
        // before the callback sees the error.
        final Response.ErrorListener base = buildErrorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                base.onErrorResponse(error);
                // Timeouts are not forwarded, so on a session timeout the caller's callback is
                // never invoked.
                if (callback != null && !(error instanceof SessionTimeoutError)) {
                    // Only the VolleyError is set. checkLoginRisk tests getVolleyError before the
                    // response code, while the other callers here read the response code directly.
                    CashierResponse errorResponse = new CashierResponse();
                    errorResponse.setVolleyError(error);
                    callback.onUpdate(errorResponse);
                }
            }
        };
    }
}
